/*
 * Attaches WhiteListRemoveAll's annotated view fields and its back-button click handler, and
 * clears them again. The constructor looks up each required view in the source view and assigns it
 * to the activity. unbind nulls those fields and removes the click listener. unbind may run only
 * once per binding.
 */
package com.pelterel.callguard.ui.vip;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class WhiteListRemoveAll_ViewBinding extends BaseActivity_ViewBinding {
  private WhiteListRemoveAll target;

  private View backBtnView;

  public WhiteListRemoveAll_ViewBinding(WhiteListRemoveAll target) {
    // With no view given, the window's decor view is searched, which covers the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListRemoveAll_ViewBinding(final WhiteListRemoveAll target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onBackButtonClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // A debouncing listener drops repeated clicks that come in quick succession, so the back
    // action runs only once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    target.whiteListRecyclerView = Utils.findRequiredViewAsType(source, R.id.whiteListRecyclerView, "field 'whiteListRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.whiteListBtn = Utils.findRequiredViewAsType(source, R.id.white_list_btn, "field 'whiteListBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    WhiteListRemoveAll target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.whiteListRecyclerView = null;
    target.title = null;
    target.whiteListBtn = null;

    // The listener is detached so the view no longer holds the activity through the anonymous
    // class.
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    super.unbind();
  }
}
