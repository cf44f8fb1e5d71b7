/*
 * Connects BlackListActivity's list, title and back-button fields to views in a layout. It also
 * wires the menu button and the back area through debouncing click listeners that call the
 * activity's handlers. unbind clears the fields and detaches those listeners, and it may run only
 * once.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class BlackListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BlackListActivity target;

  private View blockListBtnView;

  private View backDetectView;

  public BlackListActivity_ViewBinding(BlackListActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  public BlackListActivity_ViewBinding(final BlackListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the ID is absent or the view has another type; the quoted text names
    // the field in that error.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.blackListRecyclerView = Utils.findRequiredViewAsType(source, R.id.blackListRecyclerView, "field 'blackListRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The block_list_btn view opens the menu dialog through onEditBlockList.
    view = Utils.findRequiredView(source, R.id.block_list_btn, "method 'onEditBlockList'");
    blockListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBlockList();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    BlackListActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.blackListRecyclerView = null;
    target.title = null;

    // Detaching the listeners stops the views from keeping the unbound activity reachable.
    blockListBtnView.setOnClickListener(null);
    blockListBtnView = null;
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    super.unbind();
  }
}
