/*
 * Connects SettingActivity's view fields to the views under a source view, and routes clicks and
 * check changes to the activity's handler methods; unbind reverses this. Views that take input are
 * also kept in private fields so their listeners can be removed later. Display-only views, such as
 * the on/off bars and logoutBtn, are only assigned to the activity. The base binding receives the
 * same target and source before any of this.
 */
package com.pelterel.callguard.ui.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

/**
 * Binds SettingActivity's views, its click handlers and its two switches; unbind clears them once.
 */
public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingActivity target;

  /**
   * There is one entry for each view given a listener here, and unbind clears each one, so a new
   * handler needs its view kept the same way.
   */
  private View languageImgView;
  private View termsAndConditionsView;
  private View privacyPolicyView;
  private View appPushToggleView;
  private View appPushOnView;
  private View smsToggleView;
  private View SMSOnView;
  private View backBtnView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the search root, so the content view must be set before binding,
    // or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, with the quoted field name, when the id is missing from the
    // layout or the view has another type.
    target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.languageText = Utils.findRequiredViewAsType(source, R.id.languageText, "field 'languageText'", TextView.class);
    // One lookup feeds both the languageImg field and the languageBtnOnClick listener, which is
    // why the description names them together.
    view = Utils.findRequiredView(source, R.id.languageImg, "field 'languageImg' and method 'languageBtnOnClick'");
    target.languageImg = Utils.castView(view, R.id.languageImg, "field 'languageImg'", ImageView.class);
    languageImgView = view;
    // DebouncingOnClickListener shares one flag across all such listeners, so a second tap on any
    // of them is dropped until the re-enable posted by the first tap runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.languageBtnOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.termsAndConditions, "field 'termsAndConditions' and method 'termsAndConditionsOnClick'");
    target.termsAndConditions = Utils.castView(view, R.id.termsAndConditions, "field 'termsAndConditions'", TextView.class);
    termsAndConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsAndConditionsOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyPolicy, "field 'privacyPolicy' and method 'privacyPolicyOnClick'");
    target.privacyPolicy = Utils.castView(view, R.id.privacyPolicy, "field 'privacyPolicy'", TextView.class);
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyPolicyOnClick();
      }
    });
    // logoutBtn is bound as a field only, with no listener in this binding.
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logoutBtn, "field 'logoutBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.appPushToggle, "field 'appPushToggle' and method 'appPushToggle'");
    target.appPushToggle = Utils.castView(view, R.id.appPushToggle, "field 'appPushToggle'", SwitchCompat.class);
    appPushToggleView = view;
    // Fires for every check change, including setChecked from code; the activity's guard filters
    // those.
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The checked value is not passed on, so the handler gets no argument saying which way the
        // switch moved.
        target.appPushToggle();
      }
    });
    target.appPushText = Utils.findRequiredViewAsType(source, R.id.appPushText, "field 'appPushText'", TextView.class);
    // appPushOn is a text view with its own click handler, appPushBtnOnClick, separate from the
    // switch's check listener.
    view = Utils.findRequiredView(source, R.id.appPushOn, "field 'appPushOn' and method 'appPushBtnOnClick'");
    target.appPushOn = Utils.castView(view, R.id.appPushOn, "field 'appPushOn'", TextView.class);
    appPushOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appPushBtnOnClick();
      }
    });
    // The push row's on/off bars, knobs and info icon are assigned as fields only, with no
    // listener.
    target.appPushToggleBarOn = Utils.findRequiredViewAsType(source, R.id.appPushToggleBarOn, "field 'appPushToggleBarOn'", ImageView.class);
    target.appPushToggleOn = Utils.findRequiredViewAsType(source, R.id.appPushToggleOn, "field 'appPushToggleOn'", ImageView.class);
    target.appPushInfo = Utils.findRequiredViewAsType(source, R.id.appPushInfo, "field 'appPushInfo'", ImageView.class);
    target.appPushOff = Utils.findRequiredViewAsType(source, R.id.appPushOff, "field 'appPushOff'", TextView.class);
    target.appPushToggleBarOff = Utils.findRequiredViewAsType(source, R.id.appPushToggleBarOff, "field 'appPushToggleBarOff'", ImageView.class);
    target.appPushToggleOff = Utils.findRequiredViewAsType(source, R.id.appPushToggleOff, "field 'appPushToggleOff'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.smsToggle, "field 'smsToggle' and method 'smsToggle'");
    target.smsToggle = Utils.castView(view, R.id.smsToggle, "field 'smsToggle'", SwitchCompat.class);
    smsToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // smsToggle is also called with no argument; it and appPushToggle are the only check-change
      // routes in this binding.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.smsToggle();
      }
    });
    target.SMSText = Utils.findRequiredViewAsType(source, R.id.SMSText, "field 'SMSText'", TextView.class);
    // SMSBtnOnClick handles clicks on the SMSOn text, apart from the SMS switch.
    view = Utils.findRequiredView(source, R.id.SMSOn, "field 'SMSOn' and method 'SMSBtnOnClick'");
    target.SMSOn = Utils.castView(view, R.id.SMSOn, "field 'SMSOn'", TextView.class);
    SMSOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SMSBtnOnClick();
      }
    });
    target.SMSToggleBarOn = Utils.findRequiredViewAsType(source, R.id.SMSToggleBarOn, "field 'SMSToggleBarOn'", ImageView.class);
    target.SMSToggleOn = Utils.findRequiredViewAsType(source, R.id.SMSToggleOn, "field 'SMSToggleOn'", ImageView.class);
    // The field smsInfo is filled from the id SMSInfo; the two spellings differ in case, and each
    // must stay as written for the lookup and the assignment to match.
    target.smsInfo = Utils.findRequiredViewAsType(source, R.id.SMSInfo, "field 'smsInfo'", ImageView.class);
    target.SMSOff = Utils.findRequiredViewAsType(source, R.id.SMSOff, "field 'SMSOff'", TextView.class);
    target.SMSToggleBarOff = Utils.findRequiredViewAsType(source, R.id.SMSToggleBarOff, "field 'SMSToggleBarOff'", ImageView.class);
    target.SMSToggleOff = Utils.findRequiredViewAsType(source, R.id.SMSToggleOff, "field 'SMSToggleOff'", ImageView.class);
    // back_btn is both a field and the click target for onBackButtonClick.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onBackButtonClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // target is cleared before anything else, so a repeated unbind fails here instead of touching
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from reaching views after unbind; each field assigned
    // in the constructor has a line here.
    target.appName = null;
    target.title = null;
    target.languageText = null;
    target.languageImg = null;
    target.termsAndConditions = null;
    target.privacyPolicy = null;
    target.logoutBtn = null;
    target.appPushToggle = null;
    target.appPushText = null;
    target.appPushOn = null;
    target.appPushToggleBarOn = null;
    target.appPushToggleOn = null;
    target.appPushInfo = null;
    target.appPushOff = null;
    target.appPushToggleBarOff = null;
    target.appPushToggleOff = null;
    target.smsToggle = null;
    target.SMSText = null;
    target.SMSOn = null;
    target.SMSToggleBarOn = null;
    target.SMSToggleOn = null;
    target.smsInfo = null;
    target.SMSOff = null;
    target.SMSToggleBarOff = null;
    target.SMSToggleOff = null;
    target.backBtn = null;

    // Listeners come off each stored view before its reference is dropped, so the views keep no
    // handler that points back at the activity.
    languageImgView.setOnClickListener(null);
    languageImgView = null;
    termsAndConditionsView.setOnClickListener(null);
    termsAndConditionsView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    ((CompoundButton) appPushToggleView).setOnCheckedChangeListener(null);
    appPushToggleView = null;
    appPushOnView.setOnClickListener(null);
    appPushOnView = null;
    ((CompoundButton) smsToggleView).setOnCheckedChangeListener(null);
    smsToggleView = null;
    SMSOnView.setOnClickListener(null);
    SMSOnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
