/*
 * Ties Last30DaysJunkBlocked's view fields and click handlers to the views under a root. The
 * one-argument constructor uses the window's decor view as that root. Each required lookup throws
 * if its id is missing from the layout or the view has another type. Clicks go through
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind nulls the fields and removes
 * the listeners, and it may run only once.
 */
package com.pelterel.callguard.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class Last30DaysJunkBlocked_ViewBinding extends BaseActivity_ViewBinding {
  private Last30DaysJunkBlocked target;

  /**
   * Kept only so that unbind can detach their click listeners.
   */
  private View toTopBtnView;
  private View backDetectView;

  public Last30DaysJunkBlocked_ViewBinding(Last30DaysJunkBlocked target) {
    this(target, target.getWindow().getDecorView());
  }

  public Last30DaysJunkBlocked_ViewBinding(final Last30DaysJunkBlocked target, View source) {
    super(target, source);

    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toTopBtn, "field 'toTopBtn' and method 'toTopBtnOnClick'");
    target.toTopBtn = Utils.castView(view, R.id.toTopBtn, "field 'toTopBtn'", ImageView.class);
    toTopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toTopBtnOnClick();
      }
    });
    target.last30DaysJunkRecyclerView = Utils.findRequiredViewAsType(source, R.id.last30DaysJunkRecyclerView, "field 'last30DaysJunkRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.inHKNumber = Utils.findRequiredViewAsType(source, R.id.inHKNumber, "field 'inHKNumber'", TextView.class);
    target.roamingNumber = Utils.findRequiredViewAsType(source, R.id.roamingNumber, "field 'roamingNumber'", TextView.class);
    target.inHKText = Utils.findRequiredViewAsType(source, R.id.inHKText, "field 'inHKText'", TextView.class);
    target.roamingText = Utils.findRequiredViewAsType(source, R.id.roamingText, "field 'roamingText'", TextView.class);
    // backDetect has a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    Last30DaysJunkBlocked target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.toTopBtn = null;
    target.last30DaysJunkRecyclerView = null;
    target.title = null;
    target.inHKNumber = null;
    target.roamingNumber = null;
    target.inHKText = null;
    target.roamingText = null;

    toTopBtnView.setOnClickListener(null);
    toTopBtnView = null;
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    // The superclass releases its own bindings after this class's fields are cleared.
    super.unbind();
  }
}
