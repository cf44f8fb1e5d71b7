/*
 * Binds WhiteListActivity's views for ButterKnife: the constructor finds the three required views
 * by id in the source view, which is the window's decor view by default, and assigns them to the
 * activity's fields. It also wires two click targets through debouncing listeners to the
 * activity's back and edit handlers. unbind clears those fields and listeners and can run only
 * once.
 */
package com.pelterel.callguard.ui.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class WhiteListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WhiteListActivity target;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View backDetectView;

  private View whiteListBtnView;

  public WhiteListActivity_ViewBinding(WhiteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListActivity_ViewBinding(final WhiteListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the id is missing from the
    // layout.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.whiteListRecyclerView = Utils.findRequiredViewAsType(source, R.id.whiteListRecyclerView, "field 'whiteListRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.white_list_btn, "method 'onEditWhiteList'");
    whiteListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditWhiteList();
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.whiteListRecyclerView = null;
    target.title = null;

    backDetectView.setOnClickListener(null);
    backDetectView = null;
    whiteListBtnView.setOnClickListener(null);
    whiteListBtnView = null;

    super.unbind();
  }
}
