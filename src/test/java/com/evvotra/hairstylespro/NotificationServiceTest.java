/*
 * Tests the daily NotificationService and the boot receiver against the local API. runDailyCheck
 * stores a previous style total in preferences and then starts the service once. The service
 * compares that total with the server's, posts a count notification only when the server has more,
 * and stops itself.
 */
package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.evvotra.hairstylespro.service.NotificationService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationServiceTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    NotificationService runDailyCheck(int storedTotal) {
        app.getSharedPreferences(Constans.pref_file_name, 0).edit().putInt("total", storedTotal).commit();
        // Start flags are 0 and the start id is 1. The notification work finishes asynchronously,
        // so callers wait for its results.
        return Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
    }

    static void settle() {
        // Gives any late notification a full second of real time, with the looper idled, before a
        // test asserts that none came.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void postsTheNewStylesCountWhenTheServerHasMore() {
        // The stored total is 20 and the server reports 25, so the notification text shows 25 − 20
        // = 5.
        NotificationService service = runDailyCheck(20);
        waitFor(() -> notifications().size() == 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        Notification notification = notifications().get(0);
        assertEquals("New styles added ( 5 )", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MyActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void staysSilentWhenNothingIsNewOfflineOrSwitchedOff() {
        // Equal totals, 25 and 25, must stay silent.
        runDailyCheck(25);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // Offline, the service stops itself before this line returns, so no wait is needed.
        assertTrue(shadowOf(runDailyCheck(0)).isStoppedBySelf());
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);
        DBhelper db = new DBhelper(app);
        // Setting 1 switched to 0 turns notifications off; the service again stops at once.
        db.updateSetting(1, 0);
        assertTrue(shadowOf(runDailyCheck(0)).isStoppedBySelf());
        settle();
        assertEquals(0, notifications().size());

        db.updateSetting(1, 1);
        // With the setting back on, a stored total of 0 is below the server's total, so one
        // notification is posted.
        runDailyCheck(0);
        waitFor(() -> notifications().size() == 1);
    }

    @Test
    public void bootSetsTheAlarmAgainWhileTheSettingIsOn() {
        DBhelper db = new DBhelper(app);
        Functions functions = new Functions(app);
        db.getSetting(1);
        // The alarm is cancelled first, so any alarm found after the boot broadcast was set by the
        // broadcast.
        functions.cancelAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        SettingsActivityTest.assertAlarmSet();

        db.updateSetting(1, 0);
        functions.cancelAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // With setting 1 at 0, a boot broadcast leaves no alarm scheduled.
        assertNull(SettingsActivityTest.alarms().getNextScheduledAlarm());
    }
}
