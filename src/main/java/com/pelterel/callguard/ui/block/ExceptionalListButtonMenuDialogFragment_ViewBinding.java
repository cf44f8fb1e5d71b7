/*
 * Connects an ExceptionalListButtonMenuDialogFragment to its inflated layout. Each of the three
 * buttons both fills a TextView field and gets a debounced listener that calls its handler. The
 * dialog_bg view gets a listener that calls dismissDialog. Unlike the activity bindings, it
 * implements Unbinder directly and has no base binding to clear. unbind nulls the fields and
 * detaches all four listeners.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class ExceptionalListButtonMenuDialogFragment_ViewBinding implements Unbinder {
  private ExceptionalListButtonMenuDialogFragment target;

  private View btn1View;

  private View btn2View;

  private View btn3View;

  private View dialogBgView;

  public ExceptionalListButtonMenuDialogFragment_ViewBinding(
      final ExceptionalListButtonMenuDialogFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, so one view does both jobs.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'tvBtn1' and method 'btn1'");
    // castView checks that the view found is a TextView before it is stored in the field.
    target.tvBtn1 = Utils.castView(view, R.id.btn1, "field 'tvBtn1'", TextView.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'tvBtn2' and method 'btn2'");
    target.tvBtn2 = Utils.castView(view, R.id.btn2, "field 'tvBtn2'", TextView.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'tvBtn3' and method 'btn3'");
    target.tvBtn3 = Utils.castView(view, R.id.btn3, "field 'tvBtn3'", TextView.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn3();
      }
    });
    // The background view has no field and is saved only so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.dialog_bg, "method 'dismissDialog'");
    dialogBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    ExceptionalListButtonMenuDialogFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBtn1 = null;
    target.tvBtn2 = null;
    target.tvBtn3 = null;

    // The listeners capture the fragment, so removing them releases that reference from all four
    // views.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    dialogBgView.setOnClickListener(null);
    dialogBgView = null;
  }
}
