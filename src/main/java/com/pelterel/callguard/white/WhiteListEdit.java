/*
 * Shows one white-list entry for editing and sends the changed number and name to WhiteListCheck.
 * onCreate binds the views with ButterKnife, fills the inputs from WhiteList.list at the index
 * passed in, and remembers the original number. onLanguageLoad then sets labels, images and label
 * widths for the current language. A Done tap starts WhiteListCheck, and onActivityResult relays
 * its outcome to this screen's caller and finishes.
 */
package com.pelterel.callguard.white;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;

public class WhiteListEdit extends CustomActivity {

	@BindView(R.id.btnBack) ImageView backBtn;
	@BindView(R.id.btnDone) ImageView doneBtn;
	@BindView(R.id.phoneName) TextView phoneNameLabel;
	@BindView(R.id.phoneNumber) TextView phoneNoLabel;
	@BindView(R.id.TextView01) ImageView titleView;
	@BindView(R.id.input_area_layout) RelativeLayout inputAreaLayout;
	@BindView(R.id.EditText01) EditText phoneNameInput;
	@BindView(R.id.EditText02) EditText phoneNoInput;
	@BindView(R.id.TextView03) TextView submitDateLabel;

	private String original_phone = null;
	/**
	 * Index into WhiteList.list, set in onCreate; onLanguageLoad reads it for the update date, so
	 * it must be set before onLanguageLoad runs.
	 */
	private int item_inx = -1;

	@OnTouch(R.id.btnBack_detect)
	public boolean onBackWrapperTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			backBtn.setBackgroundResource(R.drawable.image_back_on);
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			backBtn.setBackgroundResource(R.drawable.image_back_off);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			backBtn.setBackgroundResource(R.drawable.image_back_off);
			// Lifting the finger leaves with RESULT_OK and an empty Intent.
			skipNextLanguageCheck();
			setResult(RESULT_OK, new Intent());
			finish();
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming here, so the ACTION_UP that acts on the tap arrives.
		return true;
	}

	@OnTouch(R.id.btnDone_detect)
	public boolean onDoneWrapperTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			doneBtn.setBackgroundResource(R.drawable.image_done_on);
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			doneBtn.setBackgroundResource(R.drawable.image_done_off);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			doneBtn.setBackgroundResource(R.drawable.image_done_off);
			// An empty number field makes the tap do nothing, while a blank name is still sent.
			if (phoneNoInput.getText().toString().length() > 0) {
				handleWhitePhoneEdit(phoneNoInput.getText().toString(), phoneNameInput.getText().toString());
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_name);
		ButterKnife.bind(this);

		doneBtn.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		// The key begins with a space; when the extra is missing, entry 0 is shown.
		int index = intent.getIntExtra(" EXTRA_LIST_INX", 0);
		
		Log.d("CallGuard_smc", "index: " + index);
		
		item_inx = index;
		EditText phoneNoInput = findViewById(R.id.EditText02);
		phoneNoInput.setText(WhiteList.list.get(index).phone);
		EditText phoneNameInput = findViewById(R.id.EditText01);
		phoneNameInput.setText(WhiteList.list.get(index).name);
		// Kept so WhiteListCheck can tell whether the number changed and the old entry must be
		// deleted first.
		original_phone = WhiteList.list.get(index).phone;

		// Called only after the views are bound and item_inx is set, since it reads both.
		onLanguageLoad();
	}

	@Override
	protected void onLanguageLoad() {
		phoneNameLabel.setText(getStringByApp(R.array.phone_name));
		phoneNoLabel.setText(getStringByApp(R.array.phone_number));

		//
		// Widen the width if the language is English
		//
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float width1 = 90;
		ViewGroup.LayoutParams lp1 = phoneNameLabel.getLayoutParams();
		ViewGroup.LayoutParams lp2 = phoneNoLabel.getLayoutParams();

		submitDateLabel.setText(getStringByApp(R.array.updated_on) + " " +WhiteList.list.get(item_inx).update_on);
		
		if (getStringByApp(R.array.current_lang).equals("en")) {
			width1 = 130;
			backBtn.setImageResource(R.drawable.btn_text_back_eng);
			doneBtn.setImageResource(R.drawable.btn_text_done_eng);
			titleView.setImageResource(R.drawable.title_whitelist_eng);

		} else {

			// Any language other than "en" and "jp" gets the Chinese images.
			if (getStringByApp(R.array.current_lang).equals("jp")) {
				backBtn.setImageResource(R.drawable.btn_text_back_jp);
				doneBtn.setImageResource(R.drawable.btn_text_done_jp);
				titleView.setImageResource(R.drawable.title_whitelist_jp);
			} else {
				backBtn.setImageResource(R.drawable.btn_text_back_chi);
				doneBtn.setImageResource(R.drawable.btn_text_done_chi);
				titleView.setImageResource(R.drawable.title_whitelist_chi);
			}
		}

		// Converts dp to pixels by screen density: 90 at density 1.5 gives 135, and 130 at density
		// 2.0 gives 260; the cast drops any fraction.
		lp1.width = (int) (width1 * displaymetrics.density);
		lp2.width = (int) (width1 * displaymetrics.density);

		phoneNameLabel.setLayoutParams(lp1);
		phoneNoLabel.setLayoutParams(lp2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With an empty list there is no entry to show, so the screen closes with RESULT_OK
		// instead of running the language check.
		if (WhiteList.isListEmpty()) {
			skipNextLanguageCheck();
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			super.startCheckLanguageFlow();
		}
	}

	private void handleWhitePhoneEdit(String number, String addName) {
		// Starts WhiteListCheck in edit mode with request code 1, using the space-prefixed keys
		// that WhiteListCheck reads.
		Intent intent = new Intent(this, WhiteListCheck.class);
		intent.putExtra(" EXTRA_EDIT_PHONE", number);
		intent.putExtra(" EXTRA_EDIT_PHONE_ORIGINAL", original_phone);
		intent.putExtra(" EXTRA_EDIT_NAME", addName);
		skipNextLanguageCheck();
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (data.hasExtra("EXTRA_LOGIN_SUCCEED")) {
				return;
			} else {
				if (resultCode == RESULT_OK) {
					// EXTRA_SHOW_WHITE_LIST comes from a finished save; the number, when present,
					// is passed on with EXTRA_PHONE_NAME, which is null if the result lacks it.
					// Results other than RESULT_OK, and a missing data Intent, leave this screen
					// open.
					if (data.hasExtra("EXTRA_SHOW_WHITE_LIST")) {

						Intent intent1 = new Intent();
						
						if (data.hasExtra("EXTRA_PHONE_NUM")) {
							intent1.putExtra("EXTRA_PHONE_NUM", data.getStringExtra("EXTRA_PHONE_NUM"));
							intent1.putExtra("EXTRA_PHONE_NAME", data.getStringExtra("EXTRA_PHONE_NAME"));
						}
						
						setResult(RESULT_OK, intent1);

						skipNextLanguageCheck();
						finish();
					} else if (data.hasExtra("EXTRA_QUIT")) {
						Intent intent1 = new Intent();
						intent1.putExtra("EXTRA_QUIT", true);
						setResult(RESULT_OK, intent1);
						finish();
					} else if (data.hasExtra("EXTRA_HOME")) {
						Intent intent1 = new Intent();
						intent1.putExtra("EXTRA_HOME", true);
						setResult(RESULT_OK, intent1);

						skipNextLanguageCheck();
						finish();
					}
				}
			}
		}
	}

}
