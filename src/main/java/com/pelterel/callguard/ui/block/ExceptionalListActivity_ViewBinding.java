/*
 * Connects an ExceptionalListActivity to its title, description, back button and RecyclerView by
 * required id lookups. It routes debounced taps on the back area and the exceptional_list_btn view
 * to onBackButtonClick and onEditExceptionalList. unbind nulls those fields and detaches both
 * listeners before clearing the base binding.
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

public class ExceptionalListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExceptionalListActivity target;

  private View backDetectView;

  private View exceptionalListBtnView;

  public ExceptionalListActivity_ViewBinding(ExceptionalListActivity target) {
    // Uses the decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ExceptionalListActivity_ViewBinding(final ExceptionalListActivity target, View source) {
    // The base binding binds its fields from the same source view first.
    super(target, source);

    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.exDescText = Utils.findRequiredViewAsType(source, R.id.exDescText, "field 'exDescText'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.exceptionalListRecyclerView = Utils.findRequiredViewAsType(source, R.id.exceptionalListRecyclerView, "field 'exceptionalListRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    // The menu button is saved in a field only so that unbind can remove its listener. The
    // listener captures target until then.
    view = Utils.findRequiredView(source, R.id.exceptional_list_btn, "method 'onEditExceptionalList'");
    exceptionalListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditExceptionalList();
      }
    });
  }

  @Override
  public void unbind() {
    ExceptionalListActivity target = this.target;
    // Each binding can be cleared once, and a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.exDescText = null;
    target.backBtn = null;
    target.exceptionalListRecyclerView = null;

    // Detaching the listeners drops the activity references the views hold.
    backDetectView.setOnClickListener(null);
    backDetectView = null;
    exceptionalListBtnView.setOnClickListener(null);
    exceptionalListBtnView = null;

    super.unbind();
  }
}
