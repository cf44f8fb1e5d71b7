/*
 * Connects WhiteListEdit to its layout in the way ButterKnife.bind expects. The constructor looks
 * up each bound view by id, checks its type and stores it in the activity's field, then attaches
 * touch listeners that forward to onBackWrapperTouch and onDoneWrapperTouch. unbind reverses this
 * once, clearing the fields and the listeners.
 */
package com.pelterel.callguard.white;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class WhiteListEdit_ViewBinding implements Unbinder {
  private WhiteListEdit target;

  /**
   * Kept so unbind can remove the listeners it attached.
   */
  private View backDetectView;
  private View doneDetectView;

  public WhiteListEdit_ViewBinding(WhiteListEdit target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListEdit_ViewBinding(final WhiteListEdit target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'backBtn'", ImageView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'doneBtn'", ImageView.class);
    target.phoneNameLabel = Utils.findRequiredViewAsType(source, R.id.phoneName, "field 'phoneNameLabel'", TextView.class);
    target.phoneNoLabel = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNoLabel'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'titleView'", ImageView.class);
    target.inputAreaLayout = Utils.findRequiredViewAsType(source, R.id.input_area_layout, "field 'inputAreaLayout'", RelativeLayout.class);
    target.phoneNameInput = Utils.findRequiredViewAsType(source, R.id.EditText01, "field 'phoneNameInput'", EditText.class);
    target.phoneNoInput = Utils.findRequiredViewAsType(source, R.id.EditText02, "field 'phoneNoInput'", EditText.class);
    target.submitDateLabel = Utils.findRequiredViewAsType(source, R.id.TextView03, "field 'submitDateLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack_detect, "method 'onBackWrapperTouch'");
    backDetectView = view;
    // The listener returns whatever the handler returns, which is always true.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onBackWrapperTouch(touchedView, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone_detect, "method 'onDoneWrapperTouch'");
    doneDetectView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onDoneWrapperTouch(touchedView, event);
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListEdit target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.doneBtn = null;
    target.phoneNameLabel = null;
    target.phoneNoLabel = null;
    target.titleView = null;
    target.inputAreaLayout = null;
    target.phoneNameInput = null;
    target.phoneNoInput = null;
    target.submitDateLabel = null;

    // Removing the listeners drops the references they hold to the activity.
    backDetectView.setOnTouchListener(null);
    backDetectView = null;
    doneDetectView.setOnTouchListener(null);
    doneDetectView = null;
  }
}
