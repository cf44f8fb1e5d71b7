/*
 * Validates a phone number with the server and then adds or edits it in the white list, returning
 * the outcome to the calling screen. onCreate reads the add or edit extras into the fields, sets
 * next_api_action and calls checkNetworkStatus, and callApi runs CallAPITask with that action. In
 * one background pass the task validates the number and, if the server accepts it, deletes the old
 * entry or edits it, adds it, and reloads WhiteList from the server. onPostExecute turns the
 * result into an alert or a RESULT_OK Intent, and err_msg and target_phone carry values from the
 * background step to it.
 */
package com.pelterel.callguard.white;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APIAction;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.APIResult;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhiteListCheck extends CustomActivity {

	/**
	 * Holds the localised refusal text; when set, onPostExecute shows it instead of the text for
	 * mErrorCode.
	 */
	protected String err_msg = null;
	protected String validate_result = null;
	protected String target_phone_del = null;
	protected boolean is_from_add = false;
	protected boolean is_from_edit = false;

	private String original_phone = null;
	protected String target_phone = null;
	private String target_name = null;
	private APIAction next_api_action = APIAction.UNKNOWN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();

		// Add mode needs only the number and name; edit mode also needs the number from before the
		// edit, so the task can choose between edit and delete-then-add.
		if (getIntent().hasExtra("EXTRA_ADD_PHONE")) {

			is_from_add = true;
			target_phone = bundle.getString("EXTRA_ADD_PHONE");
			target_name = bundle.getString("EXTRA_ADD_NAME");
			next_api_action = APIAction.VALIDATE_NUM;
			checkNetworkStatus();

		} else if (getIntent().hasExtra(" EXTRA_EDIT_PHONE")) {

			// The edit keys begin with a space, matching the keys WhiteListEdit puts them under,
			// so both sides must change together.
			is_from_edit = true;
			target_phone = bundle.getString(" EXTRA_EDIT_PHONE");
			original_phone = bundle.getString(" EXTRA_EDIT_PHONE_ORIGINAL");
			target_name = bundle.getString(" EXTRA_EDIT_NAME");
			next_api_action = APIAction.VALIDATE_NUM;
			checkNetworkStatus();
		}
	}

	@Override
	protected void callApi() {
		// Only one action is passed; doInBackground reads params[0] and may move on from
		// VALIDATE_NUM to ADD or EDIT within the same run.
		new CallAPITask().execute(new APIAction[] { next_api_action });
	}

	@Override
	protected void roamingYes() {
		callApi();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data Intent nothing happens and this activity stays open, and a login success
		// also leaves it open; a quit is passed up as EXTRA_QUIT, any other RESULT_OK asks the
		// caller to exit, and other result codes send it back to the white list.
		if (data != null) {
			if (data.hasExtra("EXTRA_LOGIN_SUCCEED")) {
				return;
			}
			else if (resultCode == RESULT_OK) {
				if (data.hasExtra("EXTRA_QUIT")) {
					Intent intent1 = new Intent();
					intent1.putExtra("EXTRA_QUIT", true);
					setResult(RESULT_OK, intent1);
					finish();
				}
				else {
					skipNextLanguageCheck();
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);
					intent1.putExtra("EXTRA_EXIT", true);
					finish();
				}
			} else {
				skipNextLanguageCheck();
				Intent intent1 = new Intent();
				intent1.putExtra("EXTRA_SHOW_WHITE_LIST", true);
				setResult(RESULT_OK, intent1);
				finish();
			}
		}
	}

	@Override
	protected void onShowAlertDialogCallback() {
		// Returns RESULT_OK with an empty Intent, so the caller gets none of the list or exit
		// extras.
		setResult(RESULT_OK, new Intent());
		skipNextLanguageCheck();
		finish();
	}

	private class CallAPITask extends AsyncTask<APIAction, Void, APIResult> {

		private int mErrorCode = R.string.ERR_NONE;
		private APIAction mAction = APIAction.UNKNOWN;

		@Override
		protected void onPreExecute() {
			setBusy();
		}

		@Override
		protected APIResult doInBackground(APIAction... params) {
			// Cleared on each run so a message from an earlier run cannot pick this run's dialog.
			err_msg = null;
			mAction = params[0];

			if (mAction == APIAction.VALIDATE_NUM) {
				try {
					String resp = APICaller.call(API.API_validateWhiteList + target_phone);
					if (resp == null) {
						mErrorCode = R.string.ERR_API_WL2_2;
						return APIResult.INVALID;
					}
					// The brackets let a single JSON object parse as a one-element array;
					// {"valid":"0"} becomes [{"valid":"0"}], and element 0 is that object.
					JSONArray ja = new JSONArray('[' + resp + ']');
					JSONObject jo = (JSONObject) ja.get(0);
					// org.json returns a JSON null as the text "null", so target_phone is replaced
					// only when the server sends a real number; that number is then the one stored
					// and returned.
					if (jo.getString("msisdn") != null && !jo.getString("msisdn").equals("null")) {
						target_phone = jo.getString("msisdn");
					}
					validate_result = jo.getString("valid");

					// "0" lets the number through to ADD, or to EDIT in edit mode; changing
					// mAction makes the block below run in this same call.
					if (validate_result.equals("0")) {

						if (is_from_edit) {
							mAction = APIAction.EDIT;
						} else {
							mAction = APIAction.ADD;
						}

					} else if (validate_result.equals("1")) {
						err_msg = getStringByApp(R.array.white_list_check_invalid1) + getStringByApp(R.array.white_list_check_invalid1_others);
						return APIResult.INVALID;

					} else if (validate_result.equals("3")) {

						// "3" is refused for adds and for edits that change the number; an edit
						// that keeps its number goes on to EDIT.
						if (!is_from_edit) {
							err_msg = getStringByApp(R.array.white_list_check_invalid2);
							return APIResult.INVALID;
						}
						else if (!original_phone.equals(target_phone)) {
							err_msg = getStringByApp(R.array.white_list_check_invalid2);
							return APIResult.INVALID;
						} else {
							mAction = APIAction.EDIT;
						}

					} else if (validate_result.equals("4")) {

						// "4" is refused only for adds; in edit mode the edit goes ahead.
						if (!is_from_edit) {
							err_msg = getStringByApp(R.array.white_list_check_invalid4);
							return APIResult.INVALID;
						} else {
							mAction = APIAction.EDIT;
						}

					} else if (validate_result.equals("2")) {

						err_msg = getStringByApp(R.array.white_list_check_invalid3);
						return APIResult.INVALID;

					} else {
						// Any other code leaves err_msg null, so onPostExecute shows the
						// ERR_API_WL2_3 text.
						err_msg = null;
						mErrorCode = R.string.ERR_API_WL2_3;
						return APIResult.INVALID;
					}

				} catch (Exception e) {
					// Any exception, including a field missing from the JSON reply, ends the run
					// as INVALID with an error code derived from the exception.
					mErrorCode = CommonUtil.getExceptionType(e);
					Log.v("CallGuard_smc", e.getMessage());
					return APIResult.INVALID;
				}
			}

			if (mAction == APIAction.ADD || mAction == APIAction.EDIT) {
				try {
					// Starts as the add call and is swapped for the edit call only when an edit
					// keeps the original number.
					String callApiStr = API.API_addWhiteList;

					if (is_from_edit) {
						if (!original_phone.equals(target_phone)) {

							// need delete original phone
							String resp2 = APICaller.call(API.API_deleteWhiteList + original_phone);
							// The delete must answer "0" before the new number is added; "1" and
							// any other reply map to separate error texts and stop the run.
							if (!CommonUtil.isEqualTo(resp2, "0")) {
								if (CommonUtil.isEqualTo(resp2, "1")) {
									mErrorCode = R.string.ERR_API_WL3_5;
								} else {
									mErrorCode = R.string.ERR_API_WL3_6;
								}
								return APIResult.INVALID;
							}
						} else {

							// do edit API
							callApiStr = API.API_editWhiteList;
						}
					}

					// The template holds "##1" for the number and "##2" for the name, which is
					// URL-encoded as UTF-8; a null name makes encode throw, and the catch below
					// reports it.
					String resp2 = APICaller.call(callApiStr.replace("##1", target_phone)
																  .replace("##2", URLEncoder.encode(target_name, "UTF-8")));
					if (!CommonUtil.isEqualTo(resp2, "0")) {
						if (CommonUtil.isEqualTo(resp2, "1")) {
							mErrorCode = R.string.ERR_API_WL7_1;
						} else if (CommonUtil.isEqualTo(resp2, "13")) {
							mErrorCode = R.string.ERR_API_WL4_13;
						} else {
							mErrorCode = R.string.ERR_API_WL7_2;
						}
						return APIResult.INVALID;
					}

					// Only adds make the follow-up sNextTrackApi call, which must also answer "0".
					if (!is_from_edit) {
						resp2 = APICaller.call(sNextTrackApi);
						if (!CommonUtil.isEqualTo(resp2, "0")) {
							if (CommonUtil.isEqualTo(resp2, "1")) {
								mErrorCode = R.string.ERR_TRK_WL1_1;
							} else {
								mErrorCode = R.string.ERR_TRK_WL1_2;
							}
							return APIResult.INVALID;
						}
					}

					// The list is fetched again so WhiteList holds the server's current entries; a
					// null reply or a failed setList ends the run as INVALID.
					resp2 = APICaller.call(API.API_getWhiteList);
					boolean res = WhiteList.setList(resp2);
					if (resp2 == null || !res) {
						mErrorCode = R.string.ERR_API_WL1_3;
						return APIResult.INVALID;
					}

					return APIResult.FINISH;
				} catch (Exception e) {
					mErrorCode = CommonUtil.getExceptionType(e);
					Log.v("CallGuard_smc", e.getMessage());
					return APIResult.INVALID;
				}
			}

			// Reached only when the action was neither VALIDATE_NUM, ADD nor EDIT; onPostExecute
			// then only clears the busy state.
			return APIResult.VALID;
		}

		@Override
		protected void onPostExecute(APIResult result) {
			if (result == APIResult.INVALID) {
				if (err_msg != null) {
					// The dialog is chosen by comparing err_msg with the localised texts: the
					// invalid4 text goes to the white list view, the invalid3 text uses the
					// callback dialog, and any other text finishes this activity.
					if (err_msg.equals(getStringByApp(R.array.white_list_check_invalid4))) {
						showAlertDialogAndGotoWhiteView(null, err_msg);
					}
					else if (err_msg.equals(getStringByApp(R.array.white_list_check_invalid3))) {
						showAlertDialogAndCallback(null, err_msg);
					}
					else {
						skipNextLanguageCheck();
						showAlertDialogWithFinish(null, err_msg);
					}
				}
				else {
					skipNextLanguageCheck();
					showAlertDialogWithFinish(null, getAPIErrorMsg(mErrorCode));
				}
			}
			else if (result == APIResult.FINISH) {
				// The caller gets the number as the server returned it, which may differ from the
				// one typed.
				Intent intent1 = new Intent();
				intent1.putExtra("EXTRA_SHOW_WHITE_LIST", true);
				intent1.putExtra("EXTRA_PHONE_NUM", target_phone);
				setResult(RESULT_OK, intent1);
				skipNextLanguageCheck();
				finish();
			}

			// Runs after every result, so the busy state set in onPreExecute is always cleared.
			dismissBusy();
		}

	}

}
