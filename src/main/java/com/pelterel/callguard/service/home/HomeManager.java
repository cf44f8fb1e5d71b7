/*
 * Starts the home screen's server requests and turns some of their replies into values. One shared
 * instance keeps the activity it was last fetched with. Most request methods build a URL from API
 * constants and hand it, with a caller tag, to a new NetworkFragment, whose reply reaches that
 * activity through DownloadCallback. The subscription check has a second route that calls
 * APICaller on an AsyncTask and reports through CheckSubscriptionStatusCallBack.
 */
package com.pelterel.callguard.service.home;

import android.os.AsyncTask;
import android.util.Log;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.model.home.SubscriptionStatusInfo;
import com.pelterel.callguard.service.ApiCallBack;
import com.pelterel.callguard.service.network.NetworkFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HomeManager {
    private static HomeManager mHomeManager;
    private NetworkFragment mNetworkFragment;
    private CustomActivity mContext;

    private CustomActivity getmContext() {
        return mContext;
    }

    private void setmContext(CustomActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Creates the instance on first use and replaces its context on every call, so later requests
     * go through the activity passed most recently. That activity must implement DownloadCallback
     * because NetworkFragment casts it.
     */
    public static HomeManager getHomeManager(CustomActivity context){
        if(mHomeManager == null)
            mHomeManager = new HomeManager();
        mHomeManager.setmContext(context);

        return mHomeManager;
    }

    public void checkSubscriptionStatus(String urlTag){
        String url = API.API_checkSubscriptionStatus;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, urlTag , getmContext());
        mNetworkFragment.startDownload();
    }

    public void callCheckSubscriptionStatusApi(CheckSubscriptionStatusCallBack callBack){
        // Both callbacks run on the AsyncTask's background thread, not the UI thread. A null reply
        // fails with the check's own error string. A parse error, or an exception thrown by
        // onSuccess, is mapped to an error type and sent to onFail.
        new CheckSubscriptionStatusCallApi().execute(new ApiCallBack() {

            @Override
            public void onSuccessApiResult(String result) {
                if(result != null){
                    try {
                        SubscriptionStatusInfo subscriptionStatusInfo = SubscriptionStatusInfo.parseSubscriptionStatusInfo(result);
                        callBack.onSuccess(subscriptionStatusInfo);
                    } catch (Exception e) {
                        int exceptionType = CommonUtil.getExceptionType(e);
                        callBack.onFail(exceptionType);
                    }
                }else{
                    callBack.onFail(R.string.ERR_API_CHK_1);
                }
            }

            @Override
            public void onExceptionApiResult(int resId) {
                callBack.onFail(resId);
            }

        });
    }

    public void getJunkBlockedList(String urlTag, String typeFlag, String fbsFlag){

            Date now;
            DateFormat df = new SimpleDateFormat("yyyyMMddHH:mm:ss");
            // Type "1" stores a fresh end time in the application. Other types reuse that stored
            // time so their window matches the last type "1" request, falling back to now if none
            // was stored. typeFlag must not be null.
            if (typeFlag.equals("1")) {
                now = Calendar.getInstance().getTime();
                ((CallGuardApplication)(mContext.getApplication())).setLast30ApiDate(now);
            }else{
                now = ((CallGuardApplication)mContext.getApplication()).getLast30ApiDate();
                if(now == null){
                    now = Calendar.getInstance().getTime();
                    ((CallGuardApplication)mContext.getApplication()).setLast30ApiDate(now);
                }
            }

            String strEndDate=df.format(now);
            // 30 days before the end date
            Date beginDate=new java.util.Date(now.getTime()-2592000000L);
            String strbeginDate=df.format(beginDate);

            String urlStr = API.API_GET_JUNK_BLOCKED_LIST;
            // Placeholders ##1 to ##4 receive begin time, end time, typeFlag and fbsFlag, in that
            // order.
            urlStr = urlStr.replace("##1", strbeginDate);
            urlStr = urlStr.replace("##2", strEndDate);
            urlStr = urlStr.replace("##3", typeFlag);
            urlStr = urlStr.replace("##4", fbsFlag);

            mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlStr, urlTag , getmContext());
            mNetworkFragment.startDownload();

    }

    public void getReceivedCalls(String urlTag){
        String url = API.API_GET_RECEIVED_CALL;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, urlTag , getmContext());
        mNetworkFragment.startDownload();
    }

    public void getTotalJunkBlocked(String urlTag){
        String url = API.API_GET_TOTAL_JUNK_BLOCKED;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, urlTag , getmContext());
        mNetworkFragment.startDownload();
    }

    public interface CheckSubscriptionStatusCallBack{
        public void onSuccess(SubscriptionStatusInfo statusInfo);
        public void onFail(int resId);
    }

    /**
     * Passes the raw reply, null included, to the first callback. Any exception from the call or
     * from that callback is mapped by CommonUtil and sent to onExceptionApiResult.
     */
    private class CheckSubscriptionStatusCallApi extends AsyncTask<ApiCallBack, Void, Void>
    {
        @Override
        protected Void doInBackground(ApiCallBack... params) {
            try {
                String result = APICaller.call(API.API_checkSubscriptionStatus);
                params[0].onSuccessApiResult(result);
            } catch (Exception e) {
                int exceptionType = CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                params[0].onExceptionApiResult(exceptionType);
            }
            return null;
        }
    }

    public int getCheckSubscriptionStatusErrorCode() {
        return R.string.ERR_API_CHK_1;
    }

    public int getReceivedCallsErrorCode() {
        return R.string.ERR_GET_LAST_CALLER_1;
    }

    public int getJunkBlockedListErrorCode() {
        return R.string.ERR_GET_BLOCKED_JUNK_1;
    }

    public int getTotalJunkBlockedErrorCode() {
        return R.string.ERR_GET_TOTAL_BLOCKED_JUNK;

    }

    public int[] parseTotalJunkBlock(String result){
        // Slot 0 is the reply code, -1 until parsed; slots 1 and 2 are the ystOnly and ystTotal
        // counts, 0 when absent. A missing "code" or "status" leaves {-1,0,0}. Slots filled before
        // a failure keep their values, so {"code":"0","status":"x","ystOnly":"abc"} yields
        // {0,0,0}.
        int[] totalCount = new int[]{-1,0,0};

        try {
            JSONObject jObj = new JSONObject(result);
            String code = jObj.getString("code");
            jObj.getString("status");

            totalCount[0] = Integer.parseInt(code);
            totalCount[1] = Integer.parseInt(jObj.optString("ystOnly", "0"));
            totalCount[2] = Integer.parseInt(jObj.optString("ystTotal", "0"));

        }catch (Exception e){
            e.printStackTrace();
        }


        return totalCount;
    }
}
