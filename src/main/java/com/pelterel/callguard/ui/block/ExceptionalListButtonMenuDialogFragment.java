/*
 * Presents a three-button menu as a transparent, untitled, fade-animated dialog. The buttons open
 * manual entry, a contact-based add, or the blocked-calls list that is opened from the exceptional
 * list. Each button's label comes from the host activity's getStringByApp. The handlers cast the
 * host to BaseActivity, so the fragment must be shown from an activity that is both a
 * CustomActivity and a BaseActivity. Tapping the dialog background dismisses the menu.
 */
package com.pelterel.callguard.ui.block;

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
import com.pelterel.callguard.ui.home.Last30DaysJunkBlocked;

public class ExceptionalListButtonMenuDialogFragment extends DialogFragment {

    @BindView(R.id.btn1)
    TextView tvBtn1;
    @BindView(R.id.btn2)
    TextView tvBtn2;
    @BindView(R.id.btn3)
    TextView tvBtn3;
    /**
     * Passes an empty arguments bundle, so the fragment reads no arguments.
     */
    public static ExceptionalListButtonMenuDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExceptionalListButtonMenuDialogFragment dialogFragment = new ExceptionalListButtonMenuDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_exceptional_list_button_menu, container, false);
        // Binding happens here because the button fields are needed by setLayoutText below.
        ButterKnife.bind(this, rootView);

        // A transparent window background lets the layout's own dialog_bg area fill the screen and
        // receive the dismissing tap.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.fadeAnim;

        setLayoutText();

        return rootView;
    }

    private void setLayoutText() {
        // Casts the host activity to CustomActivity for localized labels. An activity of any other
        // type makes this cast fail.
        tvBtn1.setText(((CustomActivity)getActivity()).getStringByApp(R.array.component_manually));
        tvBtn2.setText(((CustomActivity)getActivity()).getStringByApp(R.array.component_from_contact));
        tvBtn3.setText(((CustomActivity)getActivity()).getStringByApp(R.array.component_from_blocked_list));
    }

    @OnClick({R.id.dialog_bg})
    public void dismissDialog() {
        dismiss();
    }


    @OnClick({R.id.btn1})
    public void btn1() {
        ((BaseActivity)getActivity()).startTracking("76");
        Intent intent = new Intent(getActivity(), ExceptionListAddManuallyActivity.class);
        Bundle bundle = new Bundle();
        // false tells the add screen that it was not opened from junk blocking.
        bundle.putBoolean("EXTRA_IS_FROM_JUNK_BLOCK", false);
        intent.putExtras(bundle);
        startActivity(intent);
        // The menu is closed after the next screen has been started.
        dismiss();
    }

    @OnClick({R.id.btn2})
    public void btn2() {
        // The menu closes only when tryGoAddContact returns true. Otherwise it stays open.
        if(((BaseActivity)getActivity()).tryGoAddContact("77",Constants.EXTRA_CONTACT_LIST_TYPE_Exception)) {
            dismiss();
        }
    }

    @OnClick({R.id.btn3})
    public void btn3() {
        ((BaseActivity)getActivity()).startTracking("78");
        Intent intent = new Intent(getActivity(), Last30DaysJunkBlocked.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_FROM_NOTIFICATION",false);
        // Both flags tell Last30DaysJunkBlocked that it was opened from the exceptional list and
        // not from a notification.
        bundle.putBoolean("EXTRA_IS_FROM_EXCEPTIONAL_LIST",true);
        intent.putExtras(bundle);
        startActivity(intent);
        dismiss();
    }


}
