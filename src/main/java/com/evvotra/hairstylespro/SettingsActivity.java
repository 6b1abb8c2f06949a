/*
 * Settings screen with one checkbox that switches an alarm on or off. The box starts checked when
 * DB setting 1 is above zero, and each click stores 1 or 0 there, calls f.setAlarm or
 * f.cancelAlarm, and shows a success or error dialog.
 */
package com.evvotra.hairstylespro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;

public class SettingsActivity extends ActionBarActivity
{

    Functions f;
    DBhelper db;
    CheckBox chk_alert;
    public SharedPreferences aData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        f = new Functions(getApplicationContext());
        db = new DBhelper(getApplicationContext());

        chk_alert = (CheckBox) findViewById(R.id.chk_alert);

        // Any value above zero counts as enabled; otherwise the box keeps its default state.
        if(db.getSetting(1) > 0)
        {
            chk_alert.setChecked(true);
        }

        chk_alert.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isChecked already shows the new state when the click listener runs, so checked
                // means the user has just enabled it.
                if(chk_alert.isChecked())
                {
                    db.updateSetting(1,1);
                    f.setAlarm();
                    // Dialog failures are ignored; by this point the setting and the alarm have
                    // already been changed.
                    try
                    {
                        new SweetAlertDialog(SettingsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getResources().getString(R.string.congratulations))
                                .setContentText(getResources().getString(R.string.notice_active))
                                .show();
                    }
                    catch (Throwable e)
                    {

                    }


                }
                else
                {
                    db.updateSetting(1,0);
                    f.cancelAlarm();
                    try
                    {
                        new SweetAlertDialog(SettingsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(getResources().getString(R.string.notice_deactive))
                                .show();
                    }
                    catch (Throwable e)
                    {

                    }

                }

            }
        });

    }
}
