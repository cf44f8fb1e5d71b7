/*
 * Binds the WhiteListAdd fields to their layout views by id and attaches the click and touch
 * listeners that call its handler methods. The constructor fills every field and then hooks
 * Button01 and the two detect areas. unbind sets each field back to null and removes those
 * listeners. Utils.findRequiredView throws when an id is not found, so a layout missing any of
 * these views fails at bind time.
 */
package com.pelterel.callguard.white;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class WhiteListAdd_ViewBinding implements Unbinder {
  /**
   * Set back to null in unbind, which lets a second unbind be detected.
   */
  private WhiteListAdd target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View addFromContactView;
  private View backBtnDetectView;
  private View doneBtnDetectView;

  public WhiteListAdd_ViewBinding(WhiteListAdd target) {
    // The whole window's decor view is searched, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public WhiteListAdd_ViewBinding(final WhiteListAdd target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'backBtn'", ImageView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'doneBtn'", ImageView.class);
    target.phoneNameInput = Utils.findRequiredViewAsType(source, R.id.EditText01, "field 'phoneNameInput'", EditText.class);
    target.phoneNoInput = Utils.findRequiredViewAsType(source, R.id.EditText02, "field 'phoneNoInput'", EditText.class);
    target.phoneNameLabel = Utils.findRequiredViewAsType(source, R.id.phoneName, "field 'phoneNameLabel'", TextView.class);
    target.phoneNoLabel = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNoLabel'", TextView.class);
    View view;
    // Button01 provides both the addFromContactBtn field and the click handler, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.Button01, "field 'addFromContactBtn' and method 'onAddFromContactClick'");
    target.addFromContactBtn = Utils.castView(view, R.id.Button01, "field 'addFromContactBtn'", ImageButton.class);
    addFromContactView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onAddFromContactClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFromContactClick(p0);
      }
    });
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.TextView03, "field 'instructionView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'titleView'", ImageView.class);
    target.inputAreaLayout = Utils.findRequiredViewAsType(source, R.id.input_area_layout, "field 'inputAreaLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack_detect, "method 'onBackBtnWrapperTouch'");
    backBtnDetectView = view;
    // The touch handler's return value is passed through, and because the handlers always return
    // true, each gesture stays with that area.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onBackBtnWrapperTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone_detect, "method 'onDoneBtnWrapperTouch'");
    doneBtnDetectView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onDoneBtnWrapperTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListAdd target = this.target;
    // Calling unbind a second time throws instead of failing later on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.doneBtn = null;
    target.phoneNameInput = null;
    target.phoneNoInput = null;
    target.phoneNameLabel = null;
    target.phoneNoLabel = null;
    target.addFromContactBtn = null;
    target.instructionView = null;
    target.titleView = null;
    target.inputAreaLayout = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    addFromContactView.setOnClickListener(null);
    addFromContactView = null;
    backBtnDetectView.setOnTouchListener(null);
    backBtnDetectView = null;
    doneBtnDetectView.setOnTouchListener(null);
    doneBtnDetectView = null;
  }
}
