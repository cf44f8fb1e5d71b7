/*
 * Binds TNCWebViewActivity's title text, CustomWebView and back-tap area from a root view, by
 * default the activity's decor view, and clears them in unbind. The back area has no field on the
 * activity; only its click handler is wired, and it calls onBackBtnClick without the view.
 */
package com.pelterel.callguard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TNCWebViewActivity_ViewBinding implements Unbinder {
  private TNCWebViewActivity target;

  private View backDetectView;

  public TNCWebViewActivity_ViewBinding(TNCWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TNCWebViewActivity_ViewBinding(final TNCWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.settingTitle = Utils.findRequiredViewAsType(source, R.id.settingTitle, "field 'settingTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.setting_message_webview, "field 'webView'", CustomWebView.class);
    view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackBtnClick'");
    backDetectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    TNCWebViewActivity target = this.target;
    // Calling unbind twice throws, since target is set to null here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingTitle = null;
    target.webView = null;

    backDetectView.setOnClickListener(null);
    backDetectView = null;
  }
}
