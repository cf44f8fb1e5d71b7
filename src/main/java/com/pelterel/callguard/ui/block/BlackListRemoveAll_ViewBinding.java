/*
 * ButterKnife binding for BlackListRemoveAll. The constructor assigns four view fields and a
 * debounced back-area click, and unbind nulls those fields and detaches the listener. A second
 * unbind throws.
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

/**
 * Binds BlackListRemoveAll's views and back click to the black-list layout, and undoes both in
 * unbind.
 */
public class BlackListRemoveAll_ViewBinding extends BaseActivity_ViewBinding {
  private BlackListRemoveAll target;

  private View backDetectView;

  public BlackListRemoveAll_ViewBinding(BlackListRemoveAll target) {
    // Searches from the window's decor view, so it finds views anywhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public BlackListRemoveAll_ViewBinding(final BlackListRemoveAll target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // These are required lookups: a missing id or a wrong view type fails here rather than leaving
    // a null field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.blackListRecyclerView = Utils.findRequiredViewAsType(source, R.id.blackListRecyclerView, "field 'blackListRecyclerView'", RecyclerView.class);
    target.blockListBtn = Utils.findRequiredView(source, R.id.block_list_btn, "field 'blockListBtn'");
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    // Debounced, so a fast double tap does not call onBackButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    BlackListRemoveAll target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind hits the exception above.
    this.target = null;

    target.title = null;
    target.backBtn = null;
    target.blackListRecyclerView = null;
    target.blockListBtn = null;

    // Detaching the listener drops the click handler's hold on the target.
    backDetectView.setOnClickListener(null);
    backDetectView = null;

    super.unbind();
  }
}
