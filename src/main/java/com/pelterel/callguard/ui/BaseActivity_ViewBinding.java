/*
 * Connects BaseActivity's shared tab bar and settings button to its fields and handlers. The five
 * menu labels are optional and stay null when the layout lacks them, while the settings button and
 * the four tab buttons are required. Tabs use touch listeners that pass every event to
 * onTabBtnTouch; settings uses a debounced click. Subclass bindings call this constructor first
 * and this unbind last.
 */
package com.pelterel.callguard.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View settingsBtnView;

  private View homeBtnView;

  private View blockBtnView;

  private View vipOnlyBtnView;

  private View overseaCallNotiBtnView;

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType leaves the field null when the id is absent, which is why
    // setLayoutText checks home before writing.
    target.appName = Utils.findOptionalViewAsType(source, R.id.appName, "field 'appName'", TextView.class);
    target.home = Utils.findOptionalViewAsType(source, R.id.home, "field 'home'", TextView.class);
    target.block = Utils.findOptionalViewAsType(source, R.id.block, "field 'block'", TextView.class);
    target.vipOnly = Utils.findOptionalViewAsType(source, R.id.vipOnly, "field 'vipOnly'", TextView.class);
    target.overseasCallNotification = Utils.findOptionalViewAsType(source, R.id.overseasCallNotification, "field 'overseasCallNotification'", TextView.class);
    // Every screen using this binding must include a settings_btn view, or binding fails.
    view = Utils.findRequiredView(source, R.id.settings_btn, "method 'onSettingsBtnClick'");
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsBtnClick(v);
      }
    });
    // Touch events go through without debouncing, and the handler's return value decides whether
    // the event is consumed.
    view = Utils.findRequiredView(source, R.id.home_btn, "method 'onTabBtnTouch'");
    homeBtnView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTabBtnTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.block_btn, "method 'onTabBtnTouch'");
    blockBtnView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTabBtnTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_only_btn, "method 'onTabBtnTouch'");
    vipOnlyBtnView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTabBtnTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.oversea_call_noti_btn, "method 'onTabBtnTouch'");
    overseaCallNotiBtnView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTabBtnTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appName = null;
    target.home = null;
    target.block = null;
    target.vipOnly = null;
    target.overseasCallNotification = null;

    // Removing the listeners drops their references to the activity held through target.
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    homeBtnView.setOnTouchListener(null);
    homeBtnView = null;
    blockBtnView.setOnTouchListener(null);
    blockBtnView = null;
    vipOnlyBtnView.setOnTouchListener(null);
    vipOnlyBtnView = null;
    overseaCallNotiBtnView.setOnTouchListener(null);
    overseaCallNotiBtnView = null;
  }
}
