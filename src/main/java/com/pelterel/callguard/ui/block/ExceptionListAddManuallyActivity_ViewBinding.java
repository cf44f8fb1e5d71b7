/*
 * Connects an ExceptionListAddManuallyActivity to its views. The constructor looks up nine
 * required views by id and stores them in the activity's fields. It then attaches debounced click
 * listeners that send taps on the back area and the add button to the activity's handlers. unbind
 * undoes this and then lets the base binding clear its own state. The two clickable views are kept
 * in fields only so that unbind can detach their listeners, and a binding can be unbound only
 * once.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class ExceptionListAddManuallyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExceptionListAddManuallyActivity target;

  private View backDetectView;

  private View addBtnView;

  public ExceptionListAddManuallyActivity_ViewBinding(
      ExceptionListAddManuallyActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or the required lookups will not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  public ExceptionListAddManuallyActivity_ViewBinding(
      final ExceptionListAddManuallyActivity target, View source) {
    // The base binding runs first over the same source view, so its fields are bound before this
    // subclass binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
    target.exceptionalListAddLayout = Utils.findRequiredViewAsType(source, R.id.exceptionalListAddLayout, "field 'exceptionalListAddLayout'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.exceptionalListAddBtnText = Utils.findRequiredViewAsType(source, R.id.exceptionalListAddBtnText, "field 'exceptionalListAddBtnText'", TextView.class);
    // The one local is reused for both clickable views. Each view is also saved in a field because
    // unbind needs it later to remove the listener.
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    // The anonymous listener captures target, so the view holds a reference to the activity until
    // unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.exceptionalListAddBtn, "method 'exceptionalListAddBtnOnClick'");
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exceptionalListAddBtnOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExceptionListAddManuallyActivity target = this.target;
    // target is nulled on the first call, so a second unbind on the same binding throws here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.etName = null;
    target.etPhone = null;
    target.title = null;
    target.addLayout = null;
    target.exceptionalListAddLayout = null;
    target.tvName = null;
    target.tvNumber = null;
    target.exceptionalListAddBtnText = null;

    // Removing the listeners drops the captured activity reference held by these views.
    backDetectView.setOnClickListener(null);
    backDetectView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    // The base binding is cleared last, after this subclass has released its own fields.
    super.unbind();
  }
}
