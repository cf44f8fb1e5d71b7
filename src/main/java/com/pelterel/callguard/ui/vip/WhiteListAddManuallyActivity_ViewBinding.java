/*
 * Binds WhiteListAddManuallyActivity's views for ButterKnife: the constructor finds eight required
 * views by id in the source view, which is the window's decor view unless another is given, and
 * assigns them to the activity's fields. Three click targets (back, cancel and add) get debouncing
 * listeners that call the matching activity handlers. unbind clears the fields, removes the
 * listeners and drops the target, and calling it a second time throws because the target is
 * already null. The base class binding is set up first and released last.
 */
package com.pelterel.callguard.ui.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class WhiteListAddManuallyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WhiteListAddManuallyActivity target;

  /**
   * The three click views are kept so that unbind can remove their listeners.
   */
  private View backDetectView;

  private View cancelBtnView;

  private View addBtnView;

  public WhiteListAddManuallyActivity_ViewBinding(WhiteListAddManuallyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListAddManuallyActivity_ViewBinding(final WhiteListAddManuallyActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing from the
    // layout.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.addBtnText = Utils.findRequiredViewAsType(source, R.id.addBtnText, "field 'addBtnText'", TextView.class);
    target.cancelBtnText = Utils.findRequiredViewAsType(source, R.id.cancelBtnText, "field 'cancelBtnText'", TextView.class);
    // The click handlers are bound after the fields, each through its own debouncing listener.
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelBtnOnClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtnOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'addBtnOnClick'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBtnOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListAddManuallyActivity target = this.target;
    // A null target means the bindings were already cleared.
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

    // Listeners are removed before the view references are dropped.
    backDetectView.setOnClickListener(null);
    backDetectView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    super.unbind();
  }
}
