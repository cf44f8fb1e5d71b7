/*
 * Sends block-list requests to the server and turns the replies into display rows or string
 * resource ids for error messages. It uses two request styles. In the first, a method builds a URL
 * and hands it to a NetworkFragment, the reply goes to the handler named by the callback item, and
 * the caller applies a matching get...ErrorCode mapper itself. In the second, a call...Api method
 * starts an AsyncTask whose doInBackground calls APICaller and passes the raw reply code, or an
 * exception type, to an ApiCallBack that picks the resource id. One shared instance holds the
 * activity given on the latest getBlockListManager call, plus fields that carry each request's
 * inputs into the task it creates. A reply code of "0" means success, and "1" and other codes
 * select different messages.
 */
package com.pelterel.callguard.service.block;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APIAction;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.APIResult;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.comm.Hardcode;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.model.block.BlackListValidateInfo;
import com.pelterel.callguard.service.ApiCallBack;
import com.pelterel.callguard.service.CommonCallBack;
import com.pelterel.callguard.service.ToggleButtonCallBack;
import com.pelterel.callguard.service.TrackingApiCallBack;
import com.pelterel.callguard.service.network.NetworkFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one shared instance. Several requests keep their inputs in fields here, and the background
 * tasks they start read those fields when created, so a later request does not change an earlier one.
 */
public class BlockListManager {

	/**
	 * Created lazily on the first getBlockListManager call and never cleared afterwards.
	 */
	private static BlockListManager mBlockListManager = null;
	/**
	 * Each NetworkFragment-based method overwrites this with the fragment it has just started.
	 */
	private NetworkFragment mNetworkFragment;
	/**
	 * Supplies the fragment manager and the string lookups. It is replaced on every
	 * getBlockListManager call, so requests use whichever activity fetched the manager most
	 * recently.
	 */
	private CustomActivity mContext;
	/**
	 * Written by callDeleteSingleBlackListApi and callDeleteAllBlackListApi, and read by the field
	 * initializers of the two delete tasks when they are constructed.
	 */
	private ArrayList<PhoneData> phoneList;
	/**
	 * Row index into phoneList for a single delete. It is only meaningful together with the list
	 * stored in the same call.
	 */
	private int positionToBeDeleted;
	/**
	 * Holds the unknown flag and the number for a specific delete, which
	 * DeleteSpecificBlackListNumberCallApi copies at construction.
	 */
	private boolean isDeletedFromUnknown;
	private String phoneToBeDeleted;
	/**
	 * Fully built add and edit URLs, with placeholders already replaced, which AddBlackListCallApi
	 * and EditBlackListCallApi copy when constructed.
	 */
	private String addBlackListTempUrl;
	private String editBlackListTempUrl;

	/**
	 * ValidateBlackListPhoneCallApi reads these two fields inside doInBackground rather than at
	 * construction, so it sees whatever values they hold when the task actually runs.
	 */
	private String phoneNoToBeValidated;
	private APIAction validationType;

	/**
	 * Not synchronized. The context is overwritten on every call, so a caller must fetch the
	 * manager with its current activity before starting any request that needs one.
	 */
	static public BlockListManager getBlockListManager(CustomActivity context){
		if(mBlockListManager == null)
			mBlockListManager = new BlockListManager();

		mBlockListManager.setmContext(context);
		return mBlockListManager;
	}
	
	private CustomActivity getmContext() {
		return mContext;
	}

	private void setmContext(CustomActivity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Starts the block-list view tracking call. The ApiCallBack below runs on the task's worker
	 * thread, so callBack methods are called off the UI thread.
	 */
	public void callTrackBlockListApi(final TrackingApiCallBack callBack){
		BlockListManager.TrackBlockListCallApi mTrackBlockListCallApi = new TrackBlockListCallApi();
		mTrackBlockListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {

				// On a non-zero code, "1" keeps ERR_TRK_BL2_1 and any other code switches to
				// ERR_TRK_BL2_2. onFail is then followed by onSuccess, so the caller continues in
				// both cases, while an exception gives only onFail with the exception type.
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_TRK_BL2_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						
					}else{
						defaultErrorResId = R.string.ERR_TRK_BL2_2;
					}
					callBack.onFail(defaultErrorResId);
					callBack.onSuccess();
				}else{
					callBack.onSuccess();
				}
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
			}
		});
	}
	
	/**
	 * The reply goes to whichever handler owns callBackItemTemp. That handler is expected to turn
	 * the body into rows with parseBlackList.
	 */
	public void getBlackList(String callBackItemTemp){
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), API.API_getBlackList, callBackItemTemp, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Uses the unknown_number resource as the base label for unknown numbers whose name is blank.
	 */
	public ArrayList<PhoneData> parseBlackList(String phoneListString){
		return getPhoneDataList(phoneListString, getmContext().getStringByApp(R.array.unknown_number));
	}
	
	/**
	 * Wraps the input in brackets so it may hold one JSON object or several comma-separated ones,
	 * and reads each object's "result" array as rows. For example, {"result":[...]} becomes
	 * [{"result":[...]}]. A null input gives an empty list, any parse failure gives null, and
	 * otherwise the list comes back sorted by display text, ignoring case.
	 */
	private ArrayList<PhoneData> getPhoneDataList(String phones, String unknownNumberLabel) {
		ArrayList<PhoneData> phoneList = new ArrayList<PhoneData>();
		if (phones == null) return phoneList;
		try {
			JSONArray json = new JSONArray("["+phones+"]");
			// Declared outside both loops, so the numbering of unnamed unknown rows runs across
			// all objects in input order, before sorting. With label L, the first two such rows
			// become "L (1)" and "L (2)".
			int cntUnknownName = 0;
			for (int i=0;i<json.length();i++) {
				JSONArray listJson = ((JSONObject)json.get(i)).getJSONArray("result");
				for (int j=0;j<listJson.length();j++) {
					JSONObject obj = (JSONObject)listJson.get(j);
					PhoneData phone = new PhoneData();
					// getString throws when a key is missing. That throw aborts the whole parse
					// and makes the method return null.
					phone.name = obj.getString("name");
					phone.phone = obj.getString("msisdn");
					phone.update_on = obj.getString("updatedOn");
					phone.is_unknown = false;
					phone.is_empty_name = false;
					// Only the exact string "Y" marks a row as unknown. Any other value leaves
					// is_unknown false.
					if (obj.getString("unknown").equals("Y")) {
						phone.is_unknown = true;
						if (phone.name.trim().length()==0) {
							cntUnknownName++;
							phone.name = unknownNumberLabel+" ("+cntUnknownName+")";
							phone.is_empty_name = true;
						}
					}
					// After the relabelling above, an unknown row always has a non-blank name. So
					// show_phone ends up true only for known rows whose name is blank.
					if (phone.name==null) {
						phone.show_phone = true;
					} else if (phone.name.trim().length()==0) {
						phone.show_phone = true;
					} else 
						phone.show_phone = false;
					if (phone.show_phone) {
						// Drop the "852" country code from local numbers for display
						if (phone.phone.startsWith("852") && phone.phone.length()==11) {
							phone.display = phone.phone.substring(3, phone.phone.length());
						} else {
							phone.display = phone.phone;
						}
					} else {
						phone.display = phone.name;
					}
					phoneList.add(phone);
				}
			}
		}catch(Exception e) {
			// Any exception, including a cast failure on a non-object element, discards every row
			// already parsed. Callers must therefore handle a null return.
			Log.v("CallGuard_smc", "err:"+e.getMessage());
			return null;
		}
		// Compares display strings ignoring case. Collections.sort is stable, so rows that compare
		// equal keep their input order.
		Collections.sort(phoneList, new Comparator<PhoneData>()
		{
			@Override
			public int compare(PhoneData s1, PhoneData s2) {
				if (s1.display.compareToIgnoreCase(s2.display)>0) 
					return 1;
				else if (s1.display.compareToIgnoreCase(s2.display)<0) 
					return -1;
				else
					return 0;
			}
		});

		return phoneList;
	}

	/**
	 * Starts the block-list "view add" tracking call. onSuccess is called after every reply code,
	 * including "0", and a non-zero code adds an earlier onFail: "1" gives ERR_TRK_BLV2_1 and
	 * other codes give ERR_TRK_BLV2_2.
	 */
	public void callTrackBlockListViewAddApi(final TrackingApiCallBack callBack){
		BlockListManager.TrackBlockListViewAddCallApi mTrackBlockListViewAddCallApi = new TrackBlockListViewAddCallApi();
		mTrackBlockListViewAddCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {

				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_TRK_BLV2_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						
					}else{
						defaultErrorResId = R.string.ERR_TRK_BLV2_2;
					}
					callBack.onFail(defaultErrorResId);
				}
				callBack.onSuccess();

				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}
	
	/**
	 * Starts the "view delete" tracking call with the same pattern, using ERR_TRK_BLV1_1 for code
	 * "1" and ERR_TRK_BLV1_2 otherwise. onSuccess follows in both the failure and success paths.
	 */
	public void callTrackBlockListViewDelApi(final TrackingApiCallBack callBack){
		BlockListManager.TrackBlockListViewDelCallApi mTrackBlockListViewDelCallApi = new TrackBlockListViewDelCallApi();
		mTrackBlockListViewDelCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {

				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_TRK_BLV1_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						
					}else{
						defaultErrorResId = R.string.ERR_TRK_BLV1_2;
					}
					callBack.onFail(defaultErrorResId);
					callBack.onSuccess();
				}else{
					callBack.onSuccess();
				}
				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * The phone is appended to the end of the chosen endpoint without encoding. The row's
	 * is_unknown flag picks the unknown endpoint or the normal delete endpoint. An invalid
	 * position throws IndexOutOfBoundsException on the caller's thread before any request starts.
	 */
	public void delBlackListSingle(String callBackItem, ArrayList<PhoneData> myDataList, int position){
		String apiLink = "";
		if (myDataList.get(position).is_unknown) {
			apiLink = API.API_deleteUnknownBlackList+myDataList.get(position).phone;
		} else {
			apiLink = API.API_deleteBlackList+myDataList.get(position).phone;
		}
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), apiLink, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}
	
	/**
	 * Maps a failed delBlackListSingle reply to one of four ids, chosen by whether the code is "1"
	 * and whether the row is unknown. Code "0" is not special-cased, so callers must check for
	 * success first. For example, code "5" on an unknown row gives ERR_API_BLV4_2.
	 */
	public int getDelBlackListSingleErrorCode(String errorCode, ArrayList<PhoneData> myDataList, int position){
		int defaultErrorResId = R.string.ERR_API_BLV1_1;
		
		if(CommonUtil.isEqualTo(errorCode, "1")){
			if (myDataList.get(position).is_unknown) {
				defaultErrorResId = R.string.ERR_API_BLV4_1;
			} else {
				defaultErrorResId = R.string.ERR_API_BLV1_1;
			}
			
		}else{
			if (myDataList.get(position).is_unknown) {
				defaultErrorResId = R.string.ERR_API_BLV4_2;
			} else {
				defaultErrorResId = R.string.ERR_API_BLV1_2;
			}
		}
		
		return defaultErrorResId;
		
	}
	
	private void setPhoneList(ArrayList<PhoneData> phoneList){
		this.phoneList = phoneList;
	}

	private ArrayList<PhoneData> getPhoneList(){
		return phoneList;
	}
	
	private void setPositionToBeDeleted(int position){
		positionToBeDeleted = position;	
	}
	
	private int getPositionToBeDeleted(){
		return positionToBeDeleted;
	}
	
	/**
	 * The list and position are stored in fields, and the task reads them when it is created.
	 * Calling again before that task runs does not change which row it deletes.
	 */
	public void callDeleteSingleBlackListApi(final ArrayList<PhoneData> listData, final int position, final DeleteBlockListCallBack callBack) {
		setPhoneList(listData);
		setPositionToBeDeleted(position);
		// The task must be created after both setters, because its field initializers copy
		// phoneList and positionToBeDeleted at construction.
		BlockListManager.DeleteSingleBlackListCallApi mDeleteSingleBlackListCallApi = new DeleteSingleBlackListCallApi();
		// On the worker thread, code "0" leads only to onSuccess and any other code only to
		// onFail. An exception or a bad position gives onFail with the exception type.
		mDeleteSingleBlackListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				
				// The error mapping reads this call's own list and position, as
				// getDelBlackListSingleErrorCode does.
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_BLV1_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						if (listData.get(position).is_unknown) {
							defaultErrorResId = R.string.ERR_API_BLV4_1;
						} else {
							defaultErrorResId = R.string.ERR_API_BLV1_1;
						}
						
					}else{
						if (listData.get(position).is_unknown) {
							defaultErrorResId = R.string.ERR_API_BLV4_2;
						} else {
							defaultErrorResId = R.string.ERR_API_BLV1_2;
						}
					}
					callBack.onFail(defaultErrorResId);
					return;
				}
				callBack.onSuccess();
				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}
	
	/**
	 * Same as delBlackListSingle, except that the caller passes the unknown flag and the number
	 * directly instead of a list row.
	 */
	public void delBlackListSpecific(String callBackItem, boolean unknown, String phone){
		String apiLink = "";
		if (unknown) {
			apiLink = API.API_deleteUnknownBlackList+phone;
		} else {
			apiLink = API.API_deleteBlackList+phone;
		}
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), apiLink, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}
	
	/**
	 * Mapper for delBlackListSpecific replies. Code "1" gives BL6_1 for unknown and BL4_1 for
	 * known numbers, and any other code gives BL6_2 or BL4_2. Check for "0" before calling it.
	 */
	public int getDelBlackListSpecificErrorCode(String errorCode, boolean unknown){
		int defaultErrorResId = R.string.ERR_API_BL4_1;
		
		if(CommonUtil.isEqualTo(errorCode, "1")){
			if (unknown) {
				defaultErrorResId = R.string.ERR_API_BL6_1;
			} else {
				defaultErrorResId = R.string.ERR_API_BL4_1;
			}
			
		}else{
			if (unknown) {
				defaultErrorResId = R.string.ERR_API_BL6_2;
			} else {
				defaultErrorResId = R.string.ERR_API_BL4_2;
			}
		}
	
		return defaultErrorResId;
		
	}

	private boolean getisDeletedFromUnknown(){
		return isDeletedFromUnknown;
	}

	private void setisDeletedFromUnknown(boolean isDeletedFromUnknown){
		this.isDeletedFromUnknown = isDeletedFromUnknown;	
	}
	
	private String getPhoneToBeDeleted(){
		return phoneToBeDeleted;
	}
	
	private void setPhoneToBeDeleted(String phoneToBeDeleted){
		this.phoneToBeDeleted = phoneToBeDeleted;	
	}
	
	/**
	 * The flag passed in is used directly for the error mapping. The number is stored in a field
	 * that the task reads when it is created.
	 */
	public void callDeleteSpecificBlackListNumberApi(final boolean isDeletedFromUnknown, String phoneToBeDeleted, final DeleteBlockListCallBack callBack){
		setisDeletedFromUnknown(isDeletedFromUnknown);
		setPhoneToBeDeleted(phoneToBeDeleted);
		// Constructed after both setters, so the task's initializers capture this call's flag and
		// number.
		BlockListManager.DeleteSpecificBlackListNumberCallApi mDeleteSpecificBlackListNumberCallApi = new DeleteSpecificBlackListNumberCallApi();
		mDeleteSpecificBlackListNumberCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				
				// Uses the final parameter rather than the field, so the message matches this
				// request even if another call has changed the field in the meantime.
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_BL4_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						if (isDeletedFromUnknown) {
							defaultErrorResId = R.string.ERR_API_BL6_1;
						} else {
							defaultErrorResId = R.string.ERR_API_BL4_1;
						}
						
					}else{
						if (isDeletedFromUnknown) {
							defaultErrorResId = R.string.ERR_API_BL6_2;
						} else {
							defaultErrorResId = R.string.ERR_API_BL4_2;
						}
					}
					callBack.onFail(defaultErrorResId);
					return;
				}
				callBack.onSuccess();
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * Replaces every occurrence of ##1 with the phone, ##2 with Y or N for unknown, and ##3 with
	 * the name. Here the name is inserted as given, while callAddBlackListApi passes it through
	 * Uri.encode first.
	 */
	public void addBlackList(String callBackItem, String targetPhone, String targetName, boolean unknown){
		String url = API.API_addBlackList.replace("##1", targetPhone);
		if (unknown) {
			url = url.replace("##2", "Y");
		} else {
			url = url.replace("##2", "N");
		}
		url = url.replace("##3", targetName);
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Code "13" maps to ERR_API_BL1_13 whatever isFromLastCall is. Code "1" and all other codes
	 * choose the BLC1 variants when the add came from the last call and the BL1 variants
	 * otherwise. For example, code "2" with isFromLastCall false gives ERR_API_BL1_2.
	 */
	public int getAddBlackListErrorCode(String errorCode, boolean isFromLastCall){
		int defaultErrorResId = R.string.ERR_API_BLC1_1;
		
		if(CommonUtil.isEqualTo(errorCode, "1")){
			if(isFromLastCall){
				defaultErrorResId = R.string.ERR_API_BLC1_1;
			}else{
				defaultErrorResId = R.string.ERR_API_BL1_1;
			}
			
		}else if(CommonUtil.isEqualTo(errorCode, "13")){
			defaultErrorResId = R.string.ERR_API_BL1_13;
		}else{
			if(isFromLastCall){
				defaultErrorResId = R.string.ERR_API_BLC1_2;
			}else{
				defaultErrorResId = R.string.ERR_API_BL1_2;
			}
		}
		
		return defaultErrorResId;
		
	}

	private String getAddBlackListTempUrl(){
		return addBlackListTempUrl;
	}
	
	private void setAddBlackListTempUrl(String url){
		this.addBlackListTempUrl = url;
	}
	
	/**
	 * Builds the same URL as addBlackList, but percent-encodes the name, so "A B" goes in as
	 * "A%20B". It then starts a task that sends that URL.
	 */
	public void callAddBlackListApi(String targetPhone, String targetName, boolean unknown, final boolean isFromLastCall, final CommonCallBack callBack){
		String url = API.API_addBlackList.replace("##1", targetPhone);
		if (unknown) {
			url = url.replace("##2", "Y");
		} else {
			url = url.replace("##2", "N");
		}
		url = url.replace("##3", Uri.encode(targetName));
		// Must happen before the task is constructed, because AddBlackListCallApi copies the
		// stored URL in its field initializer.
		setAddBlackListTempUrl(url);
		
		BlockListManager.AddBlackListCallApi mAddBlackListCallApi = new AddBlackListCallApi();
		mAddBlackListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				// The error mapping repeats getAddBlackListErrorCode, with isFromLastCall captured
				// from this call. Each reply produces exactly one onFail or one onSuccess.
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_BLC1_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						if(isFromLastCall){
							defaultErrorResId = R.string.ERR_API_BLC1_1;
						}else{
							defaultErrorResId = R.string.ERR_API_BL1_1;
						}
						
					}else if(CommonUtil.isEqualTo(errorCode, "13")){
						defaultErrorResId = R.string.ERR_API_BL1_13;
					}else{
						if(isFromLastCall){
							defaultErrorResId = R.string.ERR_API_BLC1_2;
						}else{
							defaultErrorResId = R.string.ERR_API_BL1_2;
						}
					}
					callBack.onFail(defaultErrorResId);
					return;
				}
				callBack.onSuccess();
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * Fills the edit endpoint's ##1, ##2 and ##3 placeholders exactly as addBlackList does, with
	 * the name inserted unencoded.
	 */
	public void editBlackList(String callBackItem, String targetPhone, String targetName, boolean unknown) {
		String url = API.API_editBlackList.replace("##1", targetPhone);
		if (unknown) {
			url = url.replace("##2", "Y");
		} else {
			url = url.replace("##2", "N");
		}
		url = url.replace("##3", targetName);
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Code "1" gives ERR_API_BL5_1 and any other code gives ERR_API_BL5_2. Code "0" is not
	 * excluded here.
	 */
	public int getEditBlackListErrorCode(String errorCode) {
		int defaultErrorResId = R.string.ERR_API_BL5_1;
		
		if(CommonUtil.isEqualTo(errorCode, "1")){
			defaultErrorResId = R.string.ERR_API_BL5_1;
			
		}else{
			defaultErrorResId = R.string.ERR_API_BL5_2;
		}
		
		return defaultErrorResId;
	}

	private void setEditBlackListTempUrl(String url){
		editBlackListTempUrl = url;
	}
	
	private String getEditBlackListTempUrl(){
		return editBlackListTempUrl;
	}
	
	/**
	 * The edit counterpart of callAddBlackListApi. The name is encoded, and the URL is stored
	 * before EditBlackListCallApi is constructed, which is when it copies the URL.
	 */
	public void callEditBlackListApi(String targetPhone, String targetName, boolean unknown, final CommonCallBack callBack){
		String url = API.API_editBlackList.replace("##1", targetPhone);
		if (unknown) {
			url = url.replace("##2", "Y");
		} else {
			url = url.replace("##2", "N");
		}
		url = url.replace("##3", Uri.encode(targetName));
		setEditBlackListTempUrl(url);
		BlockListManager.EditBlackListCallApi mEditBlackListCallApi = new EditBlackListCallApi();
		mEditBlackListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_BL5_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						defaultErrorResId = R.string.ERR_API_BL5_1;
						
					}else{
						defaultErrorResId = R.string.ERR_API_BL5_2;
					}
					callBack.onFail(defaultErrorResId);
					return;
				}
				callBack.onSuccess();
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * Appends the number to the validation endpoint as is. The reply is handled by the owner of
	 * callBackItem.
	 */
	public void validateBlackList(String callBackItem, String targetMobileNo){
		String url = API.API_validateBlackList + targetMobileNo;
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Returns null when the number is acceptable and a message otherwise, checking the branches in
	 * order so that earlier checks win. For example, result "2" with isLastBlackList true returns
	 * null if targetPhone equals bi.targetPhone, and the invalid2 message if it does not.
	 */
	public String getValidateBlackListErrorMsg(BlackListValidateInfo bi, String targetPhone, boolean isOptMoreThanOne, boolean isLastBlackList ){
		String msg = null;
		// Every check below reads the value returned by Hardcode.getFakeValue, which is also
		// written back into bi.
		bi.validateResult = (String) Hardcode.getFakeValue(Hardcode.FAKE_VALIDATE_BLACK_RESULT, bi.validateResult);
		// An international number gets the invalid1 text plus the international suffix before any
		// result code is looked at.
		if(CommonUtil.isInternationalNumber(bi.targetPhone)==true)
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid1)
					+getmContext().getStringByApp(R.array.black_list_block_last_invalid1_international);
		else if (bi.validateResult.equals("6"))
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid5);
		else if (bi.validateResult.equals("8")) {
			msg = getmContext().getStringByApp(R.array.black_list_invalid_grey_coexist);
		} else if((isOptMoreThanOne==false&&isLastBlackList==false&&bi.isReturnNullMsisdn==true)|| bi.validateResult.equals("1")) {
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid1)
					+getmContext().getStringByApp(R.array.black_list_block_last_invalid1_others);
		} else if (bi.validateResult.equals("2")&&(isLastBlackList== false)) {
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid2);
		} else if (bi.validateResult.equals("2")&&(isLastBlackList== true)&&(!targetPhone.equals(bi.targetPhone))) {
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid2);
		} else if (bi.validateResult.equals("2")&&(isLastBlackList== true)&&(targetPhone.equals(bi.targetPhone))) {
			msg=null;
		} else if (bi.validateResult.equals("3")) {
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid3);
		} else if (bi.validateResult.equals("4")&&(isLastBlackList== false)) {
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid4);
		} else if (bi.validateResult.equals("4")&&(isLastBlackList== true)) {
			msg=null;
		} else if (bi.targetPhone==null) {
			msg = getmContext().getStringByApp(R.array.black_list_block_last_invalid1);
		} else {
			// Result "0" falls through to null, meaning valid. Any other unmatched code gives the
			// literal message "Unknown".
			if(bi.validateResult.equals("0")||bi.validateResult.equals("4"))
				msg = null;
			else
				msg = "Unknown";
		}

		return msg;
	}

	/**
	 * Callback for validating a number. onFail also returns the API result and the number that was
	 * checked, so the caller can tell which request failed.
	 */
	public interface ValidateBlackListPhoneCallBack {
		void onSuccess(boolean isOptMoreThanOne, boolean isLastBlackList, boolean isDefApi);
		void onFail(APIResult info, int defaultErrorResId, String phoneToBeValidated);
	}

	/**
	 * Package-private callback for the last-number validation. It reports the number along with
	 * success or the error resource id.
	 */
	interface ValidateLastBlackListCallback {
		void onSuccess(String phoneToBeValidated, boolean isDefApi);
		void onFail(int defaultErrorResId, String phoneToBeValidated);
	}
	
	private APIAction getValidationType(){
		return validationType;
	}

	private void setValidationType(APIAction actionType){
		validationType = actionType;
	}
	
	private String getPhoneNoToBeValidated(){
		return phoneNoToBeValidated;
	}
	
	private void setPhoneNoToBeValidated(String phoneNoToBeValidated){
		this.phoneNoToBeValidated = phoneNoToBeValidated;	
	}
	
	/**
	 * Mapper for delete-all replies. Code "1" gives ERR_API_BLV2_1 and any other code gives
	 * ERR_API_BLV2_2.
	 */
	public int getDelALLBlackListErrorCode(String errorCode){
		int defaultErrorResId = R.string.ERR_API_BLV2_1;
		
		if(CommonUtil.isEqualTo(errorCode, "1")){
			defaultErrorResId = R.string.ERR_API_BLV2_1;
			
		}else{
			defaultErrorResId = R.string.ERR_API_BLV2_2;
		}
		
		return defaultErrorResId;
		
	}
	
	/**
	 * Stores the list reference, not a copy, for the task to take at construction. onFail is
	 * called for each row whose reply code is not "0", and no callback is made when a row
	 * succeeds.
	 */
	public void callDeleteAllBlackListApi(ArrayList<PhoneData> phoneData, final DeleteBlockListCallBack callBack){
		setPhoneList(phoneData);
		BlockListManager.DeleteAllBlackListCallApi mDeleteAllBlackListCallApi = new DeleteAllBlackListCallApi();
		mDeleteAllBlackListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_BLV2_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						defaultErrorResId = R.string.ERR_API_BLV2_1;
						
					}else{
						defaultErrorResId = R.string.ERR_API_BLV2_2;
					}
					callBack.onFail(defaultErrorResId);
				}
				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}
	
	/**
	 * Tracks the add-by-input action. A non-zero code calls onFail with ERR_TRK_BL1_1 for "1" or
	 * ERR_TRK_BL1_2 otherwise and then onSuccess, while an exception calls only onFail.
	 */
	public void callTrackBlockListAddInputApi(final TrackingApiCallBack callBack){
		BlockListManager.TrackBlockListAddInputCallApi mTrackBlockListAddInputCallApi = new TrackBlockListAddInputCallApi();
		mTrackBlockListAddInputCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {

				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_TRK_BL1_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						
					}else{
						defaultErrorResId = R.string.ERR_TRK_BL1_2;
					}
					callBack.onFail(defaultErrorResId);
					callBack.onSuccess();
				}else{
					callBack.onSuccess();
				}
				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * Tracks the add-from-contact action with the same flow, using the ERR_TRK_BL3 ids.
	 */
	public void callTrackBlockListAddContactApi(final TrackingApiCallBack callBack){
		BlockListManager.TrackBlockListAddContactCallApi mTrackBlockListAddContactCallApi = new TrackBlockListAddContactCallApi();
		mTrackBlockListAddContactCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {

				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_TRK_BL3_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						
					}else{
						defaultErrorResId = R.string.ERR_TRK_BL3_2;
					}
					callBack.onFail(defaultErrorResId);
					callBack.onSuccess();
				}else{
					callBack.onSuccess();
				}
				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * The last-number validation endpoint takes no parameters, so the URL is used unchanged.
	 */
	public void validateLastBlackList(String callBackItem){
		String url = API.API_validateLastBlackList;
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}
	
	/**
	 * Tracks the add-last action. Non-zero codes give ERR_TRK_BLC1_1 or ERR_TRK_BLC1_2, followed
	 * by onSuccess as in the other tracking calls.
	 */
	public void callTrackBlAddLastApi(final TrackingApiCallBack callBack){
		BlockListManager.TrackBlAddLastCallApi mTrackBlAddLastCallApi = new TrackBlAddLastCallApi();
		mTrackBlAddLastCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {

				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_TRK_BLC1_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						
					}else{
						defaultErrorResId = R.string.ERR_TRK_BLC1_2;
					}
					callBack.onFail(defaultErrorResId);
					callBack.onSuccess();
				}else{
					callBack.onSuccess();
				}
				
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId);
				
			}
		});
	}

	/**
	 * Turns blocking on by appending "Y" to the enable endpoint. disableBlackList appends "N" to
	 * the same endpoint.
	 */
	public void enableBlackList(String callBackItem) {
		String url = API.API_enableBlackList + "Y";
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Shared mapper for the enable, disable and toggle replies. Code "1" gives ERR_API_HOME3_1 and
	 * any other code gives ERR_API_HOME3_2.
	 */
	public int getManageBlackListErrorCode(String errorCode) {
		int defaultErrorResId = R.string.ERR_API_HOME3_1;
		
		if(CommonUtil.isEqualTo(errorCode, "1")){
			defaultErrorResId = R.string.ERR_API_HOME3_1;
			
		}else{
			defaultErrorResId = R.string.ERR_API_HOME3_2;
		}
		
		return defaultErrorResId;
	}
	
	/**
	 * A server error code passes ERR_ON_BLACK and an exception passes View.VISIBLE, so the caller
	 * can tell the two apart.
	 */
	public void callEnableBlackListOnApi(final ToggleButtonCallBack callBack){
		// On the worker thread, code "0" calls only onSuccess. Other codes map to the HOME3 ids
		// and call only onFail.
		BlockListManager.EnableBlackListOnCallApi mEnableBlackListCallApi = new EnableBlackListOnCallApi();
		mEnableBlackListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_HOME3_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						defaultErrorResId = R.string.ERR_API_HOME3_1;
						
					}else{
						defaultErrorResId = R.string.ERR_API_HOME3_2;
					}
					callBack.onFail(defaultErrorResId, ToggleButtonCallBack.ERR_ON_BLACK);
					return;
				}
				callBack.onSuccess();
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId, View.VISIBLE);
				
			}
		});
	}

	public void disableBlackList(String callBackItem) {
		String url = API.API_enableBlackList + "N";
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Identical to callEnableBlackListOnApi except that its task sends "N". Both report a server
	 * error code with ToggleButtonCallBack.ERR_ON_BLACK.
	 */
	public void callEnableBlackListOffApi(final ToggleButtonCallBack callBack){
		BlockListManager.EnableBlackListOffCallApi mEnableBlackListCallApi = new EnableBlackListOffCallApi();
		mEnableBlackListCallApi.execute(new ApiCallBack() {
			
			@Override
			public void onSuccessApiResult(String errorCode) {
				
				if(!CommonUtil.isEqualTo(errorCode, "0")){
					int defaultErrorResId = R.string.ERR_API_HOME3_1;
					
					if(CommonUtil.isEqualTo(errorCode, "1")){
						defaultErrorResId = R.string.ERR_API_HOME3_1;
						
					}else{
						defaultErrorResId = R.string.ERR_API_HOME3_2;
					}
					callBack.onFail(defaultErrorResId, ToggleButtonCallBack.ERR_ON_BLACK);
					return;
				}
				callBack.onSuccess();
			}
			
			@Override
			public void onExceptionApiResult(int defaultErrorResId) {
				callBack.onFail(defaultErrorResId, View.VISIBLE);
				
			}
		});
	}

	/**
	 * Sends "Y" or "N" to the voice-mail endpoint according to enabled. The reply is mapped with
	 * getmanageVoiceMailErrorCode.
	 */
	public void manageVoiceMail(String callBackItem, boolean enabled) {
		String url = API.API_MANAGE_VOICE_MAIL + (enabled ? "Y" : "N");
		mNetworkFragment = NetworkFragment.getInstance(getmContext().getFragmentManager(), url, callBackItem, getmContext());
		mNetworkFragment.startDownload();
	}

	/**
	 * Code "1" gives ERR_MANAGE_VOICE_MAIL_1 and any other code gives ERR_MANAGE_VOICE_MAIL_2.
	 */
	public int getmanageVoiceMailErrorCode(String errorCode) {
		int defaultErrorResId = R.string.ERR_MANAGE_VOICE_MAIL_1;

		if(CommonUtil.isEqualTo(errorCode, "1")){
			defaultErrorResId = R.string.ERR_MANAGE_VOICE_MAIL_1;

		} else{
			defaultErrorResId = R.string.ERR_MANAGE_VOICE_MAIL_2;
		}

		return defaultErrorResId;
	}
	
	/**
	 * Expects the ApiCallBack as the first execute argument. doInBackground runs on AsyncTask's
	 * worker thread, so both callback paths run there, and the task returns null with no
	 * onPostExecute work.
	 */
	private class TrackBlockListCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_TRACK_blView);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	private class TrackBlockListViewAddCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_TRACK_blViewAdd);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	private class TrackBlockListViewDelCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_TRACK_blViewDel);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Unlike the delete tasks, it reads validationType and the stored number while running on the
	 * worker thread. VALIDATE_LAST_NUM calls the last-list endpoint, and any other type appends
	 * the stored number to the validation endpoint.
	 */
	private class ValidateBlackListPhoneCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret;
				if (getValidationType() == APIAction.VALIDATE_LAST_NUM)
					ret = APICaller.call(API.API_validateLastBlackList);
				else
					ret = APICaller.call(API.API_validateBlackList + getPhoneNoToBeValidated());
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Calls the last-number validation endpoint and forwards the reply code or the exception type.
	 */
	private class ValidateLastBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_validateLastBlackList);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Reads the stored list and position when created. An out-of-range position is caught below and
	 * reported as an exception result.
	 */
	private class DeleteSingleBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
		/**
		 * These initializers run on the calling thread when the task is constructed, copying the
		 * list reference and the position stored by callDeleteSingleBlackListApi.
		 */
		private final ArrayList<PhoneData> phoneListToDelete = getPhoneList();
		private final int positionToDelete = getPositionToBeDeleted();

		protected Void doInBackground(ApiCallBack... arg) {
			ArrayList<PhoneData> phoneList = phoneListToDelete;
			int i = positionToDelete;
			try {
				String ret = "";
				// A null list or a position outside the list throws here. The catch below turns
				// that into onExceptionApiResult, so no request is sent.
				if (phoneList.get(i).is_unknown) {
					ret = APICaller.call(API.API_deleteUnknownBlackList+phoneList.get(i).phone);
				} else {
					ret = APICaller.call(API.API_deleteBlackList+phoneList.get(i).phone);
				}
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	private class DeleteSpecificBlackListNumberCallApi extends AsyncTask<ApiCallBack, Void, Void> {
		/**
		 * Captured at construction, so this task's request does not change if the shared fields
		 * are set again before it runs.
		 */
		private final boolean deletedFromUnknown = getisDeletedFromUnknown();
		private final String phoneToDelete = getPhoneToBeDeleted();

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = "";
				if (deletedFromUnknown) {
					ret = APICaller.call(API.API_deleteUnknownBlackList+phoneToDelete);
				} else {
					ret = APICaller.call(API.API_deleteBlackList+phoneToDelete);
				}
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	private class EditBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
		/**
		 * Copied when the task is constructed, from the URL stored by callEditBlackListApi.
		 */
		private final String url = getEditBlackListTempUrl();

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = "";
				ret = APICaller.call(url);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	private class AddBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
		/**
		 * Copied at construction from the URL stored by callAddBlackListApi.
		 */
		private final String url = getAddBlackListTempUrl();

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = "";
				ret = APICaller.call(url);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	private class DeleteAllBlackListCallApi extends AsyncTask<ApiCallBack, Void, Void> {
		/**
		 * Only the reference is captured. Changes the caller makes to the list contents before the
		 * loop reaches a row still affect which number is sent.
		 */
		private final ArrayList<PhoneData> phoneListToDelete = getPhoneList();

		protected Void doInBackground(ApiCallBack... arg) {
			ArrayList<PhoneData> phoneList = phoneListToDelete;
			try {
				String ret = "";
				// Sends one delete per row in list order and forwards each reply separately. An
				// empty list sends nothing and makes no callback. An exception stops the loop, so
				// the rows before it have been sent and the rest are skipped.
				for (int i=0;i<phoneList.size();i++) {
					if (phoneList.get(i).is_unknown) {
						ret = APICaller.call(API.API_deleteUnknownBlackList+phoneList.get(i).phone);
					} else {
						ret = APICaller.call(API.API_deleteBlackList+phoneList.get(i).phone);
					}
					arg[0].onSuccessApiResult(ret);
				}
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Callback for the delete requests. onFail receives a string resource id chosen from the reply
	 * code or the exception type.
	 */
	public interface DeleteBlockListCallBack {
		void onSuccess();
		void onFail(int errorMsg);
	}
	
	/**
	 * Sends the add-by-input tracking call and forwards the reply code or exception type to the
	 * callback, on the worker thread.
	 */
	private class TrackBlockListAddInputCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_TRACK_blAddInput);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Sends the add-from-contact tracking call in the same way.
	 */
	private class TrackBlockListAddContactCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_TRACK_blAddContact);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Sends the add-last tracking call in the same way.
	 */
	private class TrackBlAddLastCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_TRACK_blAddLast);
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * The endpoint URL is fixed with "Y", so the task needs no stored input.
	 */
	private class EnableBlackListOnCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_enableBlackList + "Y");
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
	
	/**
	 * Same as EnableBlackListOnCallApi but sends "N".
	 */
	private class EnableBlackListOffCallApi extends AsyncTask<ApiCallBack, Void, Void> {

		protected Void doInBackground(ApiCallBack... arg) {
			try {
				String ret = APICaller.call(API.API_enableBlackList + "N");
				arg[0].onSuccessApiResult(ret);
			} catch (Exception e) {
				int errorType = CommonUtil.getExceptionType(e);
				Log.v("CallGuard_smc", "err:" + e.getMessage());
				arg[0].onExceptionApiResult(errorType);
			}
			return null;
		}
	}
}
