/*
 * Started by the daily alarm, compares a remote style count with the "total" saved in shared
 * preferences and posts a notification giving the difference. onCreate loads that saved total and
 * the helpers once. onStartCommand then either stops at once or sends an asynchronous request
 * whose callbacks decide on the notification. onFinish stops the service after the request has
 * ended, whether it succeeded or failed.
 */
package com.evvotra.hairstylespro.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.evvotra.hairstylespro.MyActivity;
import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {


    Functions functions;
    DBhelper db;
    public SharedPreferences aData = null;
    /**
     * Read only in onCreate and never updated here, so a later change to "total" is not seen until
     * the service is created again.
     */
    int local_total = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        aData = getSharedPreferences(Constans.pref_file_name, Context.MODE_PRIVATE);
        local_total = aData.getInt("total", 0);
        functions = new Functions(getApplicationContext());
        db = new DBhelper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {

        // The service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // Settings row 1, "alert", gates the check; with 0 no request is made.
        if (db.getSetting(1) > 0) {
            if (functions.isConnectingToInternet()) {

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(Constans.new_styles_url, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // A missing "total" field lands in the JSONException catch below and
                            // posts nothing.
                            int remote_total = Integer.parseInt(response.getString("total"));
                            // With a local total of 40 and a remote total of 45, the notification
                            // reports 5; a remote total less than or equal to the local one posts
                            // nothing.
                            if (remote_total > local_total) {

                                showNotification(getApplicationContext().getResources().getString(R.string.app_name), (remote_total - local_total));
                            }
                        } catch (JSONException e) {

                        }
                    }

                    // Nothing beyond the default handling; onFinish still stops the service.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The check is done: the service stops until the next alarm.
                        stopSelf(startId);
                    }
                });
                // Returns while the request is still running; the service stays alive until
                // onFinish calls stopSelf.
                return START_STICKY;
            }
        }
        // Reached when alerts are off or there is no connection, so the service stops without a
        // request.
        stopSelf(startId);
        // START_STICKY lets the system restart the service after killing it while it runs. The
        // intent is unused here, so a restart without one is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showNotification(String title, int no) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentTitle(title);
        builder.setAutoCancel(true);

        // The text is the new_added string followed by the count in parentheses, for example " ( 5
        // )".
        builder.setContentText(getApplicationContext().getResources().getString(R.string.new_added) +" ( "+no+" )");

        // pending intent
        int NOTIFICATION_ID = new Random().nextInt(100);
        final Intent targetIntent = new Intent(this, MyActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent that opens MyActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);


        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is a random number from 0 to 99; when an id repeats, the new notification
        // replaces the earlier one if that one is still shown.
        nManager.notify(NOTIFICATION_ID, builder.build());
    }

}
