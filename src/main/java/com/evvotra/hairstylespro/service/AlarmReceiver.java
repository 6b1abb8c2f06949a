/*
 * After the device boots, reschedules the daily alarm when the "alert" setting (settings row 1) is
 * above zero, because scheduled alarms do not survive a reboot.
 */
package com.evvotra.hairstylespro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;

public class AlarmReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Functions functions = new Functions(context);
        DBhelper db = new DBhelper(context);

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            if(db.getSetting(1)> 0){
                functions.setAlarm();
            }
        }
    }
}
