/*
 * Wires a UserAddActivity to its inflated layout. The constructor looks up ten views by id, stores
 * each in a field of the activity, and attaches debounced click listeners to the left and right
 * toolbar views; both listeners forward to target.onClick. The binding keeps the activity and the
 * two clickable views so that unbind can clear them later. unbind may run only once, and
 * afterwards the activity's view fields are null and the toolbar views hold no listener.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;
import com.jalvono.widget.view.GroupButtonView;

public class UserAddActivity_ViewBinding implements Unbinder {
  private UserAddActivity target;

  private View leftView;

  private View rightView;

  @UiThread
  public UserAddActivity_ViewBinding(final UserAddActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text only names the field in that error.
    target.mGbv = Utils.findRequiredViewAsType(source, R.id.gbv, "field 'mGbv'", GroupButtonView.class);
    target.mInfoRoleTv = Utils.findRequiredViewAsType(source, R.id.tv_add_user_info_role_title, "field 'mInfoRoleTv'", TextView.class);
    target.mGuestLy = Utils.findRequiredViewAsType(source, R.id.ly_guest, "field 'mGuestLy'", LinearLayout.class);
    target.mAentLy = Utils.findRequiredViewAsType(source, R.id.ly_agent, "field 'mAentLy'", LinearLayout.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mNameEt'", EditText.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEt'", EditText.class);
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmailEt'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEt'", EditText.class);
    target.mOfficeNameEt = Utils.findRequiredViewAsType(source, R.id.et_office_name, "field 'mOfficeNameEt'", EditText.class);
    target.mOfficePhoneEt = Utils.findRequiredViewAsType(source, R.id.et_office_phone, "field 'mOfficePhoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
    // The debouncing listener ignores clicks that arrive before it has re-enabled itself, so rapid
    // repeated taps reach onClick as one call.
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
    UserAddActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind cannot safely be repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGbv = null;
    target.mInfoRoleTv = null;
    target.mGuestLy = null;
    target.mAentLy = null;
    target.mNameEt = null;
    target.mPhoneEt = null;
    target.mEmailEt = null;
    target.mPasswordEt = null;
    target.mOfficeNameEt = null;
    target.mOfficePhoneEt = null;

    // Clearing the listeners drops the anonymous classes, which captured target, so the views no
    // longer keep the activity reachable.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
