/*
 * Confirmation screen for a call-screening subscription: it shows a description, localises its
 * title and button images, and reports the user's choice to the activity that started it. Confirm
 * returns RESULT_OK with EXTRA_SUBS_CS_CONFIRM set. Back just finishes. A successful subscription
 * result from a child activity is passed up as EXTRA_SUBS.
 */
package com.pelterel.callguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.comm.CustomActivity;

public class SubscriptionCallscreening extends CustomActivity {

    @BindView(R.id.btnBack)
    ImageView backBtn;

    @BindView(R.id.Button02)
    ImageView confirmBtn;

    @BindView(R.id.TextView02)
    TextView oldServiceDescView;

    @BindView(R.id.TextView01)
    ImageView titleView;

    @OnClick(R.id.btnBack)
    public void onBackBtnClick(View v) {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    @OnClick(R.id.Button02)
    public void onConfirmBtnClick(View v) {
        Intent result = new Intent();
        result.putExtra("EXTRA_SUBS_CS_CONFIRM", true);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in it
        // and fails on any that are missing.
        setContentView(R.layout.subscription_callscreening);
        ButterKnife.bind(this);
        oldServiceDescView.setText(getStringByApp(R.array.old_service_desc));
        // current_lang picks the images: en and jp get their own sets, and any other value falls
        // back to Chinese, whose confirm button uses a confirm image instead of an OK one.
        if (getStringByApp(R.array.current_lang).equals("en")) {
            titleView.setImageResource (R.drawable.image_app_name_eng);
            backBtn.setImageResource(R.drawable.btn_text_back_eng);
            confirmBtn.setImageResource(R.drawable.btn_text_ok_eng);
        }
        else if (getStringByApp(R.array.current_lang).equals("jp")) {
            titleView.setImageResource (R.drawable.image_app_name_jp);
            backBtn.setImageResource(R.drawable.btn_text_back_jp);
            confirmBtn.setImageResource(R.drawable.btn_text_ok_jp);
        }
        else {
            titleView.setImageResource (R.drawable.image_app_name_chi);
            backBtn.setImageResource(R.drawable.btn_text_back_chi);
            confirmBtn.setImageResource(R.drawable.btn_text_confirm_chi);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Relays a child's result only when it came back OK, carries EXTRA_SUBS and is not a
            // login result; any other result leaves this screen open.
            if (!data.hasExtra("EXTRA_LOGIN_SUCCEED")
                    && resultCode == Activity.RESULT_OK
                    && data.hasExtra("EXTRA_SUBS")) {
                Intent result = new Intent();
                result.putExtra("EXTRA_SUBS", true);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }
    }
}
