/*
 * Pop-up menu with three ways to add to the blacklist: from the last caller, manually, or from
 * contacts. onCreateView inflates and binds the layout, makes the dialog window transparent and
 * untitled with a fade animation, and labels the buttons with text from the host activity. Each
 * button records a tracking event through the host, opens the matching screen and dismisses the
 * menu; tapping the background only dismisses it. The casts require the host activity to be both a
 * CustomActivity and a BaseActivity.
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
import com.pelterel.callguard.ui.home.ReportJunkCallActivity;

public class BlackListButtonMenuDialogFragment extends DialogFragment {
    @BindView(R.id.btn1)
    TextView tvBtn1;
    @BindView(R.id.btn2)
    TextView tvBtn2;
    @BindView(R.id.btn3)
    TextView tvBtn3;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static BlackListButtonMenuDialogFragment newInstance() {
        Bundle args = new Bundle();
        BlackListButtonMenuDialogFragment fragment = new BlackListButtonMenuDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_black_list_button_menu, container, false);

        ButterKnife.bind(this, view);

        // Transparent background and no title in dialog.
        getDialog().getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set animation.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.fadeAnim;

        setLayoutText();

        return view;
    }

    private void setLayoutText() {
        // The labels come from the host's getStringByApp, so a host that is not a CustomActivity
        // throws ClassCastException.
        tvBtn1.setText(((CustomActivity) getActivity()).getStringByApp(R.array.component_bar_last_call));
        tvBtn2.setText(((CustomActivity) getActivity()).getStringByApp(R.array.component_manually));
        tvBtn3.setText(((CustomActivity) getActivity()).getStringByApp(R.array.component_from_contact));
    }

    @OnClick(R.id.dialog_bg)
    public void dismissDialog() {
        dismiss();
    }

    @OnClick(R.id.btn1)
    public void btn1() {
        ((BaseActivity) getActivity()).startTracking("7");
        // The boolean extra tells ReportJunkCallActivity that it was opened from this last-caller
        // entry.
        Intent intent = new Intent(getActivity(), ReportJunkCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_FROM_BAR_LAST_CALLER", true);
        intent.putExtras(bundle);
        startActivity(intent);
        dismiss();
    }

    @OnClick(R.id.btn2)
    public void btn2() {
        ((BaseActivity) getActivity()).startTracking("8");

        Intent intent = new Intent(getActivity(), BlackListAddManuallyActivity.class);
        startActivity(intent);
        dismiss();
    }

    @OnClick(R.id.btn3)
    public void btn3() {
        // The menu closes only when tryGoAddContact returns true; otherwise it stays open.
        if (((BaseActivity) getActivity()).tryGoAddContact("9", Constants.EXTRA_CONTACT_LIST_TYPE_BLACK)) {
            dismiss();
        }
    }
}
