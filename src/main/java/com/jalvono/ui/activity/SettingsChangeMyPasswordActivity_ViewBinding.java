/*
 * Connects the password screen's layout to its fields and its click handler. The constructor looks
 * up the two password inputs and the two toolbar texts in the given root view, and unbind undoes
 * all of it. The two clickable views are kept so unbind can detach their listeners.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

// 更改密码页面
public class SettingsChangeMyPasswordActivity_ViewBinding implements Unbinder {

  private SettingsChangeMyPasswordActivity target;

  private View viewTvLeft;
  private View viewTvRight;

  @UiThread
  public SettingsChangeMyPasswordActivity_ViewBinding(final SettingsChangeMyPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is absent from source or has the wrong type, so the
    // layout must contain every id used here.
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEt'", EditText.class);
    target.mPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.et_password_again, "field 'mPasswordAgainEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    viewTvLeft = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, then forwards to the activity's onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    viewTvRight = view;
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
    SettingsChangeMyPasswordActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordEt = null;
    target.mPasswordAgainEt = null;

    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}
