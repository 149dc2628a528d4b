/*
 * Connects AutoLoginActivity's login button to its onClick method through a debouncing click
 * listener, and unbind detaches that listener again.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class AutoLoginActivity_ViewBinding implements Unbinder {
  private AutoLoginActivity target;

  private View loginView;

  @UiThread
  public AutoLoginActivity_ViewBinding(final AutoLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'onClick'");
    loginView = view;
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
    // Bindings can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the view's reference to the activity held by the anonymous
    // class.
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
