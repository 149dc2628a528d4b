/*
 * Binds LoginActivity's two text fields and two buttons into its fields and sends taps on the sure
 * button to onClick. unbind clears all four fields and that one click listener.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btSureView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mAccountEt = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mAccountEt'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEt'", EditText.class);
    // One lookup serves both the field and the click handler, so the view is found once, then cast
    // to Button and kept for unbind.
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'mSureBt' and method 'onClick'");
    target.mSureBt = Utils.castView(view, R.id.bt_sure, "field 'mSureBt'", Button.class);
    btSureView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been let
    // through, so a quick double tap reaches onClick, and so login, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCancelBt = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'mCancelBt'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountEt = null;
    target.mPasswordEt = null;
    target.mSureBt = null;
    target.mCancelBt = null;

    btSureView.setOnClickListener(null);
    btSureView = null;
  }
}
