/*
 * Binds the activity's view fields by id and clears them again. Each lookup uses ButterKnife's
 * findRequiredViewAsType under the given source view, which throws if the id is missing or the
 * view has another type, naming the field in the message. unbind nulls every field and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.pelterel.callguard;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginNowSelect_ViewBinding implements Unbinder {
  private LoginNowSelect target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set before
   * binding, as onCreate does before ButterKnife.bind.
   */
  public LoginNowSelect_ViewBinding(LoginNowSelect target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginNowSelect_ViewBinding(LoginNowSelect target, View source) {
    this.target = target;

    // Every field carrying @BindView in LoginNowSelect is assigned here; a new bound field needs a
    // matching line here and in unbind.
    target.goSubLayout = Utils.findRequiredViewAsType(source, R.id.goSubLayout, "field 'goSubLayout'", RelativeLayout.class);
    target.row1Text = Utils.findRequiredViewAsType(source, R.id.row1, "field 'row1Text'", TextView.class);
    target.subscribeBtn = Utils.findRequiredViewAsType(source, R.id.subscribeBtn, "field 'subscribeBtn'", Button.class);
    target.row3Text = Utils.findRequiredViewAsType(source, R.id.row3, "field 'row3Text'", TextView.class);
    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.login_now_message_layout, "field 'msgLayout'", RelativeLayout.class);
    target.webViewLayout = Utils.findRequiredViewAsType(source, R.id.login_now_webview_layout, "field 'webViewLayout'", RelativeLayout.class);
    target.msisdnSelectLayout = Utils.findRequiredViewAsType(source, R.id.msisdn_select_layout, "field 'msisdnSelectLayout'", RelativeLayout.class);
    target.msgView = Utils.findRequiredViewAsType(source, R.id.login_now_message, "field 'msgView'", TextView.class);
    target.msg2View = Utils.findRequiredViewAsType(source, R.id.login_now_message2, "field 'msg2View'", TextView.class);
    target.selectMsisdnHintsView = Utils.findRequiredViewAsType(source, R.id.msisdn_select_desc, "field 'selectMsisdnHintsView'", TextView.class);
    target.nextStpBtn = Utils.findRequiredViewAsType(source, R.id.msisdn_select_btn, "field 'nextStpBtn'", Button.class);
    target.msisdnRadioGroup = Utils.findRequiredViewAsType(source, R.id.msisdn_select_radioGroup, "field 'msisdnRadioGroup'", RadioGroup.class);
    target.appNameView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'appNameView'", ImageView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'backBtn'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.login_now_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    LoginNowSelect target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes unbind one-shot: the null check above rejects any later call.
    this.target = null;

    // Dropping the view references lets the activity release its views after unbinding.
    target.goSubLayout = null;
    target.row1Text = null;
    target.subscribeBtn = null;
    target.row3Text = null;
    target.msgLayout = null;
    target.webViewLayout = null;
    target.msisdnSelectLayout = null;
    target.msgView = null;
    target.msg2View = null;
    target.selectMsisdnHintsView = null;
    target.nextStpBtn = null;
    target.msisdnRadioGroup = null;
    target.appNameView = null;
    target.backBtn = null;
    target.webView = null;
  }
}
