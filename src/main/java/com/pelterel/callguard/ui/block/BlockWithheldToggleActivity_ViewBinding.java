/*
 * Connects BlockWithheldToggleActivity's annotated fields and handlers to views in a given root.
 * The constructor looks up each view by id and stores it in the activity's fields. It then
 * attaches listeners that call the activity's localToggle, overseasToggle, dimViewOnClick and
 * onBackButtonClick methods. unbind clears those fields and listeners and may be called only once
 * per binding.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class BlockWithheldToggleActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind call can be detected.
     */
    private BlockWithheldToggleActivity target;

    /**
     * The listened-to views are kept so unbind can remove their listeners after the activity's
     * fields are cleared.
     */
    private View localToggleView;
    private View overseasToggleView;
    private View dimViewView;
    private View backDetectView;

    public BlockWithheldToggleActivity_ViewBinding(BlockWithheldToggleActivity target) {
        // With no explicit root, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BlockWithheldToggleActivity_ViewBinding(final BlockWithheldToggleActivity target, View source) {
        super(target, source);
        this.target = target;

        // The required lookup throws an IllegalStateException naming the field if the id is
        // missing or the view has the wrong type.
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        View localToggle = Utils.findRequiredView(source, R.id.localToggle, "field 'localToggle' and method 'localToggle'");
        target.localToggle = Utils.castView(localToggle, R.id.localToggle, "field 'localToggle'", SwitchCompat.class);
        localToggleView = localToggle;
        ((CompoundButton) localToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.localToggle();
            }
        });
        View overseasToggle = Utils.findRequiredView(source, R.id.overseasToggle, "field 'overseasToggle' and method 'overseasToggle'");
        target.overseasToggle = Utils.castView(overseasToggle, R.id.overseasToggle, "field 'overseasToggle'", SwitchCompat.class);
        overseasToggleView = overseasToggle;
        ((CompoundButton) overseasToggle).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.overseasToggle();
            }
        });
        View dimView = Utils.findRequiredView(source, R.id.dimView, "field 'dimView' and method 'dimViewOnClick'");
        target.dimView = dimView;
        dimViewView = dimView;
        // The debouncing listener drops a rapid second click, so a double tap calls the handler
        // once.
        dimView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.dimViewOnClick();
            }
        });

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tvWithheldLocal = Utils.findRequiredViewAsType(source, R.id.tvWithheldLocal, "field 'tvWithheldLocal'", TextView.class);
        target.tvWithheldOverseas = Utils.findRequiredViewAsType(source, R.id.tvWithheldOverseas, "field 'tvWithheldOverseas'", TextView.class);
        target.blockViewBtn2 = Utils.findRequiredViewAsType(source, R.id.blockViewBtn2, "field 'blockViewBtn2'", RelativeLayout.class);

        // backDetect has no field; it is only looked up to attach the back handler.
        View backDetect = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
        backDetectView = backDetect;
        backDetect.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBackButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        BlockWithheldToggleActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.localToggle = null;
        target.overseasToggle = null;
        target.dimView = null;
        target.title = null;
        target.tvWithheldLocal = null;
        target.tvWithheldOverseas = null;
        target.blockViewBtn2 = null;

        ((CompoundButton) localToggleView).setOnCheckedChangeListener(null);
        localToggleView = null;
        ((CompoundButton) overseasToggleView).setOnCheckedChangeListener(null);
        overseasToggleView = null;
        dimViewView.setOnClickListener(null);
        dimViewView= null;

        backDetectView.setOnClickListener(null);
        backDetectView = null;

        // The base class bindings are cleared last.
        super.unbind();
    }
}
