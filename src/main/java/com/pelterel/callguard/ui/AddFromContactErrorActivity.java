/*
 * Shows an error screen for adding from contacts, with a title and message taken from the starting
 * intent's extras. The extras are read once in onCreate and written into the views on every
 * onResume. Every exit route (the back tap area, the confirm button, back press and the back key)
 * simply finishes, instead of BaseActivity's jump to Home.
 */
package com.pelterel.callguard.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;

public class AddFromContactErrorActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.errorText)
    TextView errorText;
    @BindView(R.id.confirmBtnText)
    TextView confirmBtnText;

    private String errorMsg;
    private String titleString;

    @Override
    public void customBindView() {
        super.customBindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_contact_error);
        customBindView();
        // Binding must come after setContentView, or the required views would not yet exist.
        ButterKnife.bind(this);

        if(backBtn != null){
            backBtn.setVisibility(View.VISIBLE);
        }

        // The starting intent has to carry extras; the title and message are read from them under
        // these two keys.
        Bundle bundle = getIntent().getExtras();
        errorMsg = bundle.getString("EXTRA_ERROR_MSG");
        titleString = bundle.getString("EXTRA_ERROR_TITLE");

    }

    @Override
    protected void onResume() {
        super.onResume();


        // BaseActivity's setLayoutText is private, so super.onResume fills the tab labels and this
        // call fills this screen's own texts.
        setLayoutText();
    }

    private void setLayoutText(){
        title.setText(titleString);

        // The description, a blank line and then the message; a null message is appended as the
        // text "null".
        errorText.setText(getStringByApp(R.array.contact_add_err_white_desc1) + "\n\n" + errorMsg);

        confirmBtnText.setText(getStringByApp(R.array.component_confirm));

    }

    @OnClick(R.id.backDetect)
    public void onBackButtonClick() {
        finish();
    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmBtnOnClick(){
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only back is consumed; keys other than back go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and ends the screen; other keys return the base result.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();

        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
