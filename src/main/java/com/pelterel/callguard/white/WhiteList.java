/*
 * Shows and edits a white list of phone numbers, held in the static list parsed from a JSON result
 * string by setList. Button handlers pick an APIAction into next_api_action and call
 * checkNetworkStatus; callApi and roamingYes then run CallAPITask with that action. The task does
 * any network work off the UI thread, changes the shared list and the Home white-list flags, and
 * its onPostExecute refills the adapter from the list or shows the stored error. Add and edit
 * screens are opened for a result, and onActivityResult either reloads the list or passes quit and
 * home requests back to the caller.
 */
package com.pelterel.callguard.white;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.APIAction;
import com.pelterel.callguard.comm.APICaller;
import com.pelterel.callguard.comm.APIResult;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.comm.PhoneData;
import com.pelterel.callguard.ui.home.Home;
import com.priretec.vakalibrary.LogManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhiteList extends CustomActivity{
	/**
	 * Shared by every instance; null means no list result was parsed, and isListEmpty treats null
	 * and zero entries alike.
	 */
	public static ArrayList<PhoneData> list;
	/**
	 * Set to true just before the add screen is opened from this list.
	 */
	public static boolean from_list_add;
	@BindView(R.id.btnBack)
	ImageView backBtn;
	@BindView(R.id.btnDone)
	ImageView doneBtn;
	@BindView(R.id.TextView01)
	ImageView titleView;
	@BindView(R.id.RelativeLayout02)
	RelativeLayout addDelRecordLayout;
	@BindView(R.id.RelativeLayout03)
	RelativeLayout deleteAllRecordLayout;
	@BindView(R.id.btnDel)
	ImageView delBtn;
	@BindView(R.id.ListView01)
	ListView listView;
	@BindView(R.id.deleteAllBtn)
	Button delAllBtn;
	@BindView(R.id.empty_msg)
	TextView emptyMsgView;
	@BindView(R.id.listLayout)
	RelativeLayout listViewLayout;
	private ListAdapter listAdapter;
	private Context mContext;
	/**
	 * True from onPreExecute to onPostExecute of a CallAPITask; onResume skips the language check
	 * while it is set.
	 */
	private boolean loading_api = false;
	/**
	 * When set, a RESULT_OK return carrying none of the known extras finishes this screen.
	 */
	private boolean called_empty_list_add = false;
	/**
	 * Decides whether rows show their minus button and whether Back closes the screen or only
	 * leaves delete mode.
	 */
	private boolean mIsDeleteMode = false;
	/**
	 * Number just added; rows whose number equals it, or equals it with 852 in front, get the
	 * added label.
	 */
	private String new_phone = null;
	/**
	 * Cached list result that the DELETE_ALL task uses once, instead of a fetch, and then clears.
	 */
	private static String stored_list_result;
	
	/**
	 * Set in the background when an action fails. onPostExecute reads it to show the error dialog
	 * and to decide whether to open the add screen.
	 */
	private boolean show_err_at_post = false;
	/**
	 * Action that callApi runs next. Handlers set it before checkNetworkStatus, and onPostExecute
	 * reads it again.
	 */
	private APIAction next_api_action = APIAction.UNKNOWN;
	
	/**
	 * Row whose delete button is showing, or -1 for none; the DELETE action removes the entry at
	 * this index.
	 */
	private int delete_prompt_pos = -1;
	
	@OnTouch(R.id.btnBack)
	public boolean onBackWrapperTouch(View view, MotionEvent event){
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			backBtn.setBackgroundResource(R.drawable.image_back_on);
		}else if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
			backBtn.setBackgroundResource(R.drawable.image_back_off);
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			backBtn.setBackgroundResource(R.drawable.image_back_off);
			if (!mIsDeleteMode){
				skipNextLanguageCheck();
				finish();
			}else{
				mIsDeleteMode = false;
				addDelRecordLayout.setVisibility(View.VISIBLE);
				deleteAllRecordLayout.setVisibility(View.GONE);
				delete_prompt_pos = -1;
				listView.invalidateViews();
				doneBtn.setVisibility(View.GONE);
				backBtn.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
	
	@OnClick(R.id.btnDone)
	public void onClick(View view){
		mIsDeleteMode = false;
		addDelRecordLayout.setVisibility(View.VISIBLE);
		deleteAllRecordLayout.setVisibility(View.GONE);
		delete_prompt_pos = -1;
		listView.invalidateViews();
		doneBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btnAdd)
	public void onAddClick(View view){
		skipNextLanguageCheck();
		sNextTrackApi = API.API_TRACK_wlViewAdd;
		next_api_action = APIAction.TRACK_ADD;
		checkNetworkStatus();
	}

	@OnClick(R.id.deleteAllBtn)
	public void onDelteAllClick(View view){
		skipNextLanguageCheck();
		next_api_action = APIAction.DELETE_ALL;
		checkNetworkStatus();
	}

	@OnClick(R.id.btnDel)
	public void onDelClick(View view){
		sNextTrackApi = API.API_TRACK_wlViewDel;
		next_api_action = APIAction.TRACK_DELETE;
		checkNetworkStatus();
		mIsDeleteMode = true;
		addDelRecordLayout.setVisibility(View.GONE);
		deleteAllRecordLayout.setVisibility(View.VISIBLE);
		listView.invalidateViews();
		doneBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row per entry and keeps each row's position as a string tag, so the shared click
	 * listeners can find the entry after rows are recycled.
	 */
	public class ListAdapter extends ArrayAdapter<PhoneData> {

		private final LayoutInflater mInflater;

		public ListAdapter() {
			super(mContext, 0);
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public View getView(final int position, View convertView, ViewGroup parent){
			
			ListStorage listStorage= null;

			ImageView minusBtn;
			
			// Only views already tagged with a ListStorage are reused; anything else is inflated
			// and wired from scratch.
			if( convertView != null && convertView.getTag()!= null){
				minusBtn = (ImageView)convertView.findViewById(R.id.ImageButton01);
				listStorage = (ListStorage) convertView.getTag();
			}else{
				convertView = mInflater.inflate(R.layout.white_list_row, parent, false);
				listStorage  = new ListStorage();
				listStorage.num = (TextView) convertView.findViewById(R.id.TextView01);
				listStorage.arrow = (TextView)convertView.findViewById(R.id.arrow);
				listStorage.bottom_line = (ImageView)convertView.findViewById(R.id.buttom_line);
				Button delBtn = (Button)convertView.findViewById(R.id.delBtn);
				delBtn.setText(getStringByApp(R.array.delete));
				listStorage.delBtn = delBtn;
				listStorage.borderLayout = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
				// Uses delete_prompt_pos rather than this row, because the delete button is
				// visible only on the prompted row.
				delBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						next_api_action = APIAction.DELETE;
						checkNetworkStatus();
					}
				});
				convertView.findViewById(R.id.LinearLayout01).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Reads the position written into the tag at the end of getView.
						int pos = Integer.parseInt((String)v.getTag());
						LogManager.i("CallGuard_smc", "sth clicked, " + pos);
						gotoEdit(pos);
					}
				});
				minusBtn = (ImageView)convertView.findViewById(R.id.ImageButton01);
				listStorage.minus = minusBtn;
				minusBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int pos = Integer.parseInt((String)view.getTag());
						// Toggles the prompt: if row 2 is prompted, tapping row 2 sets -1 and
						// tapping row 4 moves it to 4; the redraw then shows or hides each row's
						// delete button.
						if (delete_prompt_pos != pos){
							delete_prompt_pos = pos;
							listView.invalidateViews();
						}else{
							delete_prompt_pos = -1;
							listView.invalidateViews();
						}
					}
				});

				convertView.setTag(listStorage);
			}

			PhoneData curPhone = getItem(position);
			
			listStorage.num.setText(curPhone.display);

			// The border is chosen by place in the list. With three entries, row 0 gets the top
			// style, row 1 the plain style and row 2 the bottom style with no bottom line; a lone
			// entry gets the single style.
			if (list.size()==1){
				listStorage.borderLayout.setBackgroundResource(R.drawable.list_border_single_style);
				listStorage.bottom_line.setVisibility(View.GONE);
			}else if(position==0){
				listStorage.borderLayout.setBackgroundResource(R.drawable.list_border_top_style);
				listStorage.bottom_line.setVisibility(View.VISIBLE);
			}else if(position==list.size()-1){
				listStorage.borderLayout.setBackgroundResource(R.drawable.list_border_bottom_style);
				listStorage.bottom_line.setVisibility(View.GONE);
			}else{
				listStorage.borderLayout.setBackgroundResource(R.drawable.list_border_style);
				listStorage.bottom_line.setVisibility(View.VISIBLE);
			}

			
			// The prompted row shows its delete button and a vertical minus icon in place of the
			// arrow.
			if (delete_prompt_pos==position){
				listStorage.delBtn.setVisibility(View.VISIBLE);
				listStorage.arrow.setVisibility(View.GONE);
				minusBtn.setImageResource(R.drawable.icon_minus_vertical);
			}else{
				listStorage.delBtn.setVisibility(View.GONE);
				listStorage.arrow.setVisibility(View.VISIBLE);
				minusBtn.setImageResource(R.drawable.icon_minus);
			}
			
			if (!mIsDeleteMode){
				listStorage.minus.setVisibility(View.GONE);
			}else{
				listStorage.minus.setVisibility(View.VISIBLE);
			}
			
			// Tags are rewritten on every bind because a recycled view may now stand for another
			// position.
			minusBtn.setTag(""+position);
			convertView.findViewById(R.id.LinearLayout01).setTag(""+position);


			TextView addedText = (TextView)convertView.findViewById(R.id.TextView02);
			// Example: new_phone "91234567" matches an entry stored as "91234567" or as
			// "85291234567"; is_new also shows the label until onPause clears it.
			if (curPhone.phone.equals(new_phone) || curPhone.is_new 
					|| curPhone.phone.equals("852" + new_phone)){
				addedText.setText(getStringByApp(R.array.added_indication));
				addedText.setVisibility(View.VISIBLE);
			}else{
				addedText.setText("");
				addedText.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		
		private class ListStorage {
			TextView num;
			TextView arrow;
			ImageView minus, bottom_line;
			Button delBtn;
			LinearLayout borderLayout;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_list);
		ButterKnife.bind(this);
		
		listViewLayout.setVisibility(View.INVISIBLE);
		
		// Must be set before the adapter is built, because the ListAdapter constructor reads it.
		mContext = this.getApplicationContext();

		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);

		new_phone = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			called_empty_list_add = false;
			new_phone = extras.getString("EXTRA_PHONE_NUM");
		}
		
		onLanguageLoad();

		new CallAPITask().execute(APIAction.DISPLAY_LIST);
	}

	public static void setListResult(String result){
		// Stores a raw list result for the next DELETE_ALL task to reuse instead of fetching.
		stored_list_result = result;
	}
	
	public static boolean isListEmpty(){
		return list == null || list.size()==0;
	}
	
	public static boolean isListNull(){
		return list == null;
	}
	
	/**
	 * Returns true and sets list to null for a null result. Otherwise it empties the list and
	 * refills it from the result's "result" array. Entries with unknown "Y" are skipped, and each
	 * entry shows its name, or its number when the name is blank. Any parse error returns false,
	 * leaving the list with whatever was added before the error.
	 */
	public static boolean setList(String result){

		if (result==null){
			list = null;
			return true;
		}

		try {
			if (list==null){
				list = new ArrayList<PhoneData>();
			}else{
				list.clear();
			}
			// Wrapping in brackets lets a single JSON object parse as a one-element array, for
			// example "{...}" becomes "[{...}]".
			JSONArray top_array = new JSONArray("[" + result + "]");
			
			// Fails into the catch when the array has no first element.
			JSONObject obj = (JSONObject)top_array.get(0);
			
			for (int inx =0;inx<top_array.length();inx++){
				obj = (JSONObject)top_array.get(inx);
				Log.v("CallGuard_smc", "totalUnknown: " + obj.getInt("totalUnknown"));
				JSONArray array = obj.getJSONArray("result");
				for (int i= 0; i <array.length();i++){
					obj = (JSONObject)array.get(i);
					if (obj.getString("unknown").equals("Y"))
						continue;
					PhoneData data = new PhoneData();
					data.phone = obj.getString("msisdn");
					data.name = obj.getString("name");
					data.update_on = obj.getString("updatedOn");
					if (data.name==null){
						data.show_phone = true;
					}else if (data.name.trim().length()==0){
						data.show_phone = true;
					}else
						data.show_phone = false;

					if (data.show_phone)
						data.display = data.phone;
					else
						data.display = data.name;
					
					list.add(data);
				}
			}
		}catch (Exception e){
			Log.v("CallGuard_smc", e.getMessage());
			return false;
		}
		return true;
	}
	/**
	 * mErrorCode holds the string resource of the message to show. isDelete marks delete actions
	 * so onPostExecute can handle a list left empty by a delete.
	 */
	private class CallAPITask extends AsyncTask<APIAction, Void, APIResult> {

		private int mErrorCode = R.string.ERR_NONE;
		boolean isDelete = false;
		private APIAction mAction = APIAction.UNKNOWN;
		
		@Override
		protected void onPreExecute() {
			show_err_at_post = false;
			loading_api = true;
			setBusy();
		}

		@Override
		protected APIResult doInBackground(APIAction... action) {
			// DISPLAY_LIST needs no call; success makes onPostExecute rebuild the adapter from the
			// static list.
			mAction = action[0];
			if (mAction == APIAction.DISPLAY_LIST){
				return APIResult.SUCCEED;
			}else if (mAction == APIAction.TRACK_ADD || 
					mAction == APIAction.TRACK_DELETE){
				String track_result;
				try {
					// A "0" reply falls through to the final ON_ERR without setting
					// show_err_at_post. onPostExecute then neither refills the list nor shows an
					// error, while TRACK_ADD still opens the add screen.
					track_result = APICaller.call(sNextTrackApi);
					if (CommonUtil.isEqualTo(track_result, "0")){
						
					}else if (CommonUtil.isEqualTo(track_result, "1")){
						mErrorCode = mAction==APIAction.TRACK_ADD?R.string.ERR_TRK_WL3_1:
							R.string.ERR_TRK_WL2_1;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}else{
						mErrorCode = mAction==APIAction.TRACK_ADD?R.string.ERR_TRK_WL3_2:
							R.string.ERR_TRK_WL2_2;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}
					
				} catch (Exception e) {
					Log.v("CallGuard_smc", e.getMessage());
					mErrorCode = CommonUtil.getExceptionType(e);
					show_err_at_post = true;
					return APIResult.ON_ERR;
				}
				return APIResult.ON_ERR;
			}else if (mAction==APIAction.DELETE_ALL){
				isDelete = true;
				int i = 0;
				try {
					// Deletes each number in list order and stops at the first failure; earlier
					// numbers have already been deleted by then, while the local list is
					// unchanged.
					for (i=0; i<list.size(); i++){
						String delete_result = APICaller.call(API.API_deleteWhiteList + list.get(i).phone);
						if(CommonUtil.isEqualTo(delete_result, "0")){
							
						}else if (CommonUtil.isEqualTo(delete_result, "1")){
							mErrorCode = R.string.ERR_API_WL5_1;
							show_err_at_post = true;
							return APIResult.ON_ERR;
						}else{
							mErrorCode = R.string.ERR_API_WL5_2;
							show_err_at_post = true;
							return APIResult.ON_ERR;
						}
					}
					// Once every number is deleted, "N" is sent to turn the white list off, and
					// the Home flags are updated only if that call returns "0".
					String turnoff_result = APICaller.call(API.API_enableWhiteList + "N");
					if(CommonUtil.isEqualTo(turnoff_result, "0")){
						
					}else if (CommonUtil.isEqualTo(turnoff_result, "1")){
						mErrorCode = R.string.ERR_API_WL6_1;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}else{
						mErrorCode = R.string.ERR_API_WL6_2;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}
					Home.sWhiteOn = false;
					Home.sSetWhiteOff = true;
					String result;
					// The cached result is used once and cleared; without one, the list is fetched
					// again.
					if (stored_list_result!=null){
						result = stored_list_result;
						stored_list_result = null;
					}else{
						result = APICaller.call(API.API_getWhiteList);
					}
					if (!setList(result)){
						mErrorCode = R.string.ERR_API_WL1_2;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}
					// A null result made setList return true and set list to null, so it is turned
					// into an error here.
					if (result != null){
						
					}else{
						mErrorCode = R.string.ERR_API_WL1_2;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}
				} catch (Exception e) {
					mErrorCode = CommonUtil.getExceptionType(e);
					show_err_at_post = true;
					Log.v("CallGuard_smc", e.getMessage());
					return APIResult.ON_ERR;
				}
				return APIResult.SUCCEED;
			}else if (mAction==APIAction.DELETE){
				isDelete = true;
				LogManager.i("WhiteList", "delete, delete prompt: " + delete_prompt_pos);
				try {
					// Depends on delete_prompt_pos still naming the prompted row; onPostExecute
					// resets it only after this finishes.
					String delete_result = APICaller.call(API.API_deleteWhiteList + list.get(delete_prompt_pos).phone);
					if(CommonUtil.isEqualTo(delete_result, "0")){
						
					}else if (CommonUtil.isEqualTo(delete_result, "1")){
						mErrorCode = R.string.ERR_API_WL3_1;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}else{
						mErrorCode = R.string.ERR_API_WL3_2;
						show_err_at_post = true;
						return APIResult.ON_ERR;
					}
					// The local entry is removed only after the server returns "0". When the last
					// one goes, the white list is turned off as in DELETE_ALL.
					list.remove(delete_prompt_pos);
					if (list.size() == 0){
						String turnoff_result = APICaller.call(API.API_enableWhiteList + "N");
						if(CommonUtil.isEqualTo(turnoff_result, "0")){
							
						}else if (CommonUtil.isEqualTo(turnoff_result, "1")){
							mErrorCode = R.string.ERR_API_WL6_3;
							show_err_at_post = true;
							return APIResult.ON_ERR;
						}else{
							mErrorCode = R.string.ERR_API_WL6_4;
							show_err_at_post = true;
							return APIResult.ON_ERR;
						}
						Home.sWhiteOn = false;
						Home.sSetWhiteOff = true;
					}
				} catch (Exception e) {
					mErrorCode = CommonUtil.getExceptionType(e);
					show_err_at_post = true;
					Log.v("CallGuard_smc", e.getMessage());
					return APIResult.ON_ERR;
				}
				return APIResult.SUCCEED;
			}else{
				// An unknown action fails without setting show_err_at_post, so no dialog appears.
				return APIResult.ON_ERR;
			}
		}

		@Override
		protected void onPostExecute(APIResult result) {
			// Every completion clears the delete prompt, because list indices may have shifted.
			delete_prompt_pos = -1;
			loading_api = false;

			// Checks the field next_api_action, not this task's own action.
			if (next_api_action==APIAction.TRACK_ADD && !show_err_at_post){
				from_list_add = true;
				Intent intent = new Intent(WhiteList.this, WhiteListAdd.class);
				startActivityForResult(intent, 1);
			}else if (result == APIResult.SUCCEED) {
				CommonUtil.sortPhones(list, WhiteList.this);
				listAdapter.clear();
				for (int i = 0; i < list.size(); i++) {
					listAdapter.add(list.get(i));
				}
				// When a delete leaves nothing, the screen shows a notice through the dialog
				// helper that finishes the activity, and resets delete mode before returning
				// early.
				if (listAdapter.getCount()==0 && isDelete){
					deleteAllRecordLayout.setVisibility(View.GONE);
					skipNextLanguageCheck();
					showAlertDialogWithFinish("", getStringByApp(R.array.white_empty_turnoff_list));
					dismissBusy();
					mIsDeleteMode = false;
					addDelRecordLayout.setVisibility(View.VISIBLE);
					deleteAllRecordLayout.setVisibility(View.GONE);
					delBtn.setVisibility(View.INVISIBLE);
					delete_prompt_pos = -1;
					listView.invalidateViews();
					doneBtn.setVisibility(View.GONE);
					backBtn.setVisibility(View.VISIBLE);
					return;
				}else if (listAdapter.getCount() == 0){
					delBtn.setVisibility(View.INVISIBLE);
				}else{
					delBtn.setVisibility(View.VISIBLE);
					emptyMsgView.setVisibility(View.GONE);
				}

				// Hidden on every success path, including an empty list that no delete caused.
				emptyMsgView.setVisibility(View.GONE);
				Log.d("CallGuard_smc", "count:"+listAdapter.getCount());
				listViewLayout.setVisibility(View.VISIBLE);
				listAdapter.notifyDataSetChanged();
				listView.invalidateViews();
			}
			if (show_err_at_post){
				showAlertDialog("", getAPIErrorMsg(mErrorCode));
			}
			dismissBusy();
		}
	}
	
	@Override
	protected void callApi(){
		new CallAPITask().execute(next_api_action);
	}
	
	@Override
	protected void roamingYes(){
		callApi();
	}

	private void gotoEdit(int pos){				
		skipNextLanguageCheck();
		Intent intent = new Intent(this, WhiteListEdit.class);						
		// Passes the entry's index in the static list, so the edit screen works on the same entry.
		intent.putExtra(" EXTRA_LIST_INX", pos);						
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onLanguageLoad(){
		// "en" and "jp" select their own images; any other value falls to the _chi images.
		if (getStringByApp(R.array.current_lang).equals("en")){
			backBtn.setImageResource(R.drawable.btn_text_back_eng);
			doneBtn.setImageResource(R.drawable.btn_text_done_eng);
			titleView.setImageResource(R.drawable.title_whitelist_eng);
		}else if (getStringByApp(R.array.current_lang).equals("jp")){
			backBtn.setImageResource(R.drawable.btn_text_back_jp);
			doneBtn.setImageResource(R.drawable.btn_text_done_jp);
			titleView.setImageResource(R.drawable.title_whitelist_jp);
		}else{
			backBtn.setImageResource(R.drawable.btn_text_back_chi);
			doneBtn.setImageResource(R.drawable.btn_text_done_chi);
			titleView.setImageResource(R.drawable.title_whitelist_chi);
		}
		
		delAllBtn.setText(getStringByApp(R.array.delete_all_btn));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loading_api){
			Log.d("CallGuard_smc", "onResume");
			if (isListEmpty()){
				skipNextLanguageCheck();
				return;
			}
			super.startCheckLanguageFlow();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!isListEmpty()){
			for (int i=0; i < list.size(); i++){
				list.get(i).is_new = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			if (data.hasExtra("EXTRA_PHONE_NUM")){
				called_empty_list_add = false;
				new_phone = data.getStringExtra("EXTRA_PHONE_NUM");
				LogManager.i("WhiteList", "new_phone:" + new_phone);
				next_api_action = APIAction.DISPLAY_LIST;
				new CallAPITask().execute(APIAction.DISPLAY_LIST);				
			}else if (data.hasExtra("EXTRA_SHOW_WHITE_LIST_FROM_CONTACT")){
				next_api_action = APIAction.DISPLAY_LIST;
				new CallAPITask().execute(APIAction.DISPLAY_LIST);
			}else if (data.hasExtra("EXTRA_QUIT")){
				Intent intent = new Intent();
				intent.putExtra("EXTRA_QUIT", true);
				this.setResult(RESULT_OK, intent);
				finish();
			}else if (data.hasExtra("EXTRA_HOME")){
				if (called_empty_list_add){
					called_empty_list_add = false;
				}
				skipNextLanguageCheck();
				Intent intent = new Intent();
				intent.putExtra("EXTRA_HOME", true);
				this.setResult(RESULT_OK, intent);
				finish();
			}else{
				if (called_empty_list_add){
					skipNextLanguageCheck();
					called_empty_list_add = false;
					finish();					
				}
			}
		}
	}
}
