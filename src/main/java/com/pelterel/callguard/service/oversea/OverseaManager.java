/*
 * Switches the overseas reminder setting on or off on the server by adding "Y" or "N" to the
 * manage-overseas-reminder API path. It offers two routes for each direction. The
 * manageOverseasReminderOn/Off methods pass the request and a caller tag to a NetworkFragment
 * built on the current activity's fragment manager. The callManageOverseasReminderOn/OffApi
 * methods run the call on an AsyncTask and report to a ToggleButtonCallBack. One shared instance
 * keeps the activity from the latest getOverseaManager call, so the fragment route always uses
 * whichever activity asked last.
 */
package com.pelterel.callguard.service.oversea;

import android.os.AsyncTask;
import android.util.Log;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.service.ApiCallBack;
import com.pelterel.callguard.service.ToggleButtonCallBack;
import com.pelterel.callguard.service.network.NetworkFragment;

public class OverseaManager {
    private static OverseaManager mOverseaManager = null;
    private NetworkFragment mNetworkFragment;
    private CustomActivity mContext;

    /**
     * Creates the single instance on first use and replaces its stored activity on every call.
     */
    public static OverseaManager getOverseaManager(CustomActivity context){
        if( mOverseaManager == null){
            mOverseaManager = new OverseaManager();
        }
        mOverseaManager.setmContext(context);
        return mOverseaManager;
    }

    private CustomActivity getmContext() {
        return mContext;
    }

    private void setmContext(CustomActivity mContext) {
        this.mContext = mContext;
    }

    /// ---- ManageOverseasReminderOnApi ----
    public void manageOverseasReminderOn(String tag){
        String api = API.API_manageOverseasReminder + "Y";
        // Each call replaces the stored fragment, so only the most recent request is kept in
        // mNetworkFragment.
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), api, tag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Reply "1" maps to ERR_API_HOME6_1. Any other reply, "0" included, maps to ERR_API_HOME6_2,
     * so callers must check for success themselves before using this.
     */
    public int getManageOverseasReminderErrorCode(String result){
        int errCode;
        if(CommonUtil.isEqualTo(result,"1")){
            errCode = R.string.ERR_API_HOME6_1;
        }else{
            errCode = R.string.ERR_API_HOME6_2;
        }
        return errCode;
    }

    public void callManageOverseasReminderOnApi(final ToggleButtonCallBack callBack){
        ManageOverseasReminderOnCallApi task = new ManageOverseasReminderOnCallApi();
        task.execute(new ApiCallBack(){

            @Override
            public void onSuccessApiResult(String result) {

                // Only "0" counts as success. For example, "1" gives ERR_API_HOME6_1 and "5" gives
                // ERR_API_HOME6_2, both reported with ERR_ON_BLACK.
                if(!CommonUtil.isEqualTo(result,"0")) {
                    int errCode;
                    if(CommonUtil.isEqualTo(result,"1")){
                        errCode = R.string.ERR_API_HOME6_1;
                    }else{
                        errCode = R.string.ERR_API_HOME6_2;
                    }

                    // ERR_ON_BLACK is passed for a non-zero server reply and NO_ERR for an exception,
                    // so the two failure paths stay distinguishable to the callback.
                    callBack.onFail(errCode, ToggleButtonCallBack.ERR_ON_BLACK);

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errorId) {
                callBack.onFail(errorId, ToggleButtonCallBack.NO_ERR);
            }
        });
    }

    /**
     * Both callback methods are called from doInBackground, so the caller's ToggleButtonCallBack
     * methods run on the worker thread, not the UI thread.
     */
    private class ManageOverseasReminderOnCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBack) {
            int errorId;
            try {
                String api = API.API_manageOverseasReminder + "Y";
                String result = APICaller.call(api);

                callBack[0].onSuccessApiResult(result);
            } catch (Exception e) {
                // Any exception from the call, including a network failure, is turned into an
                // error id and sent through onExceptionApiResult instead of onSuccessApiResult.
                errorId = CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                callBack[0].onExceptionApiResult(errorId);
            }
            // No onPostExecute is defined, so the result is delivered only through the callback.
            return null;
        }
    }

    /// ---- ManageOverseasReminderOffApi ----
    public void manageOverseasReminderOff(String tag){
        // Same fragment route as the "on" request, with "N" appended to turn the reminder off.
        String api = API.API_manageOverseasReminder + "N";
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), api, tag, getmContext());
        mNetworkFragment.startDownload();
    }

    public void callManageOverseasReminderOffApi(final ToggleButtonCallBack callBack){
        ManageOverseasReminderOffCallApi task = new ManageOverseasReminderOffCallApi();
        task.execute(new ApiCallBack(){

            @Override
            public void onSuccessApiResult(String result) {

                // Same mapping as the "on" path: "0" succeeds, "1" gives ERR_API_HOME6_1 and
                // anything else gives ERR_API_HOME6_2.
                if(!CommonUtil.isEqualTo(result,"0")) {
                    int errCode;
                    if(CommonUtil.isEqualTo(result,"1")){
                        errCode = R.string.ERR_API_HOME6_1;
                    }else{
                        errCode = R.string.ERR_API_HOME6_2;
                    }

                    callBack.onFail(errCode, ToggleButtonCallBack.ERR_ON_BLACK);

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errorId) {
                callBack.onFail(errorId, ToggleButtonCallBack.NO_ERR);
            }
        });
    }

    /**
     * Calls the callback from the worker thread, like the "on" task.
     */
    private class ManageOverseasReminderOffCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBack) {
            int errorId;
            try {
                String api = API.API_manageOverseasReminder + "N";
                String result = APICaller.call(api);

                callBack[0].onSuccessApiResult(result);
            } catch (Exception e) {
                errorId = CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                callBack[0].onExceptionApiResult(errorId);
            }
            return null;
        }
    }
}
