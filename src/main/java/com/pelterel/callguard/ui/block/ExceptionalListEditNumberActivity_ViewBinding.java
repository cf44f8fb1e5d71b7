/*
 * Connects the activity's annotated view fields and click methods to the inflated layout, in the
 * shape of a ButterKnife binding class. The one-argument constructor binds against the window's
 * decor view. Each view is required, so a missing id or a wrong view type makes the lookup throw.
 * Clicks go through DebouncingOnClickListener, which ignores repeated taps that come in quick
 * succession. unbind clears everything the constructor set.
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

public class ExceptionalListEditNumberActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ExceptionalListEditNumberActivity target;

  /**
   * Clickable views are kept so that unbind can remove their listeners.
   */
  private View addBtnView;

  private View cancelBtnView;

  private View backDetectView;

  public ExceptionalListEditNumberActivity_ViewBinding(ExceptionalListEditNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExceptionalListEditNumberActivity_ViewBinding(final ExceptionalListEditNumberActivity target,
      View source) {
    // The base class binds its own views before this class assigns the activity's fields.
    super(target, source);

    this.target = target;

    View view;
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.addBtnText = Utils.findRequiredViewAsType(source, R.id.addBtnText, "field 'addBtnText'", TextView.class);
    target.cancelBtnText = Utils.findRequiredViewAsType(source, R.id.cancelBtnText, "field 'cancelBtnText'", TextView.class);
    // Each button view is looked up by id only, to attach the listener; the view is not stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'editBtnOnClick'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editBtnOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelBtnOnClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtnOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExceptionalListEditNumberActivity target = this.target;
    // Calling unbind twice throws instead of clearing the fields again.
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

    addBtnView.setOnClickListener(null);
    addBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    // The base class is unbound last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
