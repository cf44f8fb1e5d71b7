/*
 * Binds WhiteList's view fields and routes clicks and touches from five views to its handler
 * methods. The constructor finds each required view under source, casts it where a field needs it,
 * and wraps the clicks in debouncing listeners. It keeps those five views so that unbind can later
 * detach their listeners. unbind nulls every field and listener and can run only once.
 */
package com.pelterel.callguard.white;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class WhiteList_ViewBinding implements Unbinder {
  private WhiteList target;

  /**
   * Each of these five views is kept only so unbind can remove the listener set on it.
   */
  private View doneView;

  private View deleteAllView;

  private View delView;

  private View addView;

  private View backDetectView;

  public WhiteList_ViewBinding(WhiteList target) {
    this(target, target.getWindow().getDecorView());
  }

  public WhiteList_ViewBinding(final WhiteList target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so one lookup feeds both
    // castView and the listener registration.
    View view;
    target.listViewLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listViewLayout'", RelativeLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'backBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.btnDone, "field 'doneBtn'", ImageView.class);
    doneView = view;
    // The debouncing listener drops a click that arrives right after another handled click, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.ListView01, "field 'listView'", ListView.class);
    target.addDelRecordLayout = Utils.findRequiredViewAsType(source, R.id.RelativeLayout02, "field 'addDelRecordLayout'", RelativeLayout.class);
    target.deleteAllRecordLayout = Utils.findRequiredViewAsType(source, R.id.RelativeLayout03, "field 'deleteAllRecordLayout'", RelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'titleView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.deleteAllBtn, "field 'delAllBtn' and method 'onDelteAllClick'");
    target.delAllBtn = Utils.castView(view, R.id.deleteAllBtn, "field 'delAllBtn'", Button.class);
    deleteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelteAllClick(v);
      }
    });
    target.emptyMsgView = Utils.findRequiredViewAsType(source, R.id.empty_msg, "field 'emptyMsgView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDel, "field 'delBtn' and method 'onDelClick'");
    target.delBtn = Utils.castView(view, R.id.btnDel, "field 'delBtn'", ImageView.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelClick(v);
      }
    });
    // btnAdd and btnBack_detect have handlers but no fields on target, so only the stored view
    // refers to them.
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack_detect, "method 'onBackWrapperTouch'");
    backDetectView = view;
    // The touch listener is not debounced and returns the handler's own result, so
    // onBackWrapperTouch decides whether the gesture is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onBackWrapperTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    WhiteList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewLayout = null;
    target.backBtn = null;
    target.doneBtn = null;
    target.listView = null;
    target.addDelRecordLayout = null;
    target.deleteAllRecordLayout = null;
    target.titleView = null;
    target.delAllBtn = null;
    target.emptyMsgView = null;
    target.delBtn = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture target.
    doneView.setOnClickListener(null);
    doneView = null;
    deleteAllView.setOnClickListener(null);
    deleteAllView = null;
    delView.setOnClickListener(null);
    delView = null;
    addView.setOnClickListener(null);
    addView = null;
    backDetectView.setOnTouchListener(null);
    backDetectView = null;
  }
}
