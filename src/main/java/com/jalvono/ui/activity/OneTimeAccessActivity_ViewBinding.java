/*
 * Binds OneTimeAccessActivity's tab group view and sends taps on the back text and the right icon
 * to its onClick. unbind clears the tab field and detaches both listeners.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;
import com.jalvono.widget.view.GroupButtonView;

public class OneTimeAccessActivity_ViewBinding implements Unbinder {
  private OneTimeAccessActivity target;

  private View tvLeftView;

  private View ivRightView;

  @UiThread
  public OneTimeAccessActivity_ViewBinding(final OneTimeAccessActivity target, View source) {
    this.target = target;

    View view;
    target.mGbv = Utils.findRequiredViewAsType(source, R.id.gbv, "field 'mGbv'", GroupButtonView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView = view;
    // The debouncing listener drops a tap that comes before the previous one has been let through,
    // so a quick double tap on back calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The right icon view is bound and listened to for every role; initData only decides whether
    // an icon image is set on it.
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onClick'");
    ivRightView = view;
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
    OneTimeAccessActivity target = this.target;
    // Clearing target first means a repeat unbind fails here instead of detaching the listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGbv = null;

    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
