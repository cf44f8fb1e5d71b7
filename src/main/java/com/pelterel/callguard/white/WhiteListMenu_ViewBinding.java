/*
 * Binds WhiteListMenu's five view fields to views found by id under a source view, and clears them
 * again on unbind. It attaches no listeners; WhiteListMenu.setView sets those.
 */
package com.pelterel.callguard.white;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class WhiteListMenu_ViewBinding implements Unbinder {
  private WhiteListMenu target;

  public WhiteListMenu_ViewBinding(WhiteListMenu target) {
    // With only the activity given, lookups start at the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListMenu_ViewBinding(WhiteListMenu target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'backBtn'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'titleView'", ImageView.class);
    target.backBtnWrapper = Utils.findRequiredViewAsType(source, R.id.btnBack_detect, "field 'backBtnWrapper'", ImageView.class);
    target.addDelNumBtn = Utils.findRequiredViewAsType(source, R.id.whiteList_menu_list_btn, "field 'addDelNumBtn'", Button.class);
    target.whiteListDescView = Utils.findRequiredViewAsType(source, R.id.whiteList_menu_desc, "field 'whiteListDescView'", TextView.class);
  }

  @Override
  public void unbind() {
    WhiteListMenu target = this.target;
    // Because target is nulled on the first unbind, a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleView = null;
    target.backBtnWrapper = null;
    target.addDelNumBtn = null;
    target.whiteListDescView = null;
  }
}
