/*
 * Shows one style's pages in a ViewPager with a cube transition, taking the StyleModel from the
 * launching intent or from saved state. The options menu adds the style to or removes it from the
 * local favorites database, and it starts or stops a timer that advances the pages on its own. A
 * per-item tag map records whether the favorite button currently means add ("1") or remove ("2"):
 * onPrepareOptionsMenu seeds it from the database, and addFav and delFav flip it. An interstitial
 * ad may be requested on creation and is shown as soon as it loads.
 */
package com.evvotra.hairstylespro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.adapters.StyleDetailAdapter;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.evvotra.hairstylespro.models.StyleModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StyleDetailActivity extends ActionBarActivity
{
    private Toolbar toolbar;
    private StyleDetailAdapter detailAdapter;
    private ViewPager mViewPager;
    private InterstitialAd interstitial;

    Functions f;
    DBhelper db;
    /**
     * True while the auto-advance timer runs; sliderStartStop toggles it together with the play
     * and stop icon.
     */
    Boolean sliderState = false;
    StyleModel style = null;
    /**
     * Tags keyed by MenuItem: "1" means the favorite button adds, "2" means it removes.
     */
    HashMap myMap = new HashMap();

    /**
     * Index of the next page the slider will select; it is only read and written on the UI thread.
     */
    private int currentPage;
    private Timer swipeTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_detail);

        f = new Functions(getApplicationContext());

        // loadAd uses f, so f must be created before this call.
        loadAd();

        db = new DBhelper(StyleDetailActivity.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null)
        {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try
        {
            // A fresh start reads "style" from the intent extras, and a recreated one reads it
            // from the saved state. Any failure leaves style null, and the activity closes.
            if (savedInstanceState == null)
            {
                Bundle extras = getIntent().getExtras();
                if (extras == null)
                {
                    style = null;
                }
                else
                {
                    style = (StyleModel) extras.get("style");
                }
            }
            else
            {
                style = (StyleModel) savedInstanceState.getSerializable("style");
            }
        }
        catch (Throwable e)
        {
            style = null;
        }

        if (style != null)
        {
            detailAdapter = new StyleDetailAdapter(this.getApplicationContext(), style);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(detailAdapter);
            mViewPager.setPageTransformer(true, new CubeOutTransformer());
            getSupportActionBar().setTitle(style.getTitle());
        }
        else
        {
            finish();
        }

    }

    @Override
    protected void onDestroy()
    {
        // A running slider's timer would go on paging the pager of this closed activity.
        if (swipeTimer != null)
        {
            swipeTimer.cancel();
            swipeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_style_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handle = false;
        switch (item.getItemId())
        {
            // Up finishes the activity and still lets the superclass handle the item.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.action_rate:
                f.rateApp(this);
                handle = true;
                break;
            case R.id.action_share:
                f.shareApp(this);
                handle = true;
                break;
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                handle = true;
                break;
            case R.id.action_go_web:
                f.openWebURL(this, Constans.web_url);
                handle = true;
                break;
            case R.id.play:
                sliderStartStop(item);
                handle = true;
                break;
            case R.id.addFav:
                favAction(item);
                handle = true;
                break;
            case R.id.action_my_apps:
                f.goMyApps(this);
                handle = true;
                break;
            default:
                break;
        }

        return handle ? handle : super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the menu is shown and sets the favorite icon and tag from whether the style is
     * stored. Errors, such as a null style or a missing item, are swallowed and the menu still
     * shows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        try
        {
            MenuItem item = menu.findItem(R.id.addFav);
            if (db.existsStyle(style.getId()))
            {
                item.setIcon(R.drawable.fav2);
                setMenuItemTag(item, "2");
            }
            else
            {
                setMenuItemTag(item, "1");
            }
        }
        catch (Throwable e)
        {

        }

        return true;
    }

    /**
     * Starting schedules a Timer that first fires after 1 s and then every 4 s. Its task posts to
     * the UI thread because the ViewPager may only be changed there. Stopping cancels the timer
     * and clears it, so onDestroy has nothing left to cancel.
     */
    public void sliderStartStop(MenuItem item)
    {
        if (!sliderState)
        {
            currentPage = mViewPager.getCurrentItem();

            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // Wrap around to the first step after the last one
                            if (currentPage == style.getSteps().size())
                            {
                                currentPage = 0;
                            }
                            // The first tick re-selects the page that was current at start, then
                            // advances. With 3 steps starting at page 1, the pages go 1, 2, then
                            // currentPage reaches 3 and wraps, so 0, 1 and onward.
                            mViewPager.setCurrentItem(currentPage++, true);
                        }
                    });
                }
            }, 1000, 4000);
            sliderState = true;
            item.setIcon(R.drawable.stop);

            f.showMessage(getResources().getString(R.string.started), 1);

        }
        else
        {
            if (swipeTimer != null)
            {
                swipeTimer.cancel();
                swipeTimer = null;
            }
            sliderState = false;
            item.setIcon(R.drawable.play);
            f.showMessage(getResources().getString(R.string.stopped), 1);
        }

    }

    public void favAction(MenuItem item)
    {
        // The tag comes from onPrepareOptionsMenu, addFav or delFav. An untagged item shows the add
        // icon, so it adds.
        Integer myState = Integer.parseInt(getMenuItemTag(item, "1").toString());


        // Any other tag, which in practice is "2", removes.
        if (myState == 1)
        {
            addFav(style, item);
        }
        else
        {
            delFav(style, item);
        }

    }

    /**
     * Steps are stored only when the style row was added. A failure saving them takes the style
     * out again, and it does not count as added.
     */
    private Boolean addFav(StyleModel style, MenuItem item)
    {
        Boolean temp = false;
        // A false return from addStyle leaves the icon, tag and message untouched, and the method
        // returns false.
        if (db.addStyle(style))
        {
            try
            {
                db.addSteps(style.getId(), style.getSteps());
            }
            catch (Throwable e)
            {
                db.deleteStyle(style);
                return temp;
            }

            item.setIcon(R.drawable.fav2);
            setMenuItemTag(item, "2");
            f.showMessage(style.getTitle() + " " + getResources().getString(R.string.added), 1);
            temp = true;
        }
        else
        {
            temp = false;
        }
        return temp;
    }

    private Boolean delFav(StyleModel style, MenuItem item)
    {
        Boolean temp = false;
        // On success the tag returns to "1" with the outline icon; a false result changes nothing.
        if (db.deleteStyle(style))
        {
            item.setIcon(R.drawable.fav1);
            setMenuItemTag(item, "1");
            f.showMessage(style.getTitle() + " " + getResources().getString(R.string.deleted), 1);
            temp = true;
        }
        else
        {
            temp = false;
        }
        return temp;
    }

    public void setMenuItemTag(MenuItem item, Object tag)
    {
        myMap.put(item, tag);
    }

    /**
     * Returns defaultValue for an item never tagged.
     */
    public Object getMenuItemTag(MenuItem menuItem, Object defaultValue)
    {
        Object tag = myMap.get(menuItem);
        return tag != null ? tag : defaultValue;
    }

    /**
     * Requests an interstitial only when f.getNo(this) is a multiple of five. A loaded ad is shown
     * at once through showAd. A failed load calls loadAd again, which repeats the same check and
     * request.
     */
    public void loadAd()
    {
        if (f.getNo(this) % 5 == 0)
        {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(Constans.interstitial_id);

            AdRequest adRequest = new AdRequest.Builder()
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();

            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    StyleDetailActivity.this.loadAd();
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    StyleDetailActivity.this.showAd();
                }
            });
        }
    }

    public void showAd()
    {
        // Shows nothing unless the ad is ready. The value is reset to 0 through f.saveNo only when
        // an ad is actually shown.
        if (interstitial.isLoaded())
        {
            interstitial.show();
            f.saveNo(this, 0);
        }
    }

}
