/*
 * Connects the three menu buttons of BlackListButtonMenuDialogFragment to both their fields and
 * their click methods, and connects the background to dismissDialog. Unlike the activity binding
 * it has no base class and implements Unbinder directly. unbind clears the fields and listeners
 * and can run only once.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class BlackListButtonMenuDialogFragment_ViewBinding implements Unbinder {
    private BlackListButtonMenuDialogFragment target;

    private View btn1View;
    private View btn2View;
    private View btn3View;
    private View dialogBgView;

    public BlackListButtonMenuDialogFragment_ViewBinding(final BlackListButtonMenuDialogFragment target, View source) {
        this.target = target;

        View view;
        // Each button is both a field and a click target, so it is looked up once, then cast and
        // stored twice.
        view = Utils.findRequiredView(source, R.id.btn1, "field 'tvBtn1' and method 'btn1'");
        target.tvBtn1 = Utils.castView(view, R.id.btn1, "field 'tvBtn1'", TextView.class);
        btn1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn1();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn2, "field 'tvBtn2' and method 'btn2'");
        target.tvBtn2 = Utils.castView(view, R.id.btn2, "field 'tvBtn2'", TextView.class);
        btn2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn2();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn3, "field 'tvBtn3' and method 'btn3'");
        target.tvBtn3 = Utils.castView(view, R.id.btn3, "field 'tvBtn3'", TextView.class);
        btn3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn3();
            }
        });

        // The background has a listener but no field.
        dialogBgView = Utils.findRequiredView(source, R.id.dialog_bg, "method 'dismissDialog'");
        dialogBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissDialog();
            }
        });

    }

    @Override
    public void unbind() {
        BlackListButtonMenuDialogFragment target = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of acting twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBtn1 = null;
        target.tvBtn2 = null;
        target.tvBtn3 = null;

        // The listeners are detached so the buttons stop calling the fragment once its fields are
        // null.
        btn1View.setOnClickListener(null);
        btn1View = null;
        btn2View.setOnClickListener(null);
        btn2View = null;
        btn3View.setOnClickListener(null);
        btn3View = null;
        dialogBgView.setOnClickListener(null);
        dialogBgView = null;
    }
}
