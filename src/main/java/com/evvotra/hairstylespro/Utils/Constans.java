/*
 * Holds app-wide static settings: request addresses for the style lists, the category list and
 * per-category styles, the photo prefix, preference names, store links and ad switches. Each list
 * address ends with "&page=" so callers append a page number, and getLocale supplies the language
 * code placed in each query.
 */
package com.evvotra.hairstylespro.Utils;

import java.util.Locale;

public class Constans {

    public static String web_url = "http://www.app-host.example/";

    public static String photo_path = web_url + "photos/";

    /**
     * The language code is read once, when the class is first loaded, so a later change of device
     * language does not alter these strings.
     */
    public static String new_styles_url = web_url +
            "api/styles/new?locale=" + getLocale()
            + "&page=";

    public static String random_styles_url = web_url +
            "api/styles/random" + "?locale="
            + getLocale() + "&page=";

    public static String best_styles_url = web_url +
            "api/styles/best" + "?locale="
            + getLocale() + "&page=";

    public static String cat_styles_url = "http://app-host.example/api/cat/";

    public static String cats_url =  web_url +
            "api/categories/?locale=" + getLocale();

    /**
     * Example: catid 7 gives the category base, then "7?locale=", the language code and "&page=",
     * ready for a page number to be appended.
     */
    public static String getCatStylesUrl(int catid){
        return cat_styles_url + catid + "?locale="
                + getLocale() + "&page=";
    }


    /**
     * If reading the default locale throws, the initial "en" is returned instead.
     */
    public static String getLocale(){
        String locale ="en";
        try{
            locale = Locale.getDefault().getLanguage();
        }catch (Throwable e){}
        return locale;
    }

    public static   String pref_alert = "pref_alert";

    public static   String pref_file_name = "HairStylesProPref";

    public static String appPackageName = "com.evvotra.hairstylespro";
    public static String publisher = "Sample+Studio";
    public static String store_url = "market://details?id=" + appPackageName;
    public static String store_url_http = "http://play.google.com/store/apps/details?id=" + appPackageName;
    public static String my_apps_url = "market://search?q=pub:" + publisher;
    public static String my_apps_url_http = "http://play.google.com/store/search?q=pub:" + publisher;

    public static Boolean admobAds = true;
    public static Boolean amazonAds = false;
    public static String interstitial_id="YOUR_INTERSTITIAL_AD_UNIT_ID";

}
