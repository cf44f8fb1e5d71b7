/*
 * Shows the calls the user received and lets them report one as junk by adding it to a block list
 * through a server request. onResume() fetches the list, and each row's report action starts a
 * validation request for that number. Every request answers twice: updateFromDownload() parses the
 * result into errorCode, validateErrorMsg, validateInfo or receivedPhoneList, and then
 * finishDownloading() reads those fields to decide which dialog or follow-up request comes next.
 * The request name strings tie the two callbacks together. The validation result decides whether
 * the follow-up is a scheduled add or a public block-list add.
 */
package com.pelterel.callguard.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.model.block.BlackListValidateInfo;
import com.pelterel.callguard.model.home.ReceivedPhone;
import com.pelterel.callguard.service.ErrorManager;
import com.pelterel.callguard.service.block.BlockListManager;
import com.pelterel.callguard.service.home.HomeManager;
import com.pelterel.callguard.service.reportJunkCall.BlockJunkCallsManager;
import com.pelterel.callguard.ui.BaseActivity;
import com.pelterel.callguard.ui.Loading;
import com.pelterel.callguard.ui.MessageDialog;
import com.pelterel.callguard.ui.block.ExceptionalListActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportJunkCallActivity extends BaseActivity implements ReportJunkRecyclerAdapter.ReportJunkCallBack {

	@BindView(R.id.back_btn)
	ImageView backBtn;

	@BindView(R.id.reportJunkRecyclerView)
	RecyclerView reportJunkRecyclerView;

	@BindView(R.id.title)
	TextView title;

	/**
	 * The managers are fetched again on every onResume(), not once in onCreate(), so they are
	 * never null when a request is made after resume.
	 */
	private HomeManager homeManager;
	/**
	 * Set only by the validation response. It is read again later inside the confirm handler and
	 * by the scheduled-add parsing.
	 */
	private BlackListValidateInfo validateInfo = null;
	private BlockJunkCallsManager blockJunkCallsManager;
	private BlockListManager blockListManager;
	/**
	 * Reset to 0 at the start of each updateFromDownload(). Any non-zero value is an error code
	 * from the matching manager, or -1 when the validation response could not be parsed.
	 */
	private int errorCode;
	private String validateErrorMsg;
	private List<ReceivedPhone> receivedPhoneList;
	private ReportJunkRecyclerAdapter reportJunkRecyclerAdapter;
	private boolean isFromBarLastCaller = false;

	/**
	 * The call chosen in onReportJunk(). Every later callback reads this row, so a list fetched
	 * again meanwhile (on resume) does not change the number reported.
	 */
	private ReceivedPhone targetPhone;

	@Override
	public void customBindView() {
		super.customBindView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_junk);
		configureEdgeToEdge(R.id.layoutRoot);
		customBindView();
		ButterKnife.bind(this);
		if (backBtn != null) {
			backBtn.setVisibility(View.VISIBLE);
		}

		receivedPhoneList = new ArrayList<ReceivedPhone>();

		setupRecyclerAdapter();

	}

	protected void onResume() {
		super.onResume();
		homeManager = HomeManager.getHomeManager(this);
		blockJunkCallsManager = BlockJunkCallsManager.getBlockJunkCallsManager(this);
		blockListManager = BlockListManager.getBlockListManager(this);

		// The title mode is read from the launching intent on each resume. With no extras it falls
		// back to the plain report title.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			isFromBarLastCaller = extras.getBoolean("EXTRA_IS_FROM_BAR_LAST_CALLER", false);
		}else{
			isFromBarLastCaller = false;
		}

		setLayoutText();
		// Shows the loading overlay. finishDownloading() dismisses it once the received-calls
		// response arrives.
		getReceivedPhoneList();

	}

	private void setLayoutText(){
		if(isFromBarLastCaller){
			title.setText(getStringByApp(R.array.component_bar_last_call_title));
		}else{
			title.setText(getStringByApp(R.array.report_junk_call));
		}
	}

	@OnClick(R.id.backDetect)
	public void onBackButtonClick() {
		finish();
	}

	public void onBackPressed() {
		finish();
	}

	private void getReceivedPhoneList(){

		Loading.show(ReportJunkCallActivity.this);
		homeManager.getReceivedCalls("API_GET_RECEIVED_CALL");
	}

	private void setupReceivedPhoneList(){

		// An empty list still gets a new adapter, so old rows are cleared before the empty notice
		// appears.
		if(receivedPhoneList!= null && receivedPhoneList.size() >= 0){

			reportJunkRecyclerAdapter = new ReportJunkRecyclerAdapter(receivedPhoneList, isFromBarLastCaller);
			reportJunkRecyclerView.setAdapter(reportJunkRecyclerAdapter);

			if(receivedPhoneList.size() == 0){
				MessageDialog.show(this, getStringByApp(R.array.black_list_block_last_invalid5));
			}
		}

	}

	/**
	 * Runs in onCreate() before any data exists. It installs the vertical layout manager and an
	 * adapter over the empty list. setupReceivedPhoneList() later swaps in a new adapter without
	 * touching the layout manager.
	 */
	private void setupRecyclerAdapter() {
		if(receivedPhoneList != null){
			reportJunkRecyclerAdapter = new ReportJunkRecyclerAdapter(receivedPhoneList, isFromBarLastCaller);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);

			reportJunkRecyclerView.setLayoutManager(llm);

			reportJunkRecyclerView.setAdapter(reportJunkRecyclerAdapter);
		}
	}

	@Override
	public void updateFromDownload(String result, String name) {
		// Both outcome fields are cleared first, so a value left over from an earlier request
		// cannot leak into this one.
		errorCode = 0;
		validateErrorMsg = null;
		switch (name) {
			case "API_GET_RECEIVED_CALL":
				if (result != null) {
					// On success the list object is replaced, not filled in place. That is why
					// setupReceivedPhoneList() has to build a new adapter around it.
					receivedPhoneList = ReceivedPhone.parseReceivedPhone(this, result);
				} else {
					errorCode = homeManager.getReceivedCallsErrorCode();
				}
				break;
			case "API_addPublicBlackList":
				if (ErrorManager.hasError(result)) {
					errorCode = blockJunkCallsManager.getAddPublicBlackListErrorCode(result);
				}
				break;
			case "API_scheduleAddBlackList":
				boolean isDirectAdd = false;
				// This reads validateInfo from the earlier validation response. A result of
				// exactly "4" tells the error parser that this was a direct add.
				if (validateInfo.validateResult.equals("4")) {
					isDirectAdd = true;
				}
				if (ErrorManager.hasError(result)) {
					errorCode = blockJunkCallsManager.getScheduleAddBlackList(result, isDirectAdd);
				}
				break;
			case "API_validateBlackList":
				validateInfo = null;
				if (result != null) {
					validateInfo = BlackListValidateInfo.parseBlackListValidateInfo(result);
				}

				// The codes are matched by their first character only. For example, a result of
				// "42" takes the "4" branch. The message chosen here is what finishDownloading()
				// uses to pick a dialog.
				if (validateInfo != null && validateInfo.isByPass) {
					if (sApplication.isLiteVersion()) {
						// nothing to report in the lite version
					} else if (validateInfo.validateResult.indexOf("2") == 0) {
						validateErrorMsg = getStringByApp(R.array.black_list_block_last_invalid2);
					} else if (validateInfo.validateResult.indexOf("3") == 0) {
						validateErrorMsg = getStringByApp(R.array.black_list_block_last_invalid3);
					} else if (validateInfo.validateResult.indexOf("4") == 0) {
						validateErrorMsg = getStringByApp(R.array.black_list_block_last_invalid4);
					} else if (validateInfo.validateResult.indexOf("6") == 0) {
						validateErrorMsg = getStringByApp(R.array.black_list_block_last_invalid5);
					} else if (validateInfo.validateResult.indexOf("9") == 0) {
						// no message for this result
					} else {
						validateErrorMsg = blockJunkCallsManager.getValidateLastBlackListErrorMsg(validateInfo);
					}
				} else if (validateInfo != null && !validateInfo.isByPass) {
					if (validateInfo.validateResult.indexOf("8") == 0) {//Number exists in grey list
						validateErrorMsg = getStringByApp(R.array.global_list_exist_in_grey);
					} else if (validateInfo.validateResult.indexOf("4") == 0) {
						validateErrorMsg = getStringByApp(R.array.black_list_block_last_invalid4);
					} else if (validateInfo.validateResult.indexOf("2") == 0) {
						validateErrorMsg = getStringByApp(R.array.black_list_block_collective_done_desc_lite);
					}
				} else {
					// A null or unparseable validation response is reported as -1.
					// finishDownloading() then shows the general error.
					errorCode = -1;
				}
				break;
		}
	}

	@Override
	public void finishDownloading(String method, boolean success) {

		if (success) {
			switch (method) {
				case "API_GET_RECEIVED_CALL":
					// Only errorCode is checked here, because updateFromDownload() has already
					// swapped in the new list when the request succeeded.
					if (errorCode == 0) {
						setupReceivedPhoneList();
					} else {
						MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
					}
					Loading.dismiss();
					break;
				case "API_scheduleAddBlackList":
					if (errorCode == 0) {
						facebookShareDialog();
					} else {
						MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
					}
					Loading.dismiss();
					break;
				case "API_addPublicBlackList":
					if (errorCode == 0) {
						// Marks the block list for reloading before the completion dialog is
						// shown.
						sApplication.setBLNeedRefresh(true);

						facebookShareDialog();

					} else {
						MessageDialog.show(this, ErrorManager.getAPIErrorMsg(this, errorCode));
					}
					Loading.dismiss();
					break;
				case "API_validateBlackList":
					// Once the validation came back, a null or empty message, or the grey-list
					// notice, all lead to the confirmation dialog. For the grey list, the follow-up
					// offer to open the list is made inside the confirm handler.
					if (errorCode == 0 && (validateErrorMsg == null || validateErrorMsg.equals("") || validateErrorMsg.equals(getStringByApp(R.array.global_list_exist_in_grey)))) {

						// ##1 is replaced by the number to report. A number starting with "852"
						// loses those three characters first, so "85291234567" is formatted from
						// "91234567". Unknown callers show the lower-cased unknown label instead.
						final String blockLastTemplate1 = getStringByApp(R.array.junk_report_last_msg);
						String showMessage;
						if (targetPhone.isUnknown.equals("Y")) {
							showMessage = blockLastTemplate1.replace("##1", getStringByApp(R.array.report_junk_unknown).toLowerCase());
						} else {
							if (targetPhone.msisdn.indexOf("852") == 0) {
								showMessage = blockLastTemplate1.replace("##1",CommonUtil.changePhoneFormatInHome(targetPhone.msisdn.substring(3)));
							} else {
								showMessage = blockLastTemplate1.replace("##1", CommonUtil.changePhoneFormatInHome(targetPhone.msisdn));
							}

						}
						// Answering yes runs a second branch on validateInfo. Unlike the prefix
						// matching in updateFromDownload(), this one uses exact matches: "4" and
						// "0" start a scheduled add with the direct flag on or off, and any other
						// bypass result shows a general error.
						MessageDialog.show(this, showMessage, getStringByApp(R.array.component_yes2), getStringByApp(R.array.component_no2), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startTracking("13");
								Loading.show(ReportJunkCallActivity.this);
								MessageDialog.dismiss();

								String phone = targetPhone.msisdn;
								boolean isUnknown = targetPhone.isUnknown.equals("Y");

								if (validateInfo.isByPass) {
									// In the lite version no request is sent. The completion
									// dialog is shown straight away.
									if (sApplication.isLiteVersion()) {
										facebookShareDialog();
										Loading.dismiss();
									} else {
										if (validateInfo.validateResult.equals("4")) {
											blockJunkCallsManager.scheduleAddBlackList("API_scheduleAddBlackList", phone, isUnknown,true);

										} else if (validateInfo.validateResult.equals("0")) {

											blockJunkCallsManager.scheduleAddBlackList("API_scheduleAddBlackList", phone, isUnknown,false);
										} else{
											MessageDialog.show(ReportJunkCallActivity.this,getStringByApp(R.array.general_error));
											Loading.dismiss();
										}
									}
								} else {
									// Only a non-bypass result starting with "8" reaches this
									// point. It offers to open ExceptionalListActivity and closes
									// this screen if the user accepts.
									if(validateInfo != null && !validateInfo.isByPass && validateInfo.validateResult.indexOf("8") == 0){ //number exists in grey list
										MessageDialog.show2Buttons(ReportJunkCallActivity.this, getStringByApp(R.array.global_list_exist_in_grey), getStringByApp(R.array.go_greylist), getStringByApp(R.array.component_cancel), true, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Go to grey list
												MessageDialog.dismiss();
												Intent exceptionalListIntent = new Intent(ReportJunkCallActivity.this, ExceptionalListActivity.class);
												startActivity(exceptionalListIntent);
												finish();
											}
										});
										Loading.dismiss();
									}else{
										blockJunkCallsManager.addPublicBlackList("API_addPublicBlackList", phone, isUnknown);
									}
								}

							}
						});
						// The overlay is hidden while the confirmation waits. The yes handler
						// shows it again before it sends its request.
						Loading.dismiss();
					} else if (errorCode == 0 && validateErrorMsg.equals(getStringByApp(R.array.black_list_block_collective_done_desc_lite))) {

						// The lite message was set for non-bypass results starting with "2".
						// Outside the lite version it is replaced by the full completion text,
						// with ## filled by the number or the unknown label.
						if (!app.isLiteVersion()) {
							String phone = targetPhone.msisdn;
							boolean isUnknown = targetPhone.isUnknown.equals("Y");
							validateErrorMsg = getStringByApp(R.array.black_list_block_collective_done_desc);
							if (isUnknown) {
								validateErrorMsg = validateErrorMsg.replace("##", getStringByApp(R.array.nuisance_unknown));
							} else {
								validateErrorMsg = validateErrorMsg.replace("##", phone);
							}
						}

						MessageDialog.showWithoutCancel(this, validateErrorMsg, getStringByApp(R.array.back_btn), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageDialog.dismiss();
							}
						});
						Loading.dismiss();
					} else {
						// Left over are a non-zero errorCode, shown as the general error, and any
						// other non-empty validation message, shown as it is.
						Loading.dismiss();
						if (errorCode != 0) {
							MessageDialog.show(this, getStringByApp(R.array.general_error));
						} else {
							MessageDialog.show(this, validateErrorMsg);
						}
					}
					break;
				// Does the same scheduled or public add as the confirm handler, but with no
				// confirmation dialog and no grey-list check.
				case "validateBlackListDirectAdd":
					Loading.show(ReportJunkCallActivity.this);
					MessageDialog.dismiss();

					String phone = targetPhone.msisdn;
					boolean isUnknown = targetPhone.isUnknown.equals("Y");

					if (validateInfo.isByPass) {
						if (validateInfo.validateResult.equals("4")) {
							blockJunkCallsManager.scheduleAddBlackList("API_scheduleAddBlackList", phone, isUnknown,true);
						} else if (validateInfo.validateResult.equals("0")) {
							blockJunkCallsManager.scheduleAddBlackList("API_scheduleAddBlackList", phone, isUnknown,false);
						} else{
							MessageDialog.show(this, getStringByApp(R.array.general_error));
							Loading.dismiss();
						}

					} else {
						blockJunkCallsManager.addPublicBlackList("API_addPublicBlackList", phone, isUnknown);
					}
					break;
			}
		} else {
			// Any request that did not succeed sends the user to login(true), whichever request it
			// was.
			login(true);
		}

	}

	/**
	 * Shows the completion notice for targetPhone, with ## filled in. The lite version shows the
	 * shorter lite text instead. The notice has a single back button that only closes it.
	 */
	private void facebookShareDialog(){
		String phone = targetPhone.msisdn;
		boolean isUnknown = targetPhone.isUnknown.equals("Y");

		String message="";
		message = getStringByApp(R.array.black_list_block_collective_done_desc);
		if (isUnknown) {
			message = message.replace("##", getStringByApp(R.array.nuisance_unknown));
		} else {
			message = message.replace("##", phone);
		}

		MessageDialog.showWithoutCancel(this, app.isLiteVersion()? getStringByApp(R.array.black_list_block_collective_done_desc_lite) : message, getStringByApp(R.array.back_btn), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog.dismiss();
			}
		});

	}

	private void shareToFacebook() {

		// ##1 is replaced by sApplication.getLast30Total(). The share link is added after a blank
		// line and sent to the system share chooser as plain text.
		String shareMsg = getStringByApp(R.array.home_share_desc).replace("##1",sApplication.getLast30Total()+"");
		shareMsg=shareMsg+"\n\n";

		Uri shareShopUrl = Uri.parse("https://shop.vendor.example/"+getStringByApp(R.array.share_link_lang)+"/cyber_security/");
		Intent share = new Intent(Intent.ACTION_SEND, shareShopUrl);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getStringByApp(R.array.component_app_name));
		share.putExtra(Intent.EXTRA_TEXT, shareMsg + shareShopUrl);
		startActivity(Intent.createChooser(share, getStringByApp(R.array.component_share)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		// Returns true only for the back key, which means it was handled here. Other keys return
		// false and go on to their normal handling.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onReportJunk(int position) {
		Loading.show(ReportJunkCallActivity.this);
		// The row is fixed here. The follow-up requests and dialogs read targetPhone, not the list
		// position.
		targetPhone = receivedPhoneList.get(position);
		// validateInfo and targetPhone must stay unchanged until the resulting dialogs finish,
		// since the follow-up requests read both.
		blockListManager.validateBlackList("API_validateBlackList", receivedPhoneList.get(position).msisdn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of RESULT_OK for request code 1 closes this screen too. Other codes and results
		// are ignored.
		if (requestCode == 1){
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
}
