/*
 * Binds a dialog fragment's two text buttons and its background view, then undoes the binding. The
 * constructor finds each view under the source view, stores the two buttons in the target's fields
 * and keeps all three views so their listeners can be cleared later. Debounced clicks on the
 * buttons call btn1 and btn2, and a click on the background calls dismissDialog. unbind clears the
 * fields and listeners; calling it a second time throws.
 */
package com.pelterel.callguard.ui.vip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class WhiteListButtonMenuDialogFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private WhiteListButtonMenuDialogFragment target;

  private View btn1View;
  private View btn2View;
  private View dialogBgView;

  public WhiteListButtonMenuDialogFragment_ViewBinding(
      final WhiteListButtonMenuDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when no view with this id exists, and the description string names
    // what was being bound in that error.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'tvBtn1' and method 'btn1'");
    target.tvBtn1 = Utils.castView(view, R.id.btn1, "field 'tvBtn1'", TextView.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'tvBtn2' and method 'btn2'");
    target.tvBtn2 = Utils.castView(view, R.id.btn2, "field 'tvBtn2'", TextView.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn2();
      }
    });
    // The background view gets a click handler only and no target field, so unbind clears only its
    // listener.
    view = Utils.findRequiredView(source, R.id.dialog_bg, "method 'dismissDialog'");
    dialogBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListButtonMenuDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBtn1 = null;
    target.tvBtn2 = null;

    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    dialogBgView.setOnClickListener(null);
    dialogBgView = null;
  }
}
