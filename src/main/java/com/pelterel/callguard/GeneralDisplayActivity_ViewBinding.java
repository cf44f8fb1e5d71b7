/*
 * ButterKnife binder for GeneralDisplayActivity. It finds btnBack and TextView01 in a source view
 * as ImageViews, assigns them to the activity's fields, and nulls those fields again on unbind.
 */
package com.pelterel.callguard;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GeneralDisplayActivity_ViewBinding implements Unbinder {
  private GeneralDisplayActivity target;

  public GeneralDisplayActivity_ViewBinding(GeneralDisplayActivity target) {
    // Searches the window's decor view, so every view set by setContentView is reachable.
    this(target, target.getWindow().getDecorView());
  }

  public GeneralDisplayActivity_ViewBinding(GeneralDisplayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails rather than returning null when the id is missing or is not an
    // ImageView.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'backBtn'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'titleView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GeneralDisplayActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleView = null;
  }
}
