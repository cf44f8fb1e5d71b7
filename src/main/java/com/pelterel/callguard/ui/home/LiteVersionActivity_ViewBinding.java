/*
 * Connects LiteVersionActivity's bound fields and its back handler to views under a root view. The
 * constructor fills the fields and hooks a click listener on backDetect; unbind reverses this
 * before the base binding clears its own part.
 */
package com.pelterel.callguard.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class LiteVersionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LiteVersionActivity target;

  private View backDetectView;

  public LiteVersionActivity_ViewBinding(LiteVersionActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LiteVersionActivity_ViewBinding(final LiteVersionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.liteDescText = Utils.findRequiredViewAsType(source, R.id.liteDescText, "field 'liteDescText'", TextView.class);
    target.blockDimView = Utils.findRequiredView(source, R.id.blockDimView, "field 'blockDimView'");
    target.vipDimView = Utils.findRequiredView(source, R.id.vipDimView, "field 'vipDimView'");
    target.overseaDimView = Utils.findRequiredView(source, R.id.overseaDimView, "field 'overseaDimView'");
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);

    backDetectView = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    // The debouncing listener ignores further clicks until its reset, posted to the main thread,
    // has run, so a quick double tap calls onBackButtonClick once.
    backDetectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    LiteVersionActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liteDescText = null;
    target.blockDimView = null;
    target.vipDimView = null;
    target.overseaDimView = null;
    target.backBtn = null;

    backDetectView.setOnClickListener(null);
    backDetectView = null;

    super.unbind();
  }
}
