/*
 * Connects BlackListAddManuallyActivity's views and click handlers by resource id, and later
 * disconnects them. The constructor finds each required view, stores it in the activity's
 * package-visible fields and attaches listeners that forward clicks to the activity's handler
 * methods. unbind reverses this: it nulls the fields and removes the listeners, then calls the
 * base unbind. Because each lookup is required, a layout missing any of these ids fails at bind
 * time rather than on first use.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class BlackListAddManuallyActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null while bound. unbind sets it to null, so a second unbind throws.
     */
    private BlackListAddManuallyActivity target;

    /**
     * These views are kept only so that unbind can detach their listeners.
     */
    private View backDetectView;
    private View cancelBtnView;
    private View addBtnView;
    private View exceptionalListAddBtnView;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole window.
     */
    public BlackListAddManuallyActivity_ViewBinding(BlackListAddManuallyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BlackListAddManuallyActivity_ViewBinding(final BlackListAddManuallyActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with the quoted field description if the id is absent or the view is
        // not of the given type.
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        target.addBtnText = Utils.findRequiredViewAsType(source, R.id.addBtnText, "field 'addBtnText'", TextView.class);
        target.cancelBtnText = Utils.findRequiredViewAsType(source, R.id.cancelBtnText, "field 'cancelBtnText'", TextView.class);

        backDetectView = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // which stops a double tap from starting two validations.
        backDetectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClick();
            }
        });

        cancelBtnView = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelBtnOnClick'");
        cancelBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelBtnOnClick();
            }
        });

        addBtnView = Utils.findRequiredView(source, R.id.addBtn, "method 'addBtnOnClick'");
        addBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addBtnOnClick();
            }
        });

        // exceptionalListAddBtn goes to the handler that onCreate's visible layout exposes.
        exceptionalListAddBtnView = Utils.findRequiredView(source, R.id.exceptionalListAddBtn, "method 'exceptionalListAddBtnOnClick'");
        exceptionalListAddBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exceptionalListAddBtnOnClick();
            }
        });

    }

    @Override
    public void unbind() {
        BlackListAddManuallyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.etName = null;
        target.etPhone = null;
        target.title = null;
        target.tvName = null;
        target.tvNumber = null;
        target.addBtnText = null;
        target.cancelBtnText = null;

        // Removing the listeners keeps the views from calling back into an activity whose fields
        // are now null.
        backDetectView.setOnClickListener(null);
        backDetectView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        exceptionalListAddBtnView.setOnClickListener(null);
        exceptionalListAddBtnView = null;

        // The base class is unbound last, after this class has cleared its own bindings.
        super.unbind();
    }
}
