/*
 * Sends five kinds of BTB request to the server: BTB on, BTB off, BTB international enable, BTB
 * international disable, and a BTB international tracking call. Each kind can go out through a
 * tag-based method that starts a NetworkFragment on the bound activity. The same calls can also go
 * out through a call...Api method, which runs APICaller.call on an AsyncTask and turns the result
 * into callback calls. In those callbacks, "0" means success, while "1" and any other value map to
 * two different error string resources. Callers share one instance, bound to the most recent
 * activity passed to getBlockWithheldNumbersManager.
 */
package com.pelterel.callguard.service.block;

import android.os.AsyncTask;
import android.util.Log;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.service.ApiCallBack;
import com.pelterel.callguard.service.CommonCallBack;
import com.pelterel.callguard.service.ToggleButtonCallBack;
import com.pelterel.callguard.service.TrackingApiCallBack;
import com.pelterel.callguard.service.network.NetworkFragment;

public class BlockWithheldNumbersManager {
    private CustomActivity mContext;

    private CustomActivity getmContext() {
        return mContext;
    }

    private void setmContext(CustomActivity mContext) {
        this.mContext = mContext;
    }

    private static BlockWithheldNumbersManager mBlockWithheldNumbersManager;
    /**
     * Creates the instance once. Every call rebinds it to the given activity, which the tag-based
     * methods then use for their fragment manager.
     */
    public static BlockWithheldNumbersManager getBlockWithheldNumbersManager(CustomActivity context){
        if(mBlockWithheldNumbersManager ==null){
            mBlockWithheldNumbersManager = new BlockWithheldNumbersManager();

        }
        mBlockWithheldNumbersManager.setmContext(context);
        return mBlockWithheldNumbersManager;
    }

    /**
     * Only the fragment from the most recent tag-based request is kept.
     */
    private NetworkFragment mNetworkFragment;

    public void manageBTBOn(String tag){
        // manageBTBOn appends "Y" to API_manageBTB; manageBTBOff appends "N" to the same endpoint.
        String url = API.API_manageBTB+ "Y";

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }


    /**
     * Uses the same mapping as the on/off callbacks below: "1" gives ERR_API_HOME6_1, and anything
     * else gives ERR_API_HOME6_2.
     */
    public int getManageBTBErrorCode(String result){
        int errCode;
        if(CommonUtil.isEqualTo(result,"1")){
            errCode = R.string.ERR_API_HOME6_1;
        }else {
            errCode = R.string.ERR_API_HOME6_2;
        }
        return errCode;
    }

    /**
     * Runs the BTB-on request on an AsyncTask worker thread. Only callBacks[0] is used, so execute
     * must be given at least one callback. The callback is invoked inside doInBackground, so it
     * runs on the worker thread, not the UI thread.
     */
    private class ManageBTBOnCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBacks) {
            int errType = 0;
            try {
                String resultStr = null;
                resultStr = APICaller.call(API.API_manageBTB+ "Y");
                // If onSuccessApiResult itself throws, the catch below also runs, so one call can
                // reach both callback methods.
                callBacks[0].onSuccessApiResult(resultStr);
            } catch (Exception ex) {
                // Exceptions are reduced to a type code by CommonUtil.getExceptionType before the
                // callback sees them.
                errType = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callBacks[0].onExceptionApiResult(errType);
            }
            return null;
        }
    }

    /**
     * Maps the BTB-on result to the toggle callback. "0" calls onSuccess. "1" calls
     * onFail(ERR_API_HOME6_1, ERR_ON_BLACK). Any other value, for example "5", calls
     * onFail(ERR_API_HOME6_2, ERR_ON_BLACK).
     */
    public void callManageBTBOnApi(final ToggleButtonCallBack callBack){
        new ManageBTBOnCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if(!CommonUtil.isEqualTo(result,"0")){
                    int errStrId;

                    if(CommonUtil.isEqualTo(result,"1")){
                        errStrId = R.string.ERR_API_HOME6_1;
                    }else {
                        errStrId = R.string.ERR_API_HOME6_2;

                    }
                    callBack.onFail(errStrId, ToggleButtonCallBack.ERR_ON_BLACK);

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errType) {
                // On an exception the first argument is the exception type code, not a string
                // resource, and NO_ERR is passed as the type.
                callBack.onFail(errType, ToggleButtonCallBack.NO_ERR);
            }
        });
    }

    public void manageBTBOff(String tag){
        String url = API.API_manageBTB+ "N";

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Same as ManageBTBOnCallApi, except that the URL ends in "N".
     */
    private class ManageBTBOffCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBacks) {
            int errType = 0;
            try {
                String resultStr = null;
                resultStr = APICaller.call(API.API_manageBTB+ "N");
                callBacks[0].onSuccessApiResult(resultStr);
            } catch (Exception ex) {
                errType = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callBacks[0].onExceptionApiResult(errType);
            }
            return null;
        }
    }
    /**
     * Uses the same result mapping as callManageBTBOnApi, with ERR_API_HOME6 codes and
     * ERR_ON_BLACK.
     */
    public void callManageBTBOffApi(final ToggleButtonCallBack callBack){
        new ManageBTBOffCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if(!CommonUtil.isEqualTo(result,"0")){
                    int errStrId;

                    if(CommonUtil.isEqualTo(result,"1")){
                        errStrId = R.string.ERR_API_HOME6_1;
                    }else {
                        errStrId = R.string.ERR_API_HOME6_2;

                    }
                    callBack.onFail(errStrId, ToggleButtonCallBack.ERR_ON_BLACK);

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errType) {
                callBack.onFail(errType, ToggleButtonCallBack.NO_ERR);
            }
        });
    }

    /**
     * A result other than "0" is reported through onFail as ERR_TRK_BTB1_1 when it is "1", and as
     * ERR_TRK_BTB1_2 otherwise. An exception passes its type code to onFail.
     */
    public void callTrackBTBInternationalApi(final TrackingApiCallBack callBack){
        new TrackBTBInternationalCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if(!CommonUtil.isEqualTo(result,"0")){
                    int errStrId;

                    if(CommonUtil.isEqualTo(result,"1")){
                        errStrId = R.string.ERR_TRK_BTB1_1;
                    }else {
                        errStrId = R.string.ERR_TRK_BTB1_2;

                    }
                    callBack.onFail(errStrId);
                    callBack.onSuccess();

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errType) {
                callBack.onFail(errType);
            }
        });
    }
    /**
     * Calls the fixed tracking URL with no parameter and reports back on the worker thread, like
     * the other tasks.
     */
    private class TrackBTBInternationalCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBacks) {
            int errType = 0;
            try {
                String resultStr = null;
                resultStr = APICaller.call(API.API_TRACK_BTB_international);
                callBacks[0].onSuccessApiResult(resultStr);
            } catch (Exception ex) {
                errType = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callBacks[0].onExceptionApiResult(errType);
            }
            return null;
        }
    }

    /**
     * Uses the fixed API_enableBTBInter URL, so no flag is appended.
     */
    public void enableBTBInter(String tag){
        String url = API.API_enableBTBInter;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }


    /**
     * "1" gives ERR_API_BTB1_1, and any other result gives ERR_API_BTB1_2. Both the enable and
     * disable callbacks use this mapping.
     */
    public int getManageBTBInterErrorCode(String result){
        int errCode;
        if(CommonUtil.isEqualTo(result,"1")){
            errCode = R.string.ERR_API_BTB1_1;
        }else {
            errCode = R.string.ERR_API_BTB1_2;
        }
        return errCode;
    }

    /**
     * Runs the enable request on a worker thread and reports back through callBacks[0].
     */
    private class EnableBTBInterCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBacks) {
            int errType = 0;
            try {
                String resultStr = null;
                resultStr = APICaller.call(API.API_enableBTBInter);
                callBacks[0].onSuccessApiResult(resultStr);
            } catch (Exception ex) {
                errType = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callBacks[0].onExceptionApiResult(errType);
            }
            return null;
        }
    }

    /**
     * CommonCallBack.onFail takes a single int. Error resource ids and exception type codes
     * therefore reach the caller in the same argument, and nothing marks which kind arrived.
     */
    public void callEnableBTBInterApi(final CommonCallBack callBack){
        new EnableBTBInterCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if(!CommonUtil.isEqualTo(result,"0")){
                    int errStrId;

                    if(CommonUtil.isEqualTo(result,"1")){
                        errStrId = R.string.ERR_API_BTB1_1;
                    }else {
                        errStrId = R.string.ERR_API_BTB1_2;

                    }
                    callBack.onFail(errStrId);

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errType) {
                callBack.onFail(errType);
            }
        });
    }

    /**
     * Uses the fixed API_disableBTBInter URL.
     */
    public void disableBTBInter(String tag){
        String url = API.API_disableBTBInter;

        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, tag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Same as EnableBTBInterCallApi, but calls the disable endpoint.
     */
    private class DisableBTBInterCallApi extends AsyncTask<ApiCallBack, Void, Void> {

        @Override
        protected Void doInBackground(ApiCallBack... callBacks) {
            int errType = 0;
            try {
                String resultStr = null;
                resultStr = APICaller.call(API.API_disableBTBInter);
                callBacks[0].onSuccessApiResult(resultStr);
            } catch (Exception ex) {
                errType = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callBacks[0].onExceptionApiResult(errType);
            }
            return null;
        }
    }


    /**
     * Uses the same ERR_API_BTB1 mapping as callEnableBTBInterApi, so a caller cannot tell an
     * enable failure from a disable failure by its code.
     */
    public void callDisableBTBInterApi(final CommonCallBack callBack){
        new DisableBTBInterCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if(!CommonUtil.isEqualTo(result,"0")){
                    int errStrId;

                    if(CommonUtil.isEqualTo(result,"1")){
                        errStrId = R.string.ERR_API_BTB1_1;
                    }else {
                        errStrId = R.string.ERR_API_BTB1_2;

                    }
                    callBack.onFail(errStrId);

                }else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errType) {
                callBack.onFail(errType);
            }
        });
    }
}
