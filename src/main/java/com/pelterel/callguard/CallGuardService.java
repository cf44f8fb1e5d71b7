package com.pelterel.callguard;

import android.app.IntentService;
import android.content.Intent;

import com.priretec.vakalibrary.LogManager;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CallGuardService extends IntentService {

    public CallGuardService() {
        super("CallGuardService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogManager.i("CallGuard_smc", "--onHandleIntent--");
    }


    private int applicationManagement() {
        // Always returns the ERR_NONE resource id; no path yields any other value.
        return R.string.ERR_NONE;
    }
}
