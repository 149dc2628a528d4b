/*
 * Connects a UserEditActivity to its layout. The constructor fills the eight view fields that the
 * activity reads in bindUserInfo, then attaches a debounced click listener to the back button and
 * to each of the five editable rows. All of these listeners forward to target.onClick, which tells
 * them apart by view id. References to the six clickable views are kept only so that unbind can
 * detach their listeners. unbind clears the activity's fields and must not be called twice.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class UserEditActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a repeated call.
   */
  private UserEditActivity target;

  private View leftView;

  private View nameContentView;

  private View phoneContentView;

  private View passwordContentView;

  private View officeNameContentView;

  private View officePhoneContentView;

  @UiThread
  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or holds a view of another
    // class, naming the field in its message. A layout missing any of these ids therefore fails at
    // bind time rather than on first use.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_user_info_title, "field 'mTitleTv'", TextView.class);
    target.mNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_content, "field 'mNameContentTv'", TextView.class);
    target.mPhoneContentTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'mPhoneContentTv'", TextView.class);
    target.mEmailContentTv = Utils.findRequiredViewAsType(source, R.id.tv_email_content, "field 'mEmailContentTv'", TextView.class);
    target.mPasswordContentTv = Utils.findRequiredViewAsType(source, R.id.tv_password_content, "field 'mPasswordContentTv'", TextView.class);
    target.mOfficeLy = Utils.findRequiredViewAsType(source, R.id.ly_office, "field 'mOfficeLy'", LinearLayout.class);
    target.mOfficeNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_office_content, "field 'mOfficeNameContentTv'", TextView.class);
    target.mOfficePhoneContentTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_office_content, "field 'mOfficePhoneContentTv'", TextView.class);
    // Clicks on the back button and on every row all go to the single target.onClick, so a new
    // clickable row needs both a listener here and a matching case in that switch.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Clicks that arrive before the debouncing listener has re-enabled itself are ignored.
    view = Utils.findRequiredView(source, R.id.ly_name_content, "method 'onClick'");
    nameContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_phone_content, "method 'onClick'");
    phoneContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_password_content, "method 'onClick'");
    passwordContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_office_name_content, "method 'onClick'");
    officeNameContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_phone_office_content, "method 'onClick'");
    officePhoneContentView = view;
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
    UserEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the check above and throws, instead of
    // running on stale fields.
    this.target = null;

    target.mTitleTv = null;
    target.mNameContentTv = null;
    target.mPhoneContentTv = null;
    target.mEmailContentTv = null;
    target.mPasswordContentTv = null;
    target.mOfficeLy = null;
    target.mOfficeNameContentTv = null;
    target.mOfficePhoneContentTv = null;

    // Removing each listener releases the anonymous class that captured target, so the views no
    // longer keep the activity reachable.
    leftView.setOnClickListener(null);
    leftView = null;
    nameContentView.setOnClickListener(null);
    nameContentView = null;
    phoneContentView.setOnClickListener(null);
    phoneContentView = null;
    passwordContentView.setOnClickListener(null);
    passwordContentView = null;
    officeNameContentView.setOnClickListener(null);
    officeNameContentView = null;
    officePhoneContentView.setOnClickListener(null);
    officePhoneContentView = null;
  }
}
