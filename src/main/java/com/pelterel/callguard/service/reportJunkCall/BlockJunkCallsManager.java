/*
 * Sends the app's blacklist, public-blacklist, greylist, opt-out and tracking requests to the
 * server through one shared instance and turns the server's short reply codes into string-resource
 * ids. Each request comes in two forms. The methods that take a tag fill the URL template's
 * placeholders and pass the URL to a NetworkFragment built on the current activity. The call...Api
 * methods run an AsyncTask that fetches the URL with APICaller on a worker thread and reports to
 * the caller's callback. In most of them "0" means success and "1" and other codes pick different
 * messages, which the public get...ErrorCode helpers repeat for the fragment form. Shared state is
 * the activity from the last getBlockJunkCallsManager call, plus one URL slot per operation that
 * the matching task reads.
 */
package com.pelterel.callguard.service.reportJunkCall;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.APIResult;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.comm.GrayListObject;
import com.pelterel.callguard.comm.Hardcode;
import com.pelterel.callguard.model.block.BlackListValidateInfo;
import com.pelterel.callguard.service.ApiCallBack;
import com.pelterel.callguard.service.CommonCallBack;
import com.pelterel.callguard.service.ReturnApiResultCallBack;
import com.pelterel.callguard.service.ToggleButtonCallBack;
import com.pelterel.callguard.service.TrackingApiCallBack;
import com.pelterel.callguard.service.network.NetworkFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockJunkCallsManager {
    /**
     * Holds the fragment from the most recent tag-based request. Every such method replaces it, so
     * it refers only to the last request started.
     */
    private NetworkFragment mNetworkFragment;
    /**
     * Created on first request and kept in a static field, so every screen that asks for the
     * manager gets this same object and its state.
     */
    private static BlockJunkCallsManager mBlockJunkCallsManager;
    /**
     * The activity used for fragment managers and string lookups. It is replaced on every
     * getBlockJunkCallsManager call, so later requests act on whichever activity asked last.
     */
    private CustomActivity mContext;
    private CustomActivity getmContext() {
        return mContext;
    }
    private void setmContext(CustomActivity mContext) {
        this.mContext = mContext;
    }
    /**
     * Returns the shared instance, creating it on first use, and rebinds it to the given activity
     * each time. If screen A fetches the manager and screen B then fetches it, A's later calls use
     * B's fragment manager and strings.
     */
    public static BlockJunkCallsManager getBlockJunkCallsManager(CustomActivity mContext) {
        if (mBlockJunkCallsManager == null) {
            mBlockJunkCallsManager = new BlockJunkCallsManager();
        }
        mBlockJunkCallsManager.setmContext(mContext);
        return mBlockJunkCallsManager;
    }
    /**
     * Starts the last-number blacklist check through a NetworkFragment under the given tag. The
     * URL takes no parameters, and the reply comes back through NetworkFragment, not as a return
     * value.
     */
    public void validateLastBlackList(String tag) {
        String urlString =API.API_validateLastBlackList;
        // getInstance receives the activity's fragment manager, the URL, the tag and the activity,
        // and startDownload begins the request.
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Worker-thread form of the same check. doInBackground calls the callback directly, so the
     * callback runs off the UI thread and must not touch views itself.
     */
    private class ValidateLastBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            // Only the first callback passed to execute is used. This index sits outside the try,
            // so calling execute with no callback throws here and is not reported through the
            // callback.
            returnApi = returnApis[0];
            try {
                String validateLastBlackListResultString = APICaller.call(API.API_validateLastBlackList);
                // If onSuccessApiResult itself throws, the catch below runs too, so one callback
                // can get a success report followed by an exception report.
                returnApi.onSuccessApiResult(validateLastBlackListResultString);
            } catch (final Exception e) {
                // CommonUtil turns the exception into a message resource id. A null exception
                // message is logged as "err:null" because string concatenation prints null that
                // way.
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Turns validateResult into a user message. "1" joins two texts, "6" and "8" each have one
     * text, and any other code gives an empty string. validateResult must not be null, or the
     * first equals call throws.
     */
    public String getValidateLastBlackListErrorMsg(BlackListValidateInfo result) {
        if (result.validateResult.equals("1")) {
            // Worked case: for validateResult "1" the result is the invalid1 text followed
            // directly by the invalid1_international text, with nothing added between them.
            return getmContext().getStringByApp(R.array.black_list_block_last_invalid1) + getmContext().getStringByApp(R.array.black_list_block_last_invalid1_international);
        }
        if (result.validateResult.equals("6")) {
            return getmContext().getStringByApp(R.array.black_list_block_last_invalid5);
        }
        if (result.validateResult.equals("8")) {
            return getmContext().getStringByApp(R.array.black_list_invalid_grey_coexist);
        }
        return "";
    }
    /**
     * Fills ##1 with the number and ##2 with uppercase "Y" or "N" from isPublic. String.replace
     * changes every occurrence, so a template that uses a placeholder twice gets both filled.
     */
    public void addPublicBlackList(String tag, String searchPhoneNum, boolean isPublic) {
        // The number goes into the URL as given, with no encoding step.
        String urlString =API.API_addPublicBlackList.replace("##1", searchPhoneNum);
        if (isPublic) {
            urlString = urlString.replace("##2", "Y");
        } else {
            urlString = urlString.replace("##2", "N");
        }
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Error lookup for the fragment form. "1" gives PBL2_1, and every other value, "0" included,
     * gives PBL2_2, so callers test for "0" before asking for a message.
     */
    public int getAddPublicBlackListErrorCode(String result) {
        if (CommonUtil.isEqualTo(result, "1")) {
            return R.string.ERR_API_PBL2_1;
        }
        return R.string.ERR_API_PBL2_2;
    }
    /**
     * Hand-off slot between callAddPublicBlackListApi and its task. It holds the last URL built
     * and is read once per task, on the calling thread.
     */
    private String APIAddPublicBlackListTempUrl;
    private String getAPIAddPublicBlackListTempUrl() {
        return APIAddPublicBlackListTempUrl;
    }
    private void setAPIAddPublicBlackListTempUrl(String aPIAddPublicBlackListTempUrl) {
        APIAddPublicBlackListTempUrl = aPIAddPublicBlackListTempUrl;
    }
    /**
     * Reads the URL stored by callAddPublicBlackListApi when it is created.
     */
    private class AddPublicBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        /**
         * Being final and set during construction, this URL stays fixed while the request is in
         * flight, whatever later happens to the slot.
         */
        private final String url = getAPIAddPublicBlackListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(url);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Builds the same URL as addPublicBlackList, then sends it from a worker thread. A reply of
     * "0" calls onSucess. "1" reports ERR_API_PBL2_1 and any other reply ERR_API_PBL2_2, both with
     * APIResult.ON_ERR.
     */
    public void callAddPublicBlackListApi(String searchPhoneNum, boolean isPublic, final ReturnApiResultCallBack returnApiResultCallBack) {
        String urlString =API.API_addPublicBlackList.replace("##1", searchPhoneNum);
        if (isPublic) {
            urlString = urlString.replace("##2", "Y");
        } else {
            urlString = urlString.replace("##2", "N");
        }
        // The URL is parked in an instance field rather than handed to the task. The task reads it
        // when it is created, so a second call on this singleton before the first task runs
        // leaves the first task's URL as it was.
        setAPIAddPublicBlackListTempUrl(urlString);
        // The anonymous ApiCallBack is called from doInBackground, so returnApiResultCallBack also
        // runs on the worker thread.
        new AddPublicBlackListCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_API_PBL2_1;
                    }
                    else {
                        errorResId =R.string.ERR_API_PBL2_2;
                    }
                    // Returning here keeps onSucess from firing after an error report.
                    returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
                    return;
                }
                returnApiResultCallBack.onSucess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                // The id arrives here already chosen by CommonUtil.getExceptionType in the task.
                returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
            }
        });
    }
    /**
     * Sends the fixed tracking URL for the add-last-number action. The URL takes no parameters and
     * needs no slot.
     */
    private class TrackPblAddLastCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(API.API_TRACK_pblAddLast);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Reports failures only. "1" gives ERR_TRK_PBL1_1 and any other non-"0" reply gives
     * ERR_TRK_PBL1_2. A "0" reply calls nothing on returnApiResultCallBack, so the caller hears
     * back only on error or exception.
     */
    public void callTrackPblAddLastApi(final ReturnApiResultCallBack returnApiResultCallBack) {
        new TrackPblAddLastCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_TRK_PBL1_1;
                    }
                    else {
                        errorResId =R.string.ERR_TRK_PBL1_2;
                    }
                    returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
                }
            }
            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
            }
        });
    }
    /**
     * Fills three single-hash placeholders with lowercase flags: #1 is the number, #2 is "y" or
     * "n" from isPublic, and #3 is "y" or "n" from isFromListFull. Example: number 91234567,
     * public, list not full gives #1=91234567, #2=y, #3=n.
     */
    public void scheduleAddBlackList(String tag, String searchPhoneNum, boolean isPublic, boolean isFromListFull) {
        String urlString =API.API_scheduleAddBlackList.replace("#1", searchPhoneNum);
        if (isPublic) {
            urlString = urlString.replace("#2", "y");
        } else {
            urlString = urlString.replace("#2", "n");
        }
        if (isFromListFull) {
            urlString = urlString.replace("#3", "y");
        } else {
            urlString = urlString.replace("#3", "n");
        }
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * A two-by-two lookup. "1" with a full list gives PBL2_5, and "1" otherwise gives PBL2_3. Any
     * other reply gives PBL2_6 when the list is full and PBL2_4 when not. "0" is not treated
     * specially and falls into the second pair.
     */
    public int getScheduleAddBlackList(String result, boolean isListFull) {
        if (CommonUtil.isEqualTo(result, "1")) {
            if (isListFull) {
                return R.string.ERR_API_PBL2_5;
            } else {
                return R.string.ERR_API_PBL2_3;
            }
        } else {
            if (isListFull) {
                return R.string.ERR_API_PBL2_6;
            } else {
                return R.string.ERR_API_PBL2_4;
            }
        }
    }
    /**
     * Slot for the schedule-add URL, written by callScheduleAddBlackListApi and read by
     * ScheduleAddBlackListCallApi as it is built.
     */
    private String APIScheduleAddBlackListTempUrl;
    private String getAPIScheduleAddBlackListTempUrl() {
        return APIScheduleAddBlackListTempUrl;
    }
    private void setAPIScheduleAddBlackListTempUrl(String aPIScheduleAddBlackListTempUrl) {
        APIScheduleAddBlackListTempUrl = aPIScheduleAddBlackListTempUrl;
    }
    /**
     * Reads the URL stored by callScheduleAddBlackListApi when it is created.
     */
    private class ScheduleAddBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        private final String url = getAPIScheduleAddBlackListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(url);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * isListFull is used twice: it sets the #3 flag in the URL and, inside the callback after this
     * method returns, chooses the error text. That is why it is final.
     */
    public void callScheduleAddBlackListApi(String searchPhoneNum, boolean isPublic, final boolean isListFull, final ReturnApiResultCallBack returnApiResultCallBack) {
        String urlString =API.API_scheduleAddBlackList.replace("#1", searchPhoneNum);
        if (isPublic) {
            urlString = urlString.replace("#2", "y");
        } else {
            urlString = urlString.replace("#2", "n");
        }
        if (isListFull) {
            urlString = urlString.replace("#3", "y");
        } else {
            urlString = urlString.replace("#3", "n");
        }
        // Same hand-off as the add-public call: the background task reads this field when it is
        // created, so overlapping calls each send their own URL.
        setAPIScheduleAddBlackListTempUrl(urlString);
        new ScheduleAddBlackListCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                // Example: reply "2" with isListFull false reports ERR_API_PBL2_4, and reply "1"
                // with isListFull true reports ERR_API_PBL2_5. The return below keeps onSucess
                // from also firing.
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        if (isListFull) {
                            errorResId =R.string.ERR_API_PBL2_5;
                        } else {
                            errorResId =R.string.ERR_API_PBL2_3;
                        }
                    } else {
                        if (isListFull) {
                            errorResId =R.string.ERR_API_PBL2_6;
                        } else {
                            errorResId =R.string.ERR_API_PBL2_4;
                        }
                    }
                    returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
                    return;
                }
                returnApiResultCallBack.onSucess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
            }
        });
    }
    /**
     * Sends the fixed tracking URL for a share. It takes no parameters.
     */
    private class TrackFbShareBLCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(API.API_TRACK_fbShareGBL);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Unlike the other tracking calls, this one also reports success. "0" sends
     * APIResult.SHARE_FACEBOOK_SUCCESS with 0 as the resource id, since no message applies. "1"
     * and other replies send ON_ERR with ERR_TRK_PBL2_1 or ERR_TRK_PBL2_2.
     */
    public void callTrackFbShareBLApi(final ReturnApiResultCallBack returnApiResultCallBack) {
        new TrackFbShareBLCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_TRK_PBL2_1;
                    }
                    else {
                        errorResId =R.string.ERR_TRK_PBL2_2;
                    }
                    returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
                }else{
                    returnApiResultCallBack.onReReturnApiResult(APIResult.SHARE_FACEBOOK_SUCCESS, 0);
                }
            }
            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onReReturnApiResult(APIResult.ON_ERR, errorResId);
            }
        });
    }
    /**
     * Turns the public blacklist setting on by adding "Y" to the end of the base URL, not by
     * filling a placeholder.
     */
    public void managePublicBlackListOn(String tag) {
        String urlString =API.API_managePublicBlackList + "Y";
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Shared by the on and off requests. "1" gives HOME5_1, and anything else, "0" included, gives
     * HOME5_2.
     */
    public int getmanagePublicBlackListErrorCode(String result) {
        if (CommonUtil.isEqualTo(result, "1")) {
            return R.string.ERR_API_HOME5_1;
        }
        return R.string.ERR_API_HOME5_2;
    }
    /**
     * Rebuilds the same "Y" URL as managePublicBlackListOn, but on the worker thread.
     */
    private class ManagePublicBlackListOnCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String getPublicBlackListManagementResultString = APICaller.call(API.API_managePublicBlackList + "Y");
                returnApi.onSuccessApiResult(getPublicBlackListManagementResultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Sends the "on" request. Success calls onSuccess once. A non-"0" reply calls onFail once with
     * HOME5_1 or HOME5_2, and an exception calls onFail with the id from CommonUtil.
     */
    public void callManagePublicBlackListOnApi(final ToggleButtonCallBack toggleButtonCallBack) {
        new ManagePublicBlackListOnCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    // The starting 0 is always replaced by one of the two branches below before
                    // use.
                    int errorResId =0;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_API_HOME5_1;
                    }
                    else {
                        errorResId =R.string.ERR_API_HOME5_2;
                    }
                    // The second argument separates the two failure kinds: ERR_ON_BLACK for a
                    // non-"0" server result and NO_ERR for an exception. The toggle callback relies
                    // on this to tell them apart.
                    toggleButtonCallBack.onFail(errorResId, ToggleButtonCallBack.ERR_ON_BLACK);
                    return;
                }
                toggleButtonCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                toggleButtonCallBack.onFail(errorResId, ToggleButtonCallBack.NO_ERR);
            }
        });
    }
    /**
     * Mirror of managePublicBlackListOn that adds "N" instead of "Y".
     */
    public void managePublicBlackListOff(String tag) {
        String urlString =API.API_managePublicBlackList + "N";
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    private class ManagePublicBlackListOffCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String getPublicBlackListManagementResultString = APICaller.call(API.API_managePublicBlackList + "N");
                returnApi.onSuccessApiResult(getPublicBlackListManagementResultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Handles results exactly as the "on" call does, including the ERR_ON_BLACK and NO_ERR
     * markers, so one toggle callback can serve both directions.
     */
    public void callManagePublicBlackListOffApi(final ToggleButtonCallBack toggleButtonCallBack) {
        new ManagePublicBlackListOffCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_API_HOME5_1;
                    }
                    else {
                        errorResId =R.string.ERR_API_HOME5_2;
                    }
                    toggleButtonCallBack.onFail(errorResId, ToggleButtonCallBack.ERR_ON_BLACK);
                    return;
                }
                toggleButtonCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                toggleButtonCallBack.onFail(errorResId, ToggleButtonCallBack.NO_ERR);
            }
        });
    }
    /**
     * Sends the fixed tracking URL for the unbar action.
     */
    private class TrackUnbarJunkCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(API.API_TRACK_UNBAR_JUNK);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * A non-"0" reply calls onFail with GL3_3 or GL3_4 and then also calls onSuccess. A "0" reply
     * calls only onSuccess, and an exception calls only onFail. Implementations must therefore
     * cope with onFail followed by onSuccess.
     */
    public void callTrackUnbarJunkApi(final TrackingApiCallBack returnApiResultCallBack) {
        new TrackUnbarJunkCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_TRK_GL3_3;
                    }
                    else {
                        errorResId =R.string.ERR_TRK_GL3_4;
                    }
                    returnApiResultCallBack.onFail(errorResId);
                    returnApiResultCallBack.onSuccess();
                }else{
                    returnApiResultCallBack.onSuccess();
                }
            }
            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Sends the fixed tracking URL for adding a greylist entry.
     */
    private class TrackGrayAddCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(API.API_TRACK_grayAdd);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Same reporting as the unbar tracking, reusing the GL3_3 and GL3_4 texts. The explicit return
     * stops a second onSuccess after the error path.
     */
    public void callTrackGrayAddApi(final TrackingApiCallBack returnApiResultCallBack) {
        new TrackGrayAddCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_TRK_GL3_3;
                    }
                    else {
                        errorResId =R.string.ERR_TRK_GL3_4;
                    }
                    returnApiResultCallBack.onFail(errorResId);
                    returnApiResultCallBack.onSuccess();
                    return;
                }
                returnApiResultCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Adds the number directly to the end of the validate URL and starts the fragment request
     * under the tag.
     */
    public void validateGrayList(String tag, String searchPhoneNum, boolean isFromSearch) {
        String urlString =API.API_validateGrayList +searchPhoneNum;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Returns the reply's "valid" field. If Hardcode returns anything other than the default "___"
     * for FAKE_VALIDATE_GREY_RESULT, that value is returned and result is ignored. Otherwise
     * result is wrapped in brackets so one object parses as a one-element array. Example:
     * {"valid":"Y"} becomes [{"valid":"Y"}] and returns "Y". Bad JSON or a missing key prints the
     * stack trace and returns null.
     */
    public String getValidateGrayListResult(String result) {
        String fakeString = (String) Hardcode.getFakeValue(Hardcode.FAKE_VALIDATE_GREY_RESULT, "___");
        if(!fakeString.equals("___")){
            return fakeString;
        }
        try {
            JSONArray array = new JSONArray("["+ result +"]");
            JSONObject obj = (JSONObject) array.get(0);
            return obj.getString("valid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * URL slot for ValidateGrayListCallApi. Unlike the other slots, it is read inside
     * doInBackground, not when the task is built.
     */
    private String validateGrayListTempUrl;
    private class ValidateGrayListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                // Read here on the worker thread, so the task sends whatever the slot holds when
                // it runs, not what it held at execute.
                String resultString = APICaller.call(getValidateGrayListTempUrl());
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    private String getValidateGrayListTempUrl() {
        return validateGrayListTempUrl;
    }
    private void setValidateGrayListTempUrl(String validateGrayListTempUrl) {
        this.validateGrayListTempUrl = validateGrayListTempUrl;
    }
    /**
     * Fills ##1 with the number and ##2 with tempName as given. callAddGrayListApi runs tempName
     * through Uri.encode, but this form does not.
     */
    public void addGrayList(String tag, String searchPhoneNum, String tempName) {
        String urlString =API.API_addGrayList.replace("##1", searchPhoneNum).replace("##2",tempName);
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * "1" gives GL6_3, "42" gives GL6_13, and any other reply gives GL6_4. As with the other
     * lookups here, "0" is not excluded.
     */
    public int getAddGrayListErrorCode(String result) {
        if (CommonUtil.isEqualTo(result, "1")) {
            return R.string.ERR_API_GL6_3;
        }else if (CommonUtil.isEqualTo(result, "42")) {
            return R.string.ERR_API_GL6_13;
        }
        else {
            return R.string.ERR_API_GL6_4;
        }
    }
    /**
     * Slot written by callAddGrayListApi and read by AddGrayListCallApi as it is built.
     */
    private String addGrayListTempUrl;
    private void setAddGrayListTempUrl(String addGrayListTempUrl) {
        this.addGrayListTempUrl = addGrayListTempUrl;
    }
    private String getAddGrayListTempUrl() {
        return addGrayListTempUrl;
    }
    /**
     * Runs tempName through Uri.encode before filling ##2, so spaces and characters such as "&"
     * are percent-encoded. The number is inserted as given. The callback uses the same three-way
     * lookup as getAddGrayListErrorCode.
     */
    public void callAddGrayListApi(String searchPhoneNum, String tempName, final CommonCallBack returnApiResultCallBack) {
        String urlString =API.API_addGrayList.replace("##1", searchPhoneNum).replace("##2",Uri.encode(tempName));
        // The shared field is read when the task is created. Overlapping add calls therefore each
        // send their own URL.
        setAddGrayListTempUrl(urlString);
        new AddGrayListCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId=0;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_API_GL6_3;
                    }else if (CommonUtil.isEqualTo(result, "42")) {
                        errorResId =R.string.ERR_API_GL6_13;
                    }
                    else {
                        errorResId =R.string.ERR_API_GL6_4;
                    }
                    returnApiResultCallBack.onFail(errorResId);
                    return;
                }
                returnApiResultCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Although declared after callAddGrayListApi, its url field is still set during the "new
     * AddGrayListCallApi()" expression there, after the slot is written.
     */
    private class AddGrayListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        private final String url = getAddGrayListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(url);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Adds the value that getStringByApp gives for greylist_lang_param from the currently bound
     * activity, so the request uses that activity's string.
     */
    public void getGrayList(String tag) {
        String urlString =API.API_getGrayList + getmContext().getStringByApp(R.array.greylist_lang_param);
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Fixed message for the fragment form. callGetGrayListApi uses the same ERR_API_GL1_2 when the
     * reply is null.
     */
    public int getGrayListErrorCode() {
        return R.string.ERR_API_GL1_2;
    }
    /**
     * Looks up the language value through getmContext() on the worker thread, so it uses whichever
     * activity is bound when the task runs.
     */
    private class GetGrayListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String getGrayListResultString = APICaller.call(API.API_getGrayList + getmContext().getStringByApp( R.array.greylist_lang_param));
                returnApi.onSuccessApiResult(getGrayListResultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Package-private result interface for callGetGrayListApi. Each request ends in one success
     * call carrying the parsed list, or one failure call carrying a resource id.
     */
    interface GetGrayListCallBack{
        public void onSuccessGetGrayList(ArrayList<GrayListObject> grayList);
        public void onFailGetGrayList(int errorResId);
    }
    /**
     * A null reply fails with ERR_API_GL1_2, and any other reply goes to parseGrayList. Because
     * parseGrayList returns null on parse errors, onSuccessGetGrayList can receive null.
     */
    public void callGetGrayListApi(final GetGrayListCallBack getGrayListCallBack) {
        new GetGrayListCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if(result!=null) {
                    ArrayList<GrayListObject> list = parseGrayList(result);
                    getGrayListCallBack.onSuccessGetGrayList(list);
                }else{
                    getGrayListCallBack.onFailGetGrayList(R.string.ERR_API_GL1_2);
                }
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                getGrayListCallBack.onFailGetGrayList(errorResId);
            }
        });
    }
    /**
     * Parses a reply made of one or more comma-separated JSON objects, each holding a "result"
     * array. Entries whose "unknown" is "Y" are skipped. phone, name and update_on come from
     * msisdn, name and updatedOn through getString, so one missing key fails the whole parse.
     */
    public ArrayList<GrayListObject> parseGrayList(String respond) {
        ArrayList<GrayListObject> taskObjs = new ArrayList<GrayListObject>();
        JSONArray array;
        try {
            // The brackets let the reply be a single object or several objects separated by
            // commas, without the server sending an array.
            array = new JSONArray("["+ respond +"]");
            for(int loop=0; loop<array.length(); ++loop) {
                JSONObject responObject = (JSONObject) array.get(loop);
                JSONArray listArray = responObject.getJSONArray("result");
                JSONObject obj;
                for(int i = 0; i<listArray.length(); ++i) {
                    obj = (JSONObject) listArray.get(i);
                    // Only an exact "Y" skips an entry. "y", "N" or any other value keeps it.
                    if(!obj.getString("unknown").equals("Y")) {
                        GrayListObject grayObj = new GrayListObject();
                        grayObj.phone = obj.getString("msisdn");
                        grayObj.name = obj.getString("name");
                        grayObj.update_on = obj.getString("updatedOn");
                        // display falls back to the number when the name is null or only
                        // whitespace.
                        if (grayObj.name == null || grayObj.name.trim().length() == 0) {
                            // Example: "85291234567" has 11 characters and starts with 852, so
                            // display becomes "91234567". "85212345" (8 characters) keeps the full
                            // number.
                            if (grayObj.phone.startsWith("852") && grayObj.phone.length() == 11) {
                                grayObj.display = grayObj.phone.substring(3, grayObj.phone.length()); //strip the 852 prefix
                            } else {
                                grayObj.display = grayObj.phone;
                            }
                        } else {
                            grayObj.display = grayObj.name;
                        }
                        taskObjs.add(grayObj);
                    }
                }
            }
        }catch(Exception e){
        	// Any parse error drops the entries already collected and returns null, not an empty
        	// list.
        	Log.e("CallGuard_smc", e.getMessage());
			return null;
		}
        // Sorts by display ascending, ignoring case, so named and number-only entries mix in one
        // order with digits before letters. Collections.sort is stable, so equal displays keep
        // their parsed order.
        Collections.sort(taskObjs, new Comparator<GrayListObject>() {
            public int compare(GrayListObject c1, GrayListObject c2) {
                if (c1.display.compareToIgnoreCase(c2.display) > 0) return 1;
                if (c1.display.compareToIgnoreCase(c2.display) < 0) return -1;
                else return 0;
            }
        });
        return taskObjs;
    }
    /**
     * Same request as getGrayList, but against the V2 endpoint with the same language value.
     */
    public void getGrayListV2(String tag) {
        String urlString =API.API_getGrayListV2 + getmContext().getStringByApp(R.array.greylist_lang_param);
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * Worker-thread form of the V2 fetch. Like GetGrayListCallApi, it reads the language value
     * through the context bound when it runs.
     */
    private class GetGrayListV2CallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String getGrayListResultString = APICaller.call(API.API_getGrayListV2 + getmContext().getStringByApp( R.array.greylist_lang_param));
                returnApi.onSuccessApiResult(getGrayListResultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Sends the fixed tracking URL for deleting a greylist entry.
     */
    private class TrackGrayDelCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(API.API_TRACK_grayDel);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    /**
     * Reports a non-"0" reply through onFail with ERR_TRK_GL2_1 or ERR_TRK_GL2_2 and then calls
     * onSuccess, matching the other greylist tracking calls. An exception calls only onFail.
     */
    public void callTrackGrayDelApi(final TrackingApiCallBack returnApiResultCallBack) {
        new TrackGrayDelCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_TRK_GL2_1;
                    }
                    else {
                        errorResId =R.string.ERR_TRK_GL2_2;
                    }
                    returnApiResultCallBack.onFail(errorResId);
                    returnApiResultCallBack.onSuccess();
                    return;
                }
                returnApiResultCallBack.onSuccess();
            }
            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Adds the number directly to the end of the delete URL.
     */
    public void delGrayList(String tag, String phone) {
        String urlString =API.API_delGrayList +phone;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * A two-by-two lookup. "1" gives GL2_1 for the checkbox list or GL3_1 otherwise. Any other
     * reply gives GL2_2 or GL3_2 in the same way.
     */
    public int getDelGrayListErrorCode(String result, boolean isGrayListWithCheckBox) {
        if (CommonUtil.isEqualTo(result, "1")) {
            if (isGrayListWithCheckBox) {
                return R.string.ERR_API_GL2_1;
            } else {
                return R.string.ERR_API_GL3_1;
            }
        } else {
            if (isGrayListWithCheckBox) {
                return R.string.ERR_API_GL2_2;
            } else {
                return R.string.ERR_API_GL3_2;
            }
        }
    }
    private class DelGrayListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        private final String url = getDelGrayListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(url);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    private String delGrayListTempUrl;
    private String getDelGrayListTempUrl() {
        return delGrayListTempUrl;
    }
    private void setDelGrayListTempUrl(String delGrayListTempUrl) {
        this.delGrayListTempUrl = delGrayListTempUrl;
    }
    /**
     * isGrayListWithCheckBox is final because the callback reads it after this method returns, to
     * choose between the GL2 and GL3 texts. Unlike the tracking calls, failure here calls only
     * onFail.
     */
    public void callDelGrayListApi(String phone, final boolean isGrayListWithCheckBox, final TrackingApiCallBack returnApiResultCallBack) {
        String urlString =API.API_delGrayList +phone;
        // Stored for DelGrayListCallApi to read when it is created. A later call overwrites it
        // only after the earlier task has read it.
        setDelGrayListTempUrl(urlString);
        new DelGrayListCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        if (isGrayListWithCheckBox) {
                            errorResId =R.string.ERR_API_GL2_1;
                        } else {
                            errorResId =R.string.ERR_API_GL3_1;
                        }
                    }else {
                        if (isGrayListWithCheckBox) {
                            errorResId =R.string.ERR_API_GL2_2;
                        } else {
                            errorResId =R.string.ERR_API_GL3_2;
                        }
                    }

                    returnApiResultCallBack.onFail(errorResId);
                    return;
                }
                returnApiResultCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Adds the number directly to the end of the opt-out company delete URL.
     */
    public void delOptOutCompany(String tag, String phone) {
        String urlString =API.API_deleteOptOutCompany +phone;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * "1" gives GL7_1, and every other reply, "0" included, gives GL7_2.
     */
    public int getDeleteOptOutCompanyErrorCode(String result) {
        if (CommonUtil.isEqualTo(result, "1")) {
            return R.string.ERR_API_GL7_1;
        } else {
            return R.string.ERR_API_GL7_2;
        }
    }
    /**
     * Builds its URL from the deleteOptOutCompany slot, set by callDeleteOptOutCompanyApi just
     * before construction.
     */
    private class DeleteOptOutCompany extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        private final String url = getDeleteOptOutCompanyTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(url);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    private String deleteOptOutCompanyTempUrl;
    private String getDeleteOptOutCompanyTempUrl() {
        return deleteOptOutCompanyTempUrl;
    }
    private void setDeleteOptOutCompanyTempUrl(String deleteOptOutCompanyTempUrl) {
        this.deleteOptOutCompanyTempUrl = deleteOptOutCompanyTempUrl;
    }
    /**
     * "0" calls onSuccess. "1" and other replies call onFail once with GL7_1 or GL7_2, and an
     * exception calls onFail with the id from CommonUtil.
     */
    public void callDeleteOptOutCompanyApi(String phone, final TrackingApiCallBack returnApiResultCallBack) {
        String urlString =API.API_deleteOptOutCompany +phone;
        // Stored for DeleteOptOutCompany to read when it is created. The field is shared by all
        // callers of this singleton.
        setDeleteOptOutCompanyTempUrl(urlString);
        new DeleteOptOutCompany().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_API_GL7_1;
                    }else {
                        errorResId =R.string.ERR_API_GL7_2;
                    }
                    returnApiResultCallBack.onFail(errorResId);
                    return;
                }
                returnApiResultCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Fills ##1 with the number and ##2 with tempName, both as given, with no encoding step.
     */
    public void updateGrayList(String tag, String searchPhoneNum, String tempName) {
        String urlString =API.API_updateGrayList.replace("##1", searchPhoneNum).replace("##2", tempName);
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), urlString, tag, getmContext());
        mNetworkFragment.startDownload();
    }
    /**
     * "1" gives GL4_1, and anything else gives GL4_2.
     */
    public int getUpdateGrayListErrorCode(String result) {
        if (CommonUtil.isEqualTo(result, "1")) {
            return R.string.ERR_API_GL4_1;
        }
        return R.string.ERR_API_GL4_2;
    }
    private class UpdateGrayListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        private ApiCallBack returnApi;
        private final String url = getUpdateGrayListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack... returnApis) {
            returnApi = returnApis[0];
            try {
                String resultString = APICaller.call(url);
                returnApi.onSuccessApiResult(resultString);
            } catch (final Exception e) {
                int errorResId =CommonUtil.getExceptionType(e);
                Log.v("CallGuard_smc", "err:" + e.getMessage());
                returnApi.onExceptionApiResult(errorResId);
            }
            return null;
        }
    }
    private String updateGrayListTempUrl;
    private String getUpdateGrayListTempUrl() {
        return updateGrayListTempUrl;
    }
    private void setUpdateGrayListTempUrl(String updateGrayListTempUrl) {
        this.updateGrayListTempUrl = updateGrayListTempUrl;
    }
    /**
     * queryString goes into ##2 unchanged, so any encoding it needs must already be done by the
     * caller. callAddGrayListApi, by contrast, encodes the name itself.
     */
    public void callUpdateGrayListApi(String searchPhoneNum, String queryString, final TrackingApiCallBack returnApiResultCallBack) {
        String urlString =API.API_updateGrayList.replace("##1", searchPhoneNum).replace("##2", queryString);
        // Stored for UpdateGrayListCallApi to read when it is created. Overlapping calls each send
        // their own URL in the same way.
        setUpdateGrayListTempUrl(urlString);
        new UpdateGrayListCallApi().execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result, "0")) {
                    int errorResId;
                    if (CommonUtil.isEqualTo(result, "1")) {
                        errorResId =R.string.ERR_API_GL4_1;
                    }else {
                        errorResId =R.string.ERR_API_GL4_2;
                    }
                    returnApiResultCallBack.onFail(errorResId);
                    return;
                }
                returnApiResultCallBack.onSuccess();
            }

            @Override
            public void onExceptionApiResult(int errorResId) {
                returnApiResultCallBack.onFail(errorResId);
            }
        });
    }
    /**
     * Package-private callback with one method. An implementation receives the APIResult, the
     * phone, an error resource id, two origin flags and two strings in a single call.
     */
    interface JunkCallValidationCallBack {
        public void onValidationResult(APIResult apiResult, String phone, int errorResId, boolean fromSearch, boolean fromBubble, String apiByPassErrorMsg, String inputPhoneNumberFormat);
    }
}
