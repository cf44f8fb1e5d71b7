/*
 * Connects BlockActivityNew's annotated handlers to its views. The constructor finds nine views in
 * the given root, keeps each one, and installs a listener that forwards to the matching activity
 * method, and unbind removes those listeners again. Click handlers go through
 * DebouncingOnClickListener, which ignores further clicks until its posted reset runs, so a quick
 * double tap calls the handler once. The voice-mail switch gets a plain checked-change listener
 * that forwards every change, including those made by setChecked, and leaves the filtering to the
 * activity's settingToggle flag.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class BlockActivityNew_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The activity being bound; null after unbind, which is how a second unbind is detected.
     */
    private BlockActivityNew target;

    /**
     * Each view is kept so unbind can detach the same listener it installed.
     */
    private android.view.View voiceMailToggleView;
    private android.view.View blockViewBtn4View;
    private android.view.View liteDialogView;
    private android.view.View liteDialogCloseBtnView;
    private android.view.View liteDialogCloseBtnDetectAreaView;
    private android.view.View dimView1View;
    private android.view.View dimView2View;
    private android.view.View dimView3View;
    private android.view.View dimView4View;

    public BlockActivityNew_ViewBinding(BlockActivityNew target) {
        // Binding to an activity searches its whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BlockActivityNew_ViewBinding(BlockActivityNew target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws, naming the handler in its message, when the id is not in the
        // layout, so binding stops at the first missing view.
        view = Utils.findRequiredView(source, R.id.voiceMailToggle, "method 'voiceMailBtn'");
        voiceMailToggleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // The checked value p1 is dropped; voiceMailBtn decides from the activity's own
                // isVoiceMail flag.
                target.voiceMailBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.blockViewBtn4, "method 'blockViewBtn4OnClick'");
        blockViewBtn4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.blockViewBtn4OnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.liteDialog, "method 'liteDialogOnclick'");
        liteDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.liteDialogOnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.liteDialogCloseBtn, "method 'closeLiteDialogBtn'");
        liteDialogCloseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeLiteDialogBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.liteDialogCloseBtnDetectArea, "method 'closeLiteDialogBtn2'");
        liteDialogCloseBtnDetectAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeLiteDialogBtn2();
            }
        });
        view = Utils.findRequiredView(source, R.id.dimView1, "method 'dimView1OnClick'");
        dimView1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dimView1OnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dimView2, "method 'dimView2OnClick'");
        dimView2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dimView2OnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dimView3, "method 'dimView3OnClick'");
        dimView3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dimView3OnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dimView4, "method 'dimView4OnClick'");
        dimView4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dimView4OnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The listeners hold the constructor's target parameter, not this field, so it is removing
        // each listener below that stops calls into the activity.
        target = null;
        ((CompoundButton) voiceMailToggleView).setOnCheckedChangeListener(null);
        voiceMailToggleView = null;
        blockViewBtn4View.setOnClickListener(null);
        blockViewBtn4View = null;
        liteDialogView.setOnClickListener(null);
        liteDialogView = null;
        liteDialogCloseBtnView.setOnClickListener(null);
        liteDialogCloseBtnView = null;
        liteDialogCloseBtnDetectAreaView.setOnClickListener(null);
        liteDialogCloseBtnDetectAreaView = null;
        dimView1View.setOnClickListener(null);
        dimView1View = null;
        dimView2View.setOnClickListener(null);
        dimView2View = null;
        dimView3View.setOnClickListener(null);
        dimView3View = null;
        dimView4View.setOnClickListener(null);
        dimView4View = null;

        // The base class releases its own bindings last.
        super.unbind();
    }
}
