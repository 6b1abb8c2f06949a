/*
 * Helpers bound to a single Context that show toasts, check connectivity, open share, store and
 * web links, schedule the daily NotificationService alarm, and keep one integer under the "no"
 * preference key. setAlarm and cancelAlarm build identical PendingIntents; only because of that
 * can cancelAlarm remove what setAlarm scheduled. The link methods try a store address first and
 * fall back to a web address through openWebURL.
 */
package com.evvotra.hairstylespro.functions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.service.NotificationService;

import java.util.Calendar;

public class Functions {
    Context mcontext;

    public Functions(Context context) {
        mcontext = context;
    }

    /**
     * A position of 1 centres the toast; any other value keeps the default placement.
     */
    public void showMessage(String message, int position) {
        Toast toast = Toast.makeText(mcontext, message, Toast.LENGTH_LONG);

        if (position == 1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * network list is null.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * The tag must be an Integer: unboxing a null tag throws NullPointerException, and a tag of
     * another type throws ClassCastException.
     */
    public int getTag(ImageView image) {
        return (Integer) image.getTag();
    }


    public void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The share text and the store web link are joined with a single space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_text) + " " + Constans.store_url_http);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share)));
    }

    public void goMyApps(Activity activity) {

        // If starting the store link throws, for example because nothing can handle it, the web
        // address is opened instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constans.my_apps_url)));
        } catch (Throwable e) {
            openWebURL(activity, Constans.my_apps_url_http);
        }
    }

    public void rateApp(Activity activity) {
        //launch the app's store page, falling back to the web address
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constans.store_url)));

        } catch (Throwable e) {
            openWebURL(activity, Constans.store_url_http);
        }
    }

    /**
     * The same intent and request code 0 as cancelAlarm, so both refer to one PendingIntent. The
     * first trigger is the next 20:00:00: today's, or tomorrow's once today's has passed.
     */
    public void setAlarm() {
        AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(mcontext, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mcontext, 0, myIntent, 0);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Equal counts as already passed. At 21:15 the first trigger is 20:00 tomorrow; at 19:00
        // it is 20:00 today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // RTC does not wake the device, and inexact repeating lets the system shift each daily
        // delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Matches setAlarm's intent and request code 0, so this cancels the repeating alarm that
     * setAlarm scheduled.
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(mcontext, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mcontext, 0, myIntent, 0);
        alarmManager.cancel(pendingIntent);

    }


    public void saveNo(Activity activity, int i) {
        SharedPreferences aData = activity.getSharedPreferences(Constans.pref_file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = aData.edit();

        // apply writes in the background; getNo in the same process already sees the new value.
        prefEditor.putInt("no", i);

        prefEditor.apply();
    }

    public int getNo(Activity activity) {
        SharedPreferences aData = activity.getSharedPreferences(Constans.pref_file_name, Context.MODE_PRIVATE);
        // Returns 0 until saveNo has stored something.
        return aData.getInt("no", 0);

    }


    /**
     * Nothing is caught here, so a link that cannot be opened throws to the caller, including when
     * it is the fallback in goMyApps and rateApp.
     */
    public void openWebURL(Activity activity, String inURL) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(inURL));
        activity.startActivity(browse);
    }


}
