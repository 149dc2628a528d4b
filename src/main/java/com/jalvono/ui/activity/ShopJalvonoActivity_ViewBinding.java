/*
 * Binds the store screen's WebView field and its back text to the layout, and unbind reverses
 * both.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

// 商店网页页面
public class ShopJalvonoActivity_ViewBinding implements Unbinder {

  private ShopJalvonoActivity target;

  private View viewTvLeft;

  @UiThread
  public ShopJalvonoActivity_ViewBinding(final ShopJalvonoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or if that view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    viewTvLeft = view;
    // Clicks go through the debouncing listener, which drops a repeat arriving before the earlier
    // click is handled, and then reach the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopJalvonoActivity target = this.target;
    // Guards against a second unbind, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
  }
}
