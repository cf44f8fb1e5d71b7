/*
 * Activity whose onCreate only writes a debug log line and calls the inherited getDeviceLanguage,
 * ignoring the value it returns.
 */
package com.pelterel.callguard;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.pelterel.callguard.comm.CustomActivity;

public class NotificationDialog extends CustomActivity {

    private AlertDialog alertNotify = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CallGuard_smc", "noti dialog onCreate");

        this.getDeviceLanguage();

    }

}
