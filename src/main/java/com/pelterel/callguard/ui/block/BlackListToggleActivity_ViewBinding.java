/*
 * ButterKnife binding for BlackListToggleActivity. It assigns six view fields, attaches a
 * checked-change listener to the switch and debounced clicks to the list row and the back area.
 * unbind clears all of it once and throws on a second call.
 */
package com.pelterel.callguard.ui.block;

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
 * Binds BlackListToggleActivity to the exceptional-list toggle layout: the switch, the list row
 * and the back click; unbind clears them once.
 */
public class BlackListToggleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BlackListToggleActivity target;

  private View blackListToggleView;
  private View blockViewBtn2View;
  private View backDetectView;

  public BlackListToggleActivity_ViewBinding(BlackListToggleActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public BlackListToggleActivity_ViewBinding(final BlackListToggleActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    // A single lookup serves both the field and the listener, so the view is kept in
    // blackListToggleView for unbind.
    view = Utils.findRequiredView(source, R.id.exceptionalListToggle, "field 'blackListToggle' and method 'blackListToggle'");
    target.blackListToggle = Utils.castView(view, R.id.exceptionalListToggle, "field 'blackListToggle'", SwitchCompat.class);
    blackListToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.blackListToggle();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvBlackList1 = Utils.findRequiredViewAsType(source, R.id.tvExceptionalList1, "field 'tvBlackList1'", TextView.class);
    target.tvBlackList2 = Utils.findRequiredViewAsType(source, R.id.tvExceptionalList2, "field 'tvBlackList2'", TextView.class);
    target.dimView = Utils.findRequiredView(source, R.id.dimView, "field 'dimView'");
    // Both clicks are debounced, which collapses a fast double tap into one call.
    view = Utils.findRequiredView(source, R.id.blockViewBtn2, "method 'blockViewBtn2Onclick'");
    blockViewBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blockViewBtn2Onclick();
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
    BlackListToggleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of repeating the
    // work.
    this.target = null;

    target.backBtn = null;
    target.blackListToggle = null;
    target.title = null;
    target.tvBlackList1 = null;
    target.tvBlackList2 = null;
    target.dimView = null;

    ((CompoundButton) blackListToggleView).setOnCheckedChangeListener(null);
    blackListToggleView = null;
    blockViewBtn2View.setOnClickListener(null);
    blockViewBtn2View = null;
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    super.unbind();
  }
}
