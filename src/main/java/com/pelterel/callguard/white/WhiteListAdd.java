/*
 * Runs the screen where a number and an optional name are typed in to be added to the white list.
 * Tapping Done with a non-empty number, or receiving a bare number back from a child screen,
 * starts WhiteListCheck through handleContactAdd. onActivityResult then passes that screen's
 * outcome back to this screen's caller with setResult and finish. onLanguageLoad swaps the
 * per-language button images and label widths, and onConfigurationChanged refreshes the
 * instruction text when the orientation changes. Nearly every exit path calls
 * skipNextLanguageCheck before it finishes or launches.
 */
package com.pelterel.callguard.white;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.API;
import com.pelterel.callguard.comm.CommonUtil;
import com.pelterel.callguard.comm.CustomActivity;

/**
 * The view fields are filled by WhiteListAdd_ViewBinding when ButterKnife.bind runs, so they are
 * null before setInputView.
 */
public class WhiteListAdd extends CustomActivity {

    @BindView(R.id.TextView03) TextView instructionView;
    @BindView(R.id.btnBack) ImageView backBtn;
    @BindView(R.id.btnDone) ImageView doneBtn;
    @BindView(R.id.phoneName) TextView phoneNameLabel;
    @BindView(R.id.phoneNumber) TextView phoneNoLabel;
    @BindView(R.id.TextView01) ImageView titleView;
    @BindView(R.id.Button01) ImageButton addFromContactBtn;

    @BindView(R.id.EditText01) EditText phoneNameInput;
    @BindView(R.id.EditText02) EditText phoneNoInput;
    @BindView(R.id.input_area_layout) RelativeLayout inputAreaLayout;

    /**
     * Built on the first Done tap with an empty number and then reused; its text and OK listener
     * are set again on each tap.
     */
    Dialog alertDialog = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Must run before anything touches a bound field, because the binding only looks views up
        // after the layout is inflated.
        setInputView();
    }

    private void setInputView(){
        setContentView(R.layout.white_list_add);
        ButterKnife.bind(this);
        doneBtn.setVisibility(View.VISIBLE);
    }

    @OnTouch(R.id.btnBack_detect)
    public boolean onBackBtnWrapperTouch(View v, MotionEvent m){
        // Consumes every event so the rest of the gesture reaches this handler: DOWN shows the
        // pressed image, OUTSIDE resets it, and only UP acts, with no check that the finger is
        // still over the area.
        if(m.getAction() == MotionEvent.ACTION_DOWN){
            backBtn.setBackgroundResource(R.drawable.image_back_on);
        }else if(m.getAction() == MotionEvent.ACTION_OUTSIDE){
            backBtn.setBackgroundResource(R.drawable.image_back_off);
        }else if(m.getAction() == MotionEvent.ACTION_UP){
            backBtn.setBackgroundResource(R.drawable.image_back_off);
            // Back returns RESULT_OK with an empty Intent, so the caller sees none of the extras
            // that onActivityResult relays.
            skipNextLanguageCheck();
            Intent i = new Intent();
            setResult(Activity.RESULT_OK, i);
            finish();

        }
        return true;
    }

    @OnTouch(R.id.btnDone_detect)
    public boolean onDoneBtnWrapperTouch(View v, MotionEvent m){
        if(m.getAction() == MotionEvent.ACTION_DOWN){
            doneBtn.setBackgroundResource(R.drawable.image_done_on);
        }else if(m.getAction() == MotionEvent.ACTION_OUTSIDE){
            doneBtn.setBackgroundResource(R.drawable.image_done_off);
        }else if(m.getAction() == MotionEvent.ACTION_UP){
            doneBtn.setBackgroundResource(R.drawable.image_done_off);
            // Only the number must be non-empty. For example, number "123" with an empty name
            // calls handleContactAdd("123", ""), while an empty number shows the prompt instead.
            if(phoneNoInput.getText().toString().length() > 0){
                sNextTrackApi = API.API_TRACK_wlAddInput;
                handleContactAdd(phoneNoInput.getText().toString(), phoneNameInput.getText().toString());
            }else{
                if(alertDialog == null){
                    // The translucent, untitled theme makes the message_prompt layout look like a
                    // floating prompt.
                    alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                    alertDialog.setContentView(R.layout.message_prompt);
                }
                TextView messageView = (TextView)alertDialog.findViewById(R.id.message);
                messageView.setText(getStringByApp(R.array.white_list_check_invalid1_others));

                Button okBtn = (Button)alertDialog.findViewById(R.id.Button01);
                okBtn.setText(getStringByApp(R.array.ok_btn));

                // Hiding the second button leaves a single OK button that only dismisses the
                // prompt.
                alertDialog.findViewById(R.id.Button02).setVisibility(View.GONE);
                alertDialog.findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                // This guard stops repeated Done taps from showing the same dialog twice.
                if(!alertDialog.isShowing())
                    alertDialog.show();
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration current_c = new Configuration();
        current_c.setToDefaults();
        Configuration new_c = getResources().getConfiguration();
        // The null check skips the update when the bound views are not set, as after unbind.
        if (instructionView != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            // When both orientations are enabled, landscape strips the line breaks so the
            // instruction fits on one line. For example, "Enter\nnumber" becomes "Enternumber".
            // Otherwise the text keeps its breaks.
            if (CommonUtil.enableBothOrientation(new_c)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    String word = getStringByApp(R.array.enter_phone_instruction).replace("\n", "");
                    instructionView.setText(word);
                } else {
                    instructionView.setText(getStringByApp(R.array.enter_phone_instruction));
                }
            } else {
                instructionView.setText(getStringByApp(R.array.enter_phone_instruction));
            }
        }
    }

    @Override
    protected void onLanguageLoad() {
        phoneNameLabel.setText(getStringByApp(R.array.phone_name));
        phoneNoLabel.setText(getStringByApp(R.array.phone_number));

        Configuration current_c = new Configuration();
        current_c.setToDefaults();
        Configuration new_c = getResources().getConfiguration();
        DisplayMetrics dm = new DisplayMetrics();
        // The display density converts the dp label widths below to pixels. For example, at
        // density 2.0, 130 dp becomes 260 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int orientation = this.getResources().getConfiguration().orientation;
        if (CommonUtil.enableBothOrientation(new_c)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                String word = getStringByApp(R.array.enter_phone_instruction).replace("\n", "");
                instructionView.setText(word);
            } else {
                instructionView.setText(getStringByApp(R.array.enter_phone_instruction));
            }
        } else {
            instructionView.setText(getStringByApp(R.array.enter_phone_instruction));
        }

        ViewGroup.LayoutParams phoneNameLabelParams = phoneNameLabel.getLayoutParams();
        ViewGroup.LayoutParams phoneNoLabelParams = phoneNoLabel.getLayoutParams();

        // Only "en" and "jp" are matched; any other language code falls through to the chi images
        // and the 90 dp widths.
        if (getStringByApp(R.array.current_lang).equals("en")) {
            backBtn.setImageResource(R.drawable.btn_text_back_eng);
            doneBtn.setImageResource(R.drawable.btn_text_done_eng);
            titleView.setImageResource(R.drawable.title_whitelist_eng);
            addFromContactBtn.setImageResource(R.drawable.btn_text_add_from_contacts_eng);

            // English labels get 130 dp instead of 90 dp for their longer text.
            phoneNameLabelParams.width = (int) (130f * dm.density);
            phoneNoLabelParams.width = (int) (130f * dm.density);
        } else if (getStringByApp(R.array.current_lang).equals("jp")) {
            backBtn.setImageResource(R.drawable.btn_text_back_jp);
            doneBtn.setImageResource(R.drawable.btn_text_done_jp);
            titleView.setImageResource(R.drawable.title_whitelist_jp);
            addFromContactBtn.setImageResource(R.drawable.btn_text_add_from_contacts_jp);

            phoneNameLabelParams.width = (int) (90f * dm.density);
            phoneNoLabelParams.width = (int) (90f * dm.density);
        } else {
            backBtn.setImageResource(R.drawable.btn_text_back_chi);
            doneBtn.setImageResource(R.drawable.btn_text_done_chi);
            titleView.setImageResource(R.drawable.title_whitelist_chi);
            addFromContactBtn.setImageResource(R.drawable.btn_text_add_from_contacts_chi);

            phoneNameLabelParams.width = (int) (90f * dm.density);
            phoneNoLabelParams.width = (int) (90f * dm.density);
        }

        // Setting the params back makes the view lay itself out again with the new widths.
        phoneNameLabel.setLayoutParams(phoneNameLabelParams);
        phoneNoLabel.setLayoutParams(phoneNoLabelParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WhiteListCheck.
        super.startCheckLanguageFlow();
    }

    /**
     * This handler only chooses the tracking value, based on WhiteList.from_list_add. It launches
     * nothing itself.
     */
    @OnClick(R.id.Button01)
    public void onAddFromContactClick(View view){
        skipNextLanguageCheck();
        if (!WhiteList.from_list_add)
            sNextTrackApi = API.API_TRACK_wlAddContact;
        else
            sNextTrackApi = API.API_TRACK_wlViewAddContact;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancel, is ignored; an OK result is expected to carry a
        // non-null data Intent.
        if(resultCode != RESULT_OK)
            return;
        // The extras are tested in this order and the first match wins. For example, data holding
        // both EXTRA_SHOW_WHITE_LIST and EXTRA_PHONE_NUM is relayed to the caller rather than
        // checked again.
        if(data.hasExtra("EXTRA_SHOW_WHITE_LIST")){
            Intent i = new Intent();

            // The number is copied only when it is present, while the name is always put, even
            // when it is null.
            if(data.hasExtra("EXTRA_PHONE_NUM"))
                i.putExtra("EXTRA_PHONE_NUM", data.getStringExtra("EXTRA_PHONE_NUM"));

            i.putExtra("EXTRA_PHONE_NAME", data.getStringExtra("EXTRA_PHONE_NAME"));
            i.putExtra("EXTRA_SHOW_WHITE_LIST", true);
            setResult(Activity.RESULT_OK, i);

            setResult(Activity.RESULT_OK, i);

            skipNextLanguageCheck();
            finish();
        }else if(data.hasExtra("EXTRA_SHOW_WHITE_LIST_FROM_CONTACT")){
            Intent i = new Intent();
            i.putExtra("EXTRA_SHOW_WHITE_LIST_FROM_CONTACT", true);
            setResult(Activity.RESULT_OK, i);

            skipNextLanguageCheck();
            finish();
        }else if(data.hasExtra("EXTRA_QUIT")){
            Intent i = new Intent();
            i.putExtra("EXTRA_QUIT", true);
            setResult(Activity.RESULT_OK, i);
            // Unlike the other relaying branches, the quit branch finishes without calling
            // skipNextLanguageCheck.
            finish();
        }else if(data.hasExtra("EXTRA_PHONE_NUM")){
            if(!WhiteList.from_list_add)
                sNextTrackApi = API.API_TRACK_wlAddContact;
            else
                sNextTrackApi = API.API_TRACK_wlViewAddContact;
            // A bare number from the child screen runs the check again through the same path as
            // typed input.
            handleContactAdd(data.getStringExtra("EXTRA_PHONE_NUM"), data.getStringExtra("EXTRA_PHONE_NAME"));
        }else if(data.hasExtra("EXTRA_HOME")){
            Intent i = new Intent();
            i.putExtra("EXTRA_HOME", true);
            setResult(Activity.RESULT_OK, i);

            skipNextLanguageCheck();
            finish();
        }


    }

    /**
     * Starts WhiteListCheck with request code 1 and passes both values as extras. onActivityResult
     * never examines the request code.
     */
    private void handleContactAdd(String phoneNo, String phoneName){
        skipNextLanguageCheck();
        Intent i = new Intent(this, WhiteListCheck.class);
        i.putExtra("EXTRA_ADD_PHONE", phoneNo);
        i.putExtra("EXTRA_ADD_NAME", phoneName);
        startActivityForResult(i, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed; other keys go on to the default handling. Back closes the screen
        // with RESULT_OK and no extras, the same as the back button.
        super.onKeyDown(keyCode, event);

        // The result matches the back button's: RESULT_OK with no extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            skipNextLanguageCheck();
            finish();

        }

        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
