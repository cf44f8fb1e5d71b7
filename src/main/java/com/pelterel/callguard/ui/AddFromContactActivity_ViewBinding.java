/*
 * Binds the contact-picker screen's list, search field, search icon and three buttons to the
 * activity fields. It routes clicks on the to-top, back and add buttons to the activity's
 * handlers, after the base binding has set up the shared tab bar. unbind undoes both layers in one
 * call.
 */
package com.pelterel.callguard.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class AddFromContactActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddFromContactActivity target;

  private View toTopView;

  private View backBtnView;

  private View addBtnView;

  public AddFromContactActivity_ViewBinding(AddFromContactActivity target) {
    // Uses the activity window's decor view as the root to search for every view.
    this(target, target.getWindow().getDecorView());
  }

  public AddFromContactActivity_ViewBinding(final AddFromContactActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted field
    // text appears in that error message.
    target.contactView = Utils.findRequiredViewAsType(source, R.id.contactList, "field 'contactView'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.searchImage = Utils.findRequiredViewAsType(source, R.id.searchImage, "field 'searchImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toTop, "field 'toTop' and method 'toTopOnClick'");
    target.toTop = Utils.castView(view, R.id.toTop, "field 'toTop'", ImageView.class);
    toTopView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap scrolls or navigates only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toTopOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onBackButtonClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn, "field 'backBtn'", TextView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addBtn, "field 'addBtn' and method 'addBtnOnClick'");
    target.addBtn = Utils.castView(view, R.id.addBtn, "field 'addBtn'", TextView.class);
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBtnOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddFromContactActivity target = this.target;
    // A second unbind throws instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactView = null;
    target.search = null;
    target.searchImage = null;
    target.toTop = null;
    target.backBtn = null;
    target.addBtn = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer hold it.
    toTopView.setOnClickListener(null);
    toTopView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    // The base unbind runs last so the shared tab views are cleared after this screen's own views.
    super.unbind();
  }
}
