/*
 * Checks the settings screen's notification checkbox. Toggling it stores setting 1 in DBhelper,
 * sets or cancels the daily alarm for NotificationService, and shows a success or error
 * SweetAlert. assertAlarmSet is shared with the boot test.
 */
package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTestBase {

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static void assertAlarmSet() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The first trigger is the next 20:00:00.
        assertEquals(LocalTime.of(20, 0),
                Instant.ofEpochMilli(alarm.triggerAtTime).atZone(ZoneId.systemDefault()).toLocalTime());
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // Example: at 21:00 the next trigger is tomorrow at 20:00, 23 h ahead; at 19:00 it is 1 h
        // ahead. Either way it falls within (0, one day].
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
    }

    static CheckBox open() {
        // Each call builds a new SettingsActivity, so the box shows whatever setting is stored at
        // that moment.
        return view(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.chk_alert);
    }

    @Test
    public void checkBoxStoresTheSettingAndSetsOrCancelsTheAlarm() {
        CheckBox box = open();
        DBhelper db = new DBhelper(box.getContext());
        // With nothing stored yet, notifications default to on.
        assertTrue(box.isChecked());

        box.performClick();
        assertEquals(0, (int) db.getSetting(1));
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // A second screen opened after unchecking reads the stored 0, while box still belongs to
        // the first screen.
        assertFalse(open().isChecked());

        // Checking again stores 1, schedules the alarm again and shows the success dialog.
        box.performClick();
        assertEquals(1, (int) db.getSetting(1));
        assertAlarmSet();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
    }
}
