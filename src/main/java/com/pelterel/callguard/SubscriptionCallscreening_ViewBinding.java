/*
 * Connects SubscriptionCallscreening's annotated fields and click handlers to views under a root
 * view, and undoes this in unbind. The one-argument constructor uses the activity's decor view as
 * the root. Every lookup throws if its id is absent, and clicks pass through
 * DebouncingOnClickListener before reaching onBackBtnClick or onConfirmBtnClick.
 */
package com.pelterel.callguard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptionCallscreening_ViewBinding implements Unbinder {
  private SubscriptionCallscreening target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View backBtnView;

  private View confirmBtnView;

  public SubscriptionCallscreening_ViewBinding(SubscriptionCallscreening target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionCallscreening_ViewBinding(final SubscriptionCallscreening target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'titleView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.btnBack, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.Button02, "field 'confirmBtn' and method 'onConfirmBtnClick'");
    target.confirmBtn = Utils.castView(view, R.id.Button02, "field 'confirmBtn'", ImageView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmBtnClick(clicked);
      }
    });
    target.oldServiceDescView = Utils.findRequiredViewAsType(source, R.id.TextView02, "field 'oldServiceDescView'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionCallscreening target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.backBtn = null;
    target.confirmBtn = null;
    target.oldServiceDescView = null;

    // Clearing the listeners stops the views from calling into the activity after unbinding.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
