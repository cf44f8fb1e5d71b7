/*
 * A dialog that offers two ways to add to the white list: manual entry opens
 * WhiteListAddManuallyActivity, and picking from contacts goes through the host activity's
 * tryGoAddContact with the white-list type constant. It casts getActivity() to both CustomActivity
 * and BaseActivity, so the host must be both. Tapping the background closes it.
 */
package com.pelterel.callguard.ui.vip;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.Constants;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.ui.BaseActivity;

public class WhiteListButtonMenuDialogFragment extends DialogFragment {

    @BindView(R.id.btn1)
    TextView tvBtn1;
    @BindView(R.id.btn2)
    TextView tvBtn2;
    /**
     * Creates the menu with an empty argument bundle.
     */
    public static WhiteListButtonMenuDialogFragment newInstance() {
        Bundle args = new Bundle();
        WhiteListButtonMenuDialogFragment fragment = new WhiteListButtonMenuDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_white_list_button_menu, container, false);
        ButterKnife.bind(this, rootView);
        // A transparent window background lets the layout's own background show, with no title and
        // a fade animation.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.fadeAnim;
        setLayoutText();
        return rootView;
    }

    private void setLayoutText(){
        tvBtn1.setText(((CustomActivity)getActivity()).getStringByApp(R.array.component_manually));
        tvBtn2.setText(((CustomActivity)getActivity()).getStringByApp(R.array.component_from_contact));

    }

    @OnClick(R.id.dialog_bg)
    public void dismissDialog() {
        dismiss();
    }

    @OnClick(R.id.btn1)
    public void btn1() {

        ((BaseActivity)getActivity()).startTracking("1");

        Intent intent = new Intent(getActivity(), WhiteListAddManuallyActivity.class);
        startActivity(intent);
        // Closed after the add screen is started, so back from that screen returns to the list,
        // not to the menu.
        dismiss();
    }

    @OnClick(R.id.btn2)
    public void btn2() {
        // The menu closes only when tryGoAddContact returns true; otherwise it stays open.
        if (((BaseActivity) getActivity()).tryGoAddContact("2", Constants.EXTRA_CONTACT_LIST_TYPE_WHITE)) {
            dismiss();
        }
    }
}
