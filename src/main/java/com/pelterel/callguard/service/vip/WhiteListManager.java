/*
 * Manages a phone whitelist against a remote API: it turns the whitelist on or off, fetches,
 * validates, adds, edits and deletes entries, and sends tracking pings. Each request has two
 * paths. One path builds a URL and hands it to a NetworkFragment tied to the current activity. The
 * other runs a private AsyncTask that calls APICaller and maps the returned result code to a
 * string resource for a caller-supplied callback. One shared instance holds the activity, the last
 * NetworkFragment and a few per-request fields. For add, edit, delete, validate and delete-all,
 * those fields must be set before the matching task is constructed, because each task copies its
 * field when it is created.
 */
package com.pelterel.callguard.service.vip;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.model.vip.WhiteListValidateInfo;
import com.pelterel.callguard.service.ApiCallBack;
import com.pelterel.callguard.service.CommonCallBack;
import com.pelterel.callguard.service.ToggleButtonCallBack;
import com.pelterel.callguard.service.TrackingApiCallBack;
import com.pelterel.callguard.service.network.NetworkFragment;
import com.pelterel.callguard.white.WhiteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhiteListManager {

    /**
     * Replaced by every fragment-path method (enable, disable, get, delete, validate, add, edit),
     * so it holds only the most recently started fragment.
     */
    private NetworkFragment mNetworkFragment;
    /**
     * Activity used for its FragmentManager and for getStringByApp lookups; it is rebound on every
     * getmWhiteListManager call, so later requests use whichever activity asked last.
     */
    private CustomActivity mContext;
    /**
     * Hand-off slot for callDeleteAllWhiteListApi: it is written just before a
     * DeleteAllWhiteListCallApi is constructed, and that task copies the reference in its field
     * initializer.
     */
    private ArrayList<PhoneData> whiteList;
    /**
     * These URL fields are hand-off slots: each callXxxApi writes one immediately before
     * constructing its task, and the task copies it into a final field at construction.
     */
    private String deleteWhiteListTempUrl;
    private String addWhiteListTempUrl;
    private String editWhiteListTempUrl;
    private String validateWhiteListTempUrl;
    /**
     * Lazily created single instance shared by every caller of getmWhiteListManager.
     */
    private static WhiteListManager mWhiteListManager;

    private CustomActivity getmContext() {
        return mContext;
    }

    private void setmContext(CustomActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Creates the instance on first use and then rebinds its activity every time. The returned
     * object is always the same one, so per-request fields and the activity are shared by all
     * screens that use it.
     */
    public static WhiteListManager getmWhiteListManager(CustomActivity context) {
        if (mWhiteListManager == null) {
            mWhiteListManager = new WhiteListManager();
        }
        mWhiteListManager.setmContext(context);
        return mWhiteListManager;
    }

    // API_enableWhiteList + "Y" ;
    public void enableWhiteList(String fragmentTag) {
        // The enable endpoint takes its flag appended to the URL: "Y" turns the whitelist on, and
        // disableWhiteList sends "N".
        String url = API.API_enableWhiteList  + "Y";
        // Uses the bound activity's FragmentManager, so getmWhiteListManager must have been called
        // with a live activity first.
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Maps only "1" to its own message and everything else to the general one; it does not test
     * for "0", so the caller must have ruled out success before calling it.
     */
    public int getManageWhiteListErrorCode(String result) {
        if (CommonUtil.isEqualTo(result,"1"))
            return R.string.ERR_API_HOME4_1;
        else
            return R.string.ERR_API_HOME4_2;
    }

    /**
     * Runs EnableWhiteListOnCallApi and turns its raw result into onSuccess or onFail. The
     * ApiCallBack methods are invoked from doInBackground, so callBack runs on the task's worker
     * thread, not the main thread.
     */
    public void callEnableWhiteListOnApi(final ToggleButtonCallBack callBack) {
        EnableWhiteListOnCallApi enableWhiteListOnCallApi = new EnableWhiteListOnCallApi();
        enableWhiteListOnCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                // Result "0" means success, "1" and any other value, including null, map to
                // different error strings; ERR_ON_WHITE marks a server-side result code and NO_ERR
                // a thrown exception.
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_API_HOME4_1;
                    } else {
                        errMsgId = R.string.ERR_API_HOME4_2;
                    }
                    callBack.onFail(errMsgId, ToggleButtonCallBack.ERR_ON_WHITE);
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                // The exception path passes the resource id that CommonUtil.getExceptionType chose
                // for the thrown exception, tagged NO_ERR so the caller can tell it apart from a
                // server result code.
                callBack.onFail(errMsgId, ToggleButtonCallBack.NO_ERR);
            }
        });
    }

    // API_enableWhiteList + "N" ;
    public void disableWhiteList(String fragmentTag) {
        // Same endpoint as enabling, with "N" as the flag.
        String url = API.API_enableWhiteList  + "N";
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Mirror of callEnableWhiteListOnApi with the "N" task; the result-to-message mapping and the
     * ERR_ON_WHITE/NO_ERR tags are identical.
     */
    public void callEnableWhiteListOffApi(final ToggleButtonCallBack callBack) {
        EnableWhiteListOffCallApi enableWhiteListOffCallApi = new EnableWhiteListOffCallApi();
        enableWhiteListOffCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_API_HOME4_1;
                    } else {
                        errMsgId = R.string.ERR_API_HOME4_2;
                    }
                    callBack.onFail(errMsgId, ToggleButtonCallBack.ERR_ON_WHITE);
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId, ToggleButtonCallBack.NO_ERR);
            }
        });
    }

    // API_TRACK_wlView
    public void callTrackWlViewApi(final TrackingApiCallBack callBack) {
        // Tracking ping for the whitelist view; the server's answer only picks which message
        // reaches onFail.
        TrackWlViewCallApi trackWlViewCallApi = new TrackWlViewCallApi();
        trackWlViewCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_TRK_WL5_1;
                    } else {
                        errMsgId = R.string.ERR_TRK_WL5_2;
                    }
                    // On a result other than "0", the caller first gets onFail with the mapped
                    // message and then onSuccess, so the flow continues after a tracking failure;
                    // an exception yields onFail alone.
                    callBack.onFail(errMsgId);
                    callBack.onSuccess();
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    // API_getWhiteList
    public void getWhiteList(String fragmentTag) {
        // Fragment-path fetch of the whole list; parseWhiteList converts the text it returns.
        String url = API.API_getWhiteList;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Public entry to parseList, for text fetched through the fragment path; it returns the same
     * sorted list, or null on a parse error.
     */
    public ArrayList<PhoneData> parseWhiteList(String data) {
        return parseList(data);
    }

    // API_getWhiteList
    public void callGetWhiteListApi(final GetWhiteListCallback callBack) {
        // Task-path fetch: a non-null body is parsed and sorted by parseList, while a null body
        // and exceptions go to onFail.
        GetWhiteListCallApi getWhiteListCallApi = new GetWhiteListCallApi();
        getWhiteListCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (result != null) {
                    // If parsing throws, parseList returns null, and that null is what onSuccess
                    // receives.
                    ArrayList<PhoneData> phoneDataList = parseList(result);
                    callBack.onSuccess(phoneDataList);
                } else {
                    callBack.onFail(R.string.ERR_API_WL1_4);
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    /**
     * Parses the list response into PhoneData items, drops entries whose "unknown" flag is "Y",
     * fills the display text and sorts by it. Any exception, including a missing key, discards the
     * whole list and returns null.
     */
    private ArrayList<PhoneData> parseList(String result) {
        Integer totalUnknown;
        ArrayList<PhoneData> newList = new ArrayList<PhoneData>();
        try {
            // Wrapping the body in brackets lets one top-level object, or several comma-separated
            // ones, be read as an array. For example, {"totalUnknown":0,"result":[...]} becomes a
            // one-element array, and the outer loop runs once.
            JSONArray ja = new JSONArray("[" + result + "]");
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jj = (JSONObject) ja.get(i);

                // Read with getInt only for the log line, but a missing or non-numeric value still
                // throws and makes the whole parse return null.
                totalUnknown = jj.getInt("totalUnknown");

                Log.v("CallGuard_smc", "totalUnknown: " + totalUnknown);
                JSONArray jb = jj.getJSONArray("result");
                // Each element needs the string fields unknown, msisdn, name and updatedOn; a
                // missing one throws and ends the parse.
                for (int j = 0; j < jb.length(); j++) {
                    JSONObject ji = (JSONObject) jb.get(j);
                    String unknown = ji.getString("unknown");
                    // entries flagged as unknown are skipped
                    if (!unknown.equals("Y")) {

                        PhoneData item = new PhoneData();
                        item.phone = ji.getString("msisdn");
                        item.name = ji.getString("name");
                        item.update_on = ji.getString("updatedOn");
                        // A name that is empty or only whitespace counts as no name, so the number
                        // is shown instead.
                        if (item.name == null) {
                            item.show_phone = true;
                        } else if (item.name.trim().length() == 0) {
                            item.show_phone = true;
                        } else {
                            item.show_phone = false;
                        }
                        if (item.show_phone) {
                            // Strips the leading "852" only from 11-character numbers; for
                            // example, "85212345678" is shown as "12345678", while "8521234" and
                            // any number not starting with 852 are shown unchanged.
                            if (item.phone.startsWith("852") && item.phone.length() == 11) {
                                item.display = item.phone.substring(3, item.phone.length());
                            } else {
                                item.display = item.phone;
                            }
                        } else {
                            // With a usable name, the raw name (not trimmed) is what is displayed
                            // and sorted on.
                            item.display = item.name;
                        }

                        newList.add(item);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Logs the exception message and returns null, so items parsed before the failure are
            // dropped rather than returned.
            Log.v("CallGuard_smc", ex.getMessage());
            return null;
        }

        // Sorts by display text ignoring case; Collections.sort is stable, so entries whose
        // display text differs only in case, such as "amy" and "Amy", keep their order from the
        // response.
        Collections.sort(newList, new Comparator<PhoneData>() {
            public int compare(PhoneData lhs, PhoneData rhs) {
                if (lhs.display.compareToIgnoreCase(rhs.display)>0)
                    return 1;
                if (lhs.display.compareToIgnoreCase(rhs.display)<0)
                    return -1;
                return 0;
            }

        });
        return newList;
    }

    // API_TRACK_wlViewAdd
    public void callTrackWlViewAddApi(final TrackingApiCallBack callBack) {
        // Tracking ping for the add screen; as with the view ping, a non-"0" result produces
        // onFail followed by onSuccess.
        TrackWlViewAddCallApi trackWlViewAddCallApi = new TrackWlViewAddCallApi();
        trackWlViewAddCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_TRK_WL3_1;
                    } else {
                        errMsgId = R.string.ERR_TRK_WL3_2;
                    }
                    callBack.onFail(errMsgId);
                    callBack.onSuccess();
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    // API_TRACK_wlViewDel
    public void callTrackWlViewDelApi(final TrackingApiCallBack callBack) {
        // Tracking ping for deletion; a non-"0" result produces onFail followed by onSuccess,
        // while an exception produces onFail only.
        TrackWlViewDelCallApi trackWlViewDelCallApi = new TrackWlViewDelCallApi();
        trackWlViewDelCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_TRK_WL2_1;
                    } else {
                        errMsgId = R.string.ERR_TRK_WL2_2;
                    }
                    callBack.onFail(errMsgId);
                    callBack.onSuccess();
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    // API_deleteWhiteList msisdn
    public void deleteWhiteListSpecific(String fragmentTag, String msisdn) {
        // The msisdn is appended to the delete endpoint as given, with no encoding.
        String url = API.API_deleteWhiteList + msisdn;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Chooses among four messages: result "1" versus anything else, crossed with whether the
     * delete was started from the edit screen. For example, ("1", true) gives ERR_API_WL3_5 and
     * ("2", false) gives ERR_API_WL3_2. It does not test for "0".
     */
    public int getDelWLSpecificErrCode(String result, boolean fromEdit) {
        if (CommonUtil.isEqualTo(result,"1")) {
            if(fromEdit){
                return R.string.ERR_API_WL3_5;
            }else{
                return R.string.ERR_API_WL3_1;
            }
        } else {
            if(fromEdit){
                return R.string.ERR_API_WL3_6;
            } else {
                return R.string.ERR_API_WL3_2;
            }
        }
    }

    private String getDeleteWhiteListTempUrl() {
        return deleteWhiteListTempUrl;
    }
    private void setDeleteWhiteListTempUrl(String deleteWhiteListTempUrl) {
        this.deleteWhiteListTempUrl = deleteWhiteListTempUrl;
    }

    // API_deleteWhiteList msisdn
    public void callDeleteWhiteListApi(String msisdn, final boolean fromEdit, final CommonCallBack callBack) {
        // The URL is stored in the shared field before the task is constructed, because
        // DeleteWhiteListCallApi reads that field in its initializer; reversing the two steps
        // would send the previous request's URL, or null on first use.
        String url = API.API_deleteWhiteList + msisdn;
        setDeleteWhiteListTempUrl(url);
        DeleteWhiteListCallApi deleteWhiteListCallApi = new DeleteWhiteListCallApi();
        deleteWhiteListCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                // Uses the same four-way table as getDelWLSpecificErrCode, keyed on the result
                // code and fromEdit.
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        if(fromEdit){
                            errMsgId = R.string.ERR_API_WL3_5;
                        }else{
                            errMsgId = R.string.ERR_API_WL3_1;
                        }
                    } else {
                        if(fromEdit){
                            errMsgId = R.string.ERR_API_WL3_6;
                        } else {
                            errMsgId = R.string.ERR_API_WL3_2;
                        }
                    }
                    callBack.onFail(errMsgId);
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    /**
     * Maps "1" to ERR_API_WL5_1 and anything else to ERR_API_WL5_2, the same mapping as the
     * delete-all callback; it does not test for "0".
     */
    public int getDelAllWLErrCode(String result) {
        if (CommonUtil.isEqualTo(result,"1")) {
            return R.string.ERR_API_WL5_1;
        } else {
            return R.string.ERR_API_WL5_2;
        }
    }

    /**
     * Returns the list last passed to setWhiteList or callDeleteAllWhiteListApi, not a list
     * fetched from the server.
     */
    public ArrayList<PhoneData> getWhiteList() {
        return whiteList;
    }
    public void setWhiteList(ArrayList<PhoneData> whiteList) {
        this.whiteList = whiteList;
    }

    // API_deleteWhiteList msisdn
    public void callDeleteAllWhiteListApi(ArrayList<PhoneData> whiteList, final CommonCallBack callBack) {
        // The list must be stored before the task is constructed, since the task's field
        // initializer copies this reference.
        setWhiteList(whiteList);
        DeleteAllWhiteListCallApi deleteAllWhiteListCallApi = new DeleteAllWhiteListCallApi();
        // The task reports once per entry, so with three entries this callback can fire three
        // times, mixing onSuccess and onFail. An empty list produces no callback at all.
        deleteAllWhiteListCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_API_WL5_1;
                    } else {
                        errMsgId = R.string.ERR_API_WL5_2;
                    }
                    callBack.onFail(errMsgId);
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    // API_validateWhiteList msisdn
    public void validateWhiteList(String fragmentTag, String msisdn) {
        // Fragment-path validation of one number; getValidateWLErrMsg turns its parsed result into
        // text.
        String url = API.API_validateWhiteList  + msisdn;
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Turns a validation result into the text to show: "" means acceptable, and any other string
     * is the message. For example, result "4" with tempAdded true gives "", while with tempAdded
     * false it gives the invalid4 text. A result outside "0" to "4" leaves reMsg null.
     */
    public String getValidateWLErrMsg(WhiteListValidateInfo validateInfo,String phoneCall,boolean tempAdded){
        String reMsg = null;
        if (!validateInfo.validateResult.equals("0")) {
            if (validateInfo.validateResult.equals("1")) {
                reMsg = getmContext().getStringByApp(R.array.white_list_check_invalid1) + getmContext().getStringByApp(R.array.white_list_check_invalid1_others);
            } else {
                if (validateInfo.validateResult.equals("3")) {
                    if (tempAdded) {
                        // With result "3" during a temporary add, the number is acceptable only
                        // when it equals the target phone the server returned.
                        if (phoneCall.equals(validateInfo.targetPhone)) {
                            reMsg = "";
                        } else {
                            reMsg = getmContext().getStringByApp(R.array.white_list_check_invalid2);
                        }

                    } else {
                        reMsg = getmContext().getStringByApp(R.array.white_list_check_invalid2);
                    }
                } else {
                    if (validateInfo.validateResult.equals("4")) {

                        if (tempAdded) {
                            reMsg = "";
                        } else {
                            reMsg = getmContext().getStringByApp(R.array.white_list_check_invalid4);
                        }

                    } else {
                        if (validateInfo.validateResult.equals("2")) {
                            reMsg = getmContext().getStringByApp(R.array.white_list_check_invalid3);
                        }
                    }
                }
            }
        } else {

            // valid
            reMsg = "";
        }
        // Callers must handle null as well as "", because null is returned for any result code not
        // listed above.
        return reMsg;
    }

    public String getValidateWhiteListTempUrl() {
        return validateWhiteListTempUrl;
    }
    public void setValidateWhiteListTempUrl(String validateWhiteListTempUrl) {
        this.validateWhiteListTempUrl = validateWhiteListTempUrl;
    }

    // API_validateWhiteList msisdn
    public void callValidateWhiteListApi(String msisdn, final String phoneCall, final boolean tempAdded, final ValidateWhiteListCallBack callBack) {
        // Task-path validation. It reuses the same decision table as getValidateWLErrMsg but
        // reports through the callback. Rejections arrive as onFail(0, text); transport or parse
        // problems arrive as onFail(resource id, null).
        String url = API.API_validateWhiteList  + msisdn;
        setValidateWhiteListTempUrl(url);
        ValidateWhiteListCallApi validateWhiteListCallApi = new ValidateWhiteListCallApi();
        validateWhiteListCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                try {
                    // A null body is reported with ERR_API_WL2_2 and no message.
                    if (result == null) {
                        callBack.onFail(R.string.ERR_API_WL2_2, null);
                    } else {

                        // Only the first element of the bracket-wrapped body is read; a body that
                        // is not a JSON object throws and is handled by the catch below.
                        JSONArray ja = new JSONArray("[" + result + "]");
                        JSONObject jj = (JSONObject) ja.get(0);

                        String message = null;
                        String targetPhone = "";
                        // A missing msisdn key throws, but a value equal to the text "null" leaves
                        // targetPhone as "", which only an empty phoneCall can match in the "3"
                        // case.
                        if (jj.getString("msisdn") == null || jj.getString("msisdn").equals("null")) {

                        } else {
                            targetPhone = jj.getString("msisdn");
                        }

                        String valid = jj.getString("valid");
                        // Each recognised code returns right after its callback, so exactly one
                        // callback fires; unrecognised codes fall through to ERR_API_WL2_3.
                        if (valid.equals("0")) {
                            callBack.onSuccess();
                            return;
                        }

                        if (valid.equals("1")) {
                            message = getmContext().getStringByApp(R.array.white_list_check_invalid1) + getmContext().getStringByApp(R.array.white_list_check_invalid1_others);
                            // The resource id 0 signals that the message text, not a resource,
                            // carries the reason.
                            callBack.onFail(0, message);
                            return;
                        }

                        if (valid.equals("3")) {
                            if (tempAdded) {
                                if (phoneCall.equals(targetPhone)) {
                                    callBack.onSuccess();
                                    return;
                                } else {
                                    message = getmContext().getStringByApp(R.array.white_list_check_invalid2);
                                    callBack.onFail(0, message);
                                    return;
                                }
                            } else {
                                message = getmContext().getStringByApp(R.array.white_list_check_invalid2);
                                callBack.onFail(0, message);
                                return;
                            }
                        }

                        if (valid.equals("4")) {
                            if (tempAdded) {
                                callBack.onSuccess();
                                return;
                            } else {
                                message = getmContext().getStringByApp(R.array.white_list_check_invalid4);
                                callBack.onFail(0, message);
                                return;
                            }
                        }

                        if (valid.equals("2")) {
                            message = getmContext().getStringByApp(R.array.white_list_check_invalid3);
                            callBack.onFail(0, message);
                            return;
                        }
                        // Reached for any valid value other than "0" to "4", reported with a
                        // resource id and no text.
                        callBack.onFail(R.string.ERR_API_WL2_3, null);

                    }
                } catch (Exception ex) {
                    // JSON errors, a missing "valid" key and string lookup failures all end here;
                    // getExceptionType chooses the resource id.
                    int errMsgId = CommonUtil.getExceptionType(ex);
                    Log.v("CallGuard_smc", ex.getMessage());
                    callBack.onFail(errMsgId, null);
                    return;
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId, null);
            }
        });
    }

    // API_addWhiteList msisdn name
    public void addWhiteList(String fragmentTag, String msisdn, String nickName) {
        // String.replace swaps every "##1" for the msisdn and every "##2" for the nickname as
        // given, with no encoding on this path.
        String url = API.API_addWhiteList.replace("##1", msisdn).replace("##2", nickName);
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Add results: "1" and "13" each have their own message, and every other value gets
     * ERR_API_WL7_2; "0" is not tested here.
     */
    public int getAddWhiteListErrCode(String result) {
        if (CommonUtil.isEqualTo(result,"1")) {
            return R.string.ERR_API_WL7_1;
        } else {
            if (CommonUtil.isEqualTo(result,"13")) {
                return R.string.ERR_API_WL4_13;
            } else {
                return R.string.ERR_API_WL7_2;
            }
        }
    }

    public String getAddWhiteListTempUrl() {
        return addWhiteListTempUrl;
    }
    public void setAddWhiteListTempUrl(String addWhiteListTempUrl) {
        this.addWhiteListTempUrl = addWhiteListTempUrl;
    }

    // API_addWhiteList msisdn name
    public void callAddWhiteListApi(String msisdn, String nickName, final CommonCallBack callBack) {
        // Uri.encode percent-encodes the nickname, so spaces or characters such as '&' do not
        // break the query. For example, "Mom & Dad" becomes "Mom%20%26%20Dad". The msisdn is
        // inserted unencoded.
        String url = API.API_addWhiteList.replace("##1", msisdn).replace("##2", Uri.encode(nickName));
        setAddWhiteListTempUrl(url);
        // Constructed after setAddWhiteListTempUrl, because AddWhiteListCallApi copies that field
        // when it is created.
        AddWhiteListCallApi addWhiteListCallApi = new AddWhiteListCallApi();
        addWhiteListCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_API_WL7_1;
                    } else {
                        if (CommonUtil.isEqualTo(result,"13")) {
                            errMsgId = R.string.ERR_API_WL4_13;
                        } else {
                            errMsgId = R.string.ERR_API_WL7_2;
                        }
                    }
                    callBack.onFail(errMsgId);
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    public void editWhiteList(String fragmentTag, String msisdn, String nickName) {
        // Same template scheme as addWhiteList, using the edit endpoint; the nickname is inserted
        // without encoding.
        String url = API.API_editWhiteList.replace("##1", msisdn).replace("##2", nickName);
        mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, fragmentTag, getmContext());
        mNetworkFragment.startDownload();
    }

    /**
     * Same mapping as getAddWhiteListErrCode: "1", "13" and everything else map to three messages.
     */
    public int getEditWhiteListErrCode(String result) {
        if (CommonUtil.isEqualTo(result,"1")) {
            return R.string.ERR_API_WL7_1;
        } else {
            if (CommonUtil.isEqualTo(result,"13")) {
                return R.string.ERR_API_WL4_13;
            } else {
                return R.string.ERR_API_WL7_2;
            }
        }
    }

    public void setEditWhiteListTempUrl(String editWhiteListTempUrl) {
        this.editWhiteListTempUrl = editWhiteListTempUrl;
    }
    public String getEditWhiteListTempUrl() {
        return editWhiteListTempUrl;
    }

    // API_editWhiteList msisdn name
    public void callEditWhiteListApi(String msisdn, String nickName, final CommonCallBack callBack) {
        // Encodes the nickname as the add call does, and stores the URL before the task is
        // constructed so the task picks it up.
        String url = API.API_editWhiteList.replace("##1", msisdn).replace("##2", Uri.encode(nickName));
        setEditWhiteListTempUrl(url);
        EditWhiteListCallApi editWhiteListCallApi = new EditWhiteListCallApi();
        editWhiteListCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_API_WL7_1;
                    } else {
                        if (CommonUtil.isEqualTo(result,"13")) {
                            errMsgId = R.string.ERR_API_WL4_13;
                        } else {
                            errMsgId = R.string.ERR_API_WL7_2;
                        }
                    }
                    callBack.onFail(errMsgId);
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    // API_TRACK_wlAddInput
    public void callTrackWlAddInputApi(final TrackingApiCallBack callBack) {
        // Tracking ping for the add-input screen; as with the other pings, a non-"0" result
        // produces onFail followed by onSuccess.
        TrackWlAddInputCallApi trackWlAddInputCallApi = new TrackWlAddInputCallApi();
        trackWlAddInputCallApi.execute(new ApiCallBack() {
            @Override
            public void onSuccessApiResult(String result) {
                if (!CommonUtil.isEqualTo(result,"0")) {
                    int errMsgId;
                    if (CommonUtil.isEqualTo(result,"1")) {
                        errMsgId = R.string.ERR_TRK_WL1_1;
                    } else {
                        errMsgId = R.string.ERR_TRK_WL1_2;
                    }
                    callBack.onFail(errMsgId);
                    callBack.onSuccess();
                } else {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onExceptionApiResult(int errMsgId) {
                callBack.onFail(errMsgId);
            }
        });
    }

    /**
     * The same message callGetWhiteListApi uses for a null body.
     */
    public int getWhiteListErrorCode() {
        return R.string.ERR_API_WL1_4;
    }

    /**
     * Each task takes exactly one ApiCallBack from execute and calls it from doInBackground. The
     * callback therefore runs on the background thread, and the task's own result is always null.
     */
    private class EnableWhiteListOnCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            String url = null;
            try {
                url = API.API_enableWhiteList  + "Y";
                // Any exception from the call, such as a network failure, skips onSuccessApiResult
                // and goes to onExceptionApiResult instead.
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    private class EnableWhiteListOffCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            String url = null;
            try {
                url = API.API_enableWhiteList  + "N";
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_TRACK_wlView
    private class TrackWlViewCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                // The tracking tasks call fixed endpoints and need no prepared URL field.
                String str = APICaller.call(API.API_TRACK_wlView);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    private class GetWhiteListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            String url = null;
            try {
                // Fixed endpoint with no parameters; parsing is left to the callback in
                // callGetWhiteListApi.
                url = API.API_getWhiteList;
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_TRACK_wlViewAdd
    private class TrackWlViewAddCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                String str = APICaller.call(API.API_TRACK_wlViewAdd);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_TRACK_wlViewDel
    private class TrackWlViewDelCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                String str = APICaller.call(API.API_TRACK_wlViewDel);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_TRACK_wlAddInput
    private class TrackWlAddInputCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                String str = APICaller.call(API.API_TRACK_wlAddInput);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_deleteWhiteList msisdn
    private class DeleteWhiteListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        /**
         * A field initializer runs when the task is constructed, which is after
         * callDeleteWhiteListApi has stored the URL and before execute is called.
         */
        private final String url = getDeleteWhiteListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                // The URL was read from the shared field when the task was created, not when it
                // starts; two deletions started close together each send their own URL.
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_validateWhiteList msisdn
    private class ValidateWhiteListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        /**
         * Copied at construction from the field set by callValidateWhiteListApi.
         */
        private final String url = getValidateWhiteListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                // Same rule as the delete task: the validate URL comes from the field at creation,
                // so overlapping validations each send their own msisdn.
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_deleteWhiteList msisdn
    private class DeleteAllWhiteListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        /**
         * Copies the reference stored by callDeleteAllWhiteListApi; the list object itself is not
         * copied, so changes to its contents before the loop runs are still seen.
         */
        private final ArrayList<PhoneData> whiteListToDelete = getWhiteList();
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            String msisdn = "";
            String str;
            // Reads the list stored by setWhiteList at the time the task was created, so a later
            // setWhiteList before the task starts does not change which numbers are deleted.
            ArrayList<PhoneData> whiteList = whiteListToDelete;
            try {
                // The loop bound is the size of the list handed to callDeleteAllWhiteListApi, from
                // which the entries are read.
                for (int i=0;i<whiteList.size();i++) {
                    // Each entry is deleted with its own request, appending its phone to the
                    // delete endpoint, one after another.
                    msisdn = whiteList.get(i).phone;
                    str = APICaller.call(API.API_deleteWhiteList + msisdn);
                    // Reports every individual result, so the caller's callback runs once per
                    // entry deleted.
                    callbacks[0].onSuccessApiResult(str);
                }
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                // An exception on any entry stops the loop; entries processed before it are not
                // rolled back, and later entries are not attempted.
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_addWhiteList msisdn name
    private class AddWhiteListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        /**
         * Copied at construction from the field set by callAddWhiteListApi.
         */
        private final String url = getAddWhiteListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                // The add URL was read from the shared field at creation; an add started before the
                // previous one runs leaves the previous msisdn and name as they were.
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    // API_editWhiteList msisdn name
    private class EditWhiteListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
        /**
         * Copied at construction from the field set by callEditWhiteListApi.
         */
        private final String url = getEditWhiteListTempUrl();
        @Override
        protected Void doInBackground(ApiCallBack ...callbacks ) {
            try {
                // The edit URL was read from the shared field at creation, so overlapping edits
                // each send their own URL.
                String str = APICaller.call(url);
                callbacks[0].onSuccessApiResult(str);
            } catch (Exception ex) {
                int errMsgId = CommonUtil.getExceptionType(ex);
                Log.v("CallGuard_smc", "err:" + ex.getMessage());
                callbacks[0].onExceptionApiResult(errMsgId);
            }
            return null;
        }
    }

    /**
     * Result of callGetWhiteListApi: a sorted list (null if parsing failed) or a string resource
     * id.
     */
    interface GetWhiteListCallback {
        void onSuccess(ArrayList<PhoneData> phoneDataList);
        void onFail(int errResId);
    }

    /**
     * Result of validation: onFail carries either a non-zero resource id with a null message, or 0
     * with the text to show.
     */
    interface ValidateWhiteListCallBack {
        void onSuccess();
        void onFail(int errResId, String message);
    }
}
