/*
 * Connects BlackBarLastAnsweredCallerActivity's annotated fields and click handlers to views in a
 * layout. The constructor looks up each required view by ID, assigns it to the activity, and wraps
 * the back, cancel and add views in debouncing listeners that forward to the activity's handler
 * methods. It keeps the three clickable views so that unbind can detach their listeners. unbind
 * clears the fields and may be called only once.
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

public class BlackBarLastAnsweredCallerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BlackBarLastAnsweredCallerActivity target;

  private View backDetectView;

  private View cancelBtnView;

  private View addBtnView;

  public BlackBarLastAnsweredCallerActivity_ViewBinding(
      BlackBarLastAnsweredCallerActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as it does in
    // onCreate; a required view that is absent makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public BlackBarLastAnsweredCallerActivity_ViewBinding(
      final BlackBarLastAnsweredCallerActivity target, View source) {
    // The base binding connects the inherited fields first.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the ID is missing or the view has the wrong type; the quoted description names the
    // field in that error.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.addBtnText = Utils.findRequiredViewAsType(source, R.id.addBtnText, "field 'addBtnText'", TextView.class);
    target.cancelBtnText = Utils.findRequiredViewAsType(source, R.id.cancelBtnText, "field 'cancelBtnText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // debounced, which limits repeated taps on these buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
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
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'addBtnOnClick'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBtnOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    BlackBarLastAnsweredCallerActivity target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of working on a
    // released activity.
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

    // Detaching the listeners stops the views from keeping the unbound activity reachable through
    // the forwarding listeners.
    backDetectView.setOnClickListener(null);
    backDetectView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    // The base bindings are released last, after this class's fields.
    super.unbind();
  }
}
