/*
 * Binds the error screen's back icon, title, message and confirm label to the activity fields. It
 * wires clicks on the back tap area and the confirm button to their handlers, on top of the base
 * tab bar binding. unbind clears these fields, removes both listeners, then calls the base unbind.
 */
package com.pelterel.callguard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class AddFromContactErrorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddFromContactErrorActivity target;

  private View backDetectView;

  private View confirmBtnView;

  public AddFromContactErrorActivity_ViewBinding(AddFromContactErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFromContactErrorActivity_ViewBinding(final AddFromContactErrorActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Every view here is required, so inflating a layout without one of these ids fails at bind
    // time.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    target.confirmBtnText = Utils.findRequiredViewAsType(source, R.id.confirmBtnText, "field 'confirmBtnText'", TextView.class);
    // The back tap area and confirm button are bound for clicks only; their views are kept here
    // just so unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmBtnOnClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmBtnOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddFromContactErrorActivity target = this.target;
    // Throws if unbind is called again after the bindings were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.title = null;
    target.errorText = null;
    target.confirmBtnText = null;

    backDetectView.setOnClickListener(null);
    backDetectView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    super.unbind();
  }
}
