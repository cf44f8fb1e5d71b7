/*
 * Connects OverseaCallActivity's fields and listeners to views found under a source view, and
 * unbind detaches them. The switch's check listener drops the button and the checked value and
 * calls overseaCallToggle, which decides from the activity's own state. The back click goes
 * through the backDetect view, while back_btn is only looked up as a field.
 */
package com.pelterel.callguard.ui.oversea;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

/**
 * Binds OverseaCallActivity's views, its switch and its back click; unbind clears them once.
 */
public class OverseaCallActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OverseaCallActivity target;

  /**
   * Held only so that unbind can remove the listeners set on these views.
   */
  private View overseaCallToggleView;
  private View backDetectView;

  public OverseaCallActivity_ViewBinding(OverseaCallActivity target) {
    // Views are searched from the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public OverseaCallActivity_ViewBinding(final OverseaCallActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws with the quoted description when the id is absent or the view
    // has another type, so the layout and the fields must stay in step.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.overseaCallToggle, "field 'overseaCallToggle' and method 'overseaCallToggle'");
    target.overseaCallToggle = Utils.castView(view, R.id.overseaCallToggle, "field 'overseaCallToggle'", SwitchCompat.class);
    overseaCallToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.overseaCallToggle();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvOverseaCall = Utils.findRequiredViewAsType(source, R.id.tvOverseaCall, "field 'tvOverseaCall'", TextView.class);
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
    OverseaCallActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.overseaCallToggle = null;
    target.title = null;
    target.tvOverseaCall = null;

    ((CompoundButton) overseaCallToggleView).setOnCheckedChangeListener(null);
    overseaCallToggleView = null;
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    super.unbind();
  }
}
