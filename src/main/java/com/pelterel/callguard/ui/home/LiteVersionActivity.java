/*
 * Shows a read-only screen describing the lite edition: after binding its views it disables the
 * block, VIP-only and overseas-call buttons, lays dim overlays over them and fills the description
 * text. The screen closes through the back key or the backDetect view.
 */
package com.pelterel.callguard.ui.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity;

public class LiteVersionActivity extends BaseActivity {

    @BindView(R.id.liteDescText) TextView liteDescText;
    @BindView(R.id.blockDimView) View blockDimView;
    @BindView(R.id.vipDimView) View vipDimView;
    @BindView(R.id.overseaDimView) View overseaDimView;
    @BindView(R.id.back_btn) ImageView backBtn;

    @Override
    public void customBindView()
    {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_version);

        // ButterKnife.bind must follow setContentView, because it looks the bound views up in the
        // window; a missing view makes the binding throw.
        customBindView();
        ButterKnife.bind(this);
        backBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.block).setEnabled(false);
        findViewById(R.id.vip_only_btn).setEnabled(false);
        findViewById(R.id.oversea_call_noti_btn).setEnabled(false);
        liteDescText.setText(getStringByApp(R.array.lite_desc));
        blockDimView.setVisibility(View.VISIBLE);
        vipDimView.setVisibility(View.VISIBLE);
        overseaDimView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the screen; every other key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        // Returning true for back marks the key as consumed, so super never handles it after
        // finish().
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @OnClick (R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }
}
