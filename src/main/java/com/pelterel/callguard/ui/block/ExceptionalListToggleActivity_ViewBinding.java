/*
 * Binds ExceptionalListToggleActivity's annotated fields to views found under a source view and
 * wires those views to the activity's handler methods. Each click handler is wrapped in
 * ButterKnife's DebouncingOnClickListener, which drops a repeat click that arrives before the
 * previous one has been handled. The switch instead gets a plain listener, so every checked
 * change, including setChecked calls from the activity, reaches blackListToggle. unbind undoes all
 * of this once.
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

public class ExceptionalListToggleActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private ExceptionalListToggleActivity target;

  /**
   * The views that carry listeners are kept so unbind can detach those listeners later.
   */
  private View exceptionalListToggleView;
  private View dimViewView;
  private View liteDialogView;
  private View liteDialogCloseBtnView;
  private View blockViewBtn2View;
  private View backDetectView;

  public ExceptionalListToggleActivity_ViewBinding(ExceptionalListToggleActivity target) {
    // Binds against the window's decor view, so it expects setContentView to have run already.
    this(target, target.getWindow().getDecorView());
  }

  public ExceptionalListToggleActivity_ViewBinding(final ExceptionalListToggleActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView and its typed forms throw if the id is missing from the layout, naming the
    // field or method in the message.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.exceptionalListToggle, "field 'exceptionalListToggle' and method 'blackListToggle'");
    target.exceptionalListToggle = Utils.castView(view, R.id.exceptionalListToggle, "field 'exceptionalListToggle'", SwitchCompat.class);
    exceptionalListToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.blackListToggle();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvExceptionalList1 = Utils.findRequiredViewAsType(source, R.id.tvExceptionalList1, "field 'tvExceptionalList1'", TextView.class);
    target.tvExceptionalList2 = Utils.findRequiredViewAsType(source, R.id.tvExceptionalList2, "field 'tvExceptionalList2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dimView, "field 'dimView' and method 'dimViewOnclick'");
    target.dimView = view;
    dimViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dimViewOnclick();
      }
    });
    target.liteDescText = Utils.findRequiredViewAsType(source, R.id.liteDescText, "field 'liteDescText'", TextView.class);
    // Clicks on the dialog go to an empty handler, so they are consumed there and do not reach the
    // views beneath it.
    view = Utils.findRequiredView(source, R.id.liteDialog, "field 'liteDialog' and method 'liteDialogOnclick'");
    target.liteDialog = Utils.castView(view, R.id.liteDialog, "field 'liteDialog'", RelativeLayout.class);
    liteDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.liteDialogOnclick();
      }
    });
    target.liteDialogDesc1 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc1, "field 'liteDialogDesc1'", TextView.class);
    target.liteDialogDesc2 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc2, "field 'liteDialogDesc2'", TextView.class);
    target.liteDialogDesc3 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc3, "field 'liteDialogDesc3'", TextView.class);
    target.liteDialogDesc4 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc4, "field 'liteDialogDesc4'", TextView.class);
    target.liteDialogDesc5 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc5, "field 'liteDialogDesc5'", TextView.class);
    target.liteDialogDesc6 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc6, "field 'liteDialogDesc6'", TextView.class);
    target.liteDialogDesc7 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc7, "field 'liteDialogDesc7'", TextView.class);
    target.liteDialogDesc8 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc8, "field 'liteDialogDesc8'", TextView.class);
    target.liteDialogDesc9 = Utils.findRequiredViewAsType(source, R.id.liteDialogDesc9, "field 'liteDialogDesc9'", TextView.class);
    // Only its click listener is bound here; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.liteDialogCloseBtn, "method 'closeLiteDialogBtn'");
    liteDialogCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeLiteDialogBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.blockViewBtn2, "method 'blockViewBtn2Onclick'");
    blockViewBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blockViewBtn2Onclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExceptionalListToggleActivity target = this.target;
    // A second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.exceptionalListToggle = null;
    target.title = null;
    target.tvExceptionalList1 = null;
    target.tvExceptionalList2 = null;
    target.dimView = null;
    target.liteDescText = null;
    target.liteDialog = null;
    target.liteDialogDesc1 = null;
    target.liteDialogDesc2 = null;
    target.liteDialogDesc3 = null;
    target.liteDialogDesc4 = null;
    target.liteDialogDesc5 = null;
    target.liteDialogDesc6 = null;
    target.liteDialogDesc7 = null;
    target.liteDialogDesc8 = null;
    target.liteDialogDesc9 = null;

    ((CompoundButton) exceptionalListToggleView).setOnCheckedChangeListener(null);
    exceptionalListToggleView = null;
    dimViewView.setOnClickListener(null);
    dimViewView = null;
    liteDialogView.setOnClickListener(null);
    liteDialogView = null;
    liteDialogCloseBtnView.setOnClickListener(null);
    liteDialogCloseBtnView = null;
    blockViewBtn2View.setOnClickListener(null);
    blockViewBtn2View = null;
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    // The base class unbinds its own views after this class has cleared its fields.
    super.unbind();
  }
}
