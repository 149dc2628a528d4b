/*
 * Binds the title and edit box of UserEditItemActivity to its fields. Taps on the left and right
 * toolbar text go through debounced listeners to target.onClick, which finishes the screen or
 * saves. unbind undoes this once, nulling the fields and detaching both listeners; a second call
 * throws.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class UserEditItemActivity_ViewBinding implements Unbinder {
  private UserEditItemActivity target;

  private View leftView;

  private View rightView;

  @UiThread
  public UserEditItemActivity_ViewBinding(final UserEditItemActivity target, View source) {
    this.target = target;

    View view;
    // Throws if either id is missing from source or holds the wrong view class, so showField can
    // rely on both fields being set.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_user_info_edit_title, "field 'mTitleTv'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    rightView = view;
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
    UserEditItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mEditText = null;

    // Detaching the listeners ends their hold on the activity they captured.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
