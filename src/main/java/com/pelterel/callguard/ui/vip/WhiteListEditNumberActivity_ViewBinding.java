/*
 * Binds the edit activity's views and click handlers on top of what the base activity binding sets
 * up. The constructor first lets the base class bind, then assigns eight view fields on the target
 * and routes debounced clicks on the add, cancel and back views to the matching activity methods.
 * unbind clears those fields and listeners, and only then hands over to the base unbind.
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

public class WhiteListEditNumberActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WhiteListEditNumberActivity target;

  private View addBtnView;
  private View cancelBtnView;
  private View backDetectView;

  /**
   * Uses the window's decor view as the root, so every id below must be somewhere in the
   * activity's content.
   */
  public WhiteListEditNumberActivity_ViewBinding(WhiteListEditNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListEditNumberActivity_ViewBinding(final WhiteListEditNumberActivity target,
      View source) {
    // Called first so the base class's bindings exist before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.addBtnText = Utils.findRequiredViewAsType(source, R.id.addBtnText, "field 'addBtnText'", TextView.class);
    target.cancelBtnText = Utils.findRequiredViewAsType(source, R.id.cancelBtnText, "field 'cancelBtnText'", TextView.class);
    // The add view is bound for its click only; its label is the separate addBtnText field.
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'editBtnOnClick'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editBtnOnClick();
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
    WhiteListEditNumberActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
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

    // Called last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
