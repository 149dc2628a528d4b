/*
 * Connects the user detail screen's layout to its eight view fields and six clickable views. The
 * constructor looks up each id in the root view, sets the fields and attaches click listeners that
 * forward to the activity's onClick. unbind clears the same fields and listeners. The phone,
 * office phone and email texts are both fields and click targets, so one lookup serves both uses.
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

// 用户详细页面
public class UserActivity_ViewBinding implements Unbinder {

  private UserActivity target;

  /**
   * Kept only so unbind can detach each click listener; the activity never reads them.
   */
  private View viewTvPhoneContent;
  private View viewTvEmailContent;
  private View viewTvPhoneOfficeContent;
  private View viewTvEdit;
  private View viewTvLeft;
  private View viewTvDelete;

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_user_info_title, "field 'mTitleTv'", TextView.class);
    target.mNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_content, "field 'mNameContentTv'", TextView.class);
    // The error text names both uses of this view, so a missing id reports the field and the
    // method together.
    view = Utils.findRequiredView(source, R.id.tv_phone_content, "field 'mPhoneContentTv' and method 'onClick'");
    // castView checks that the view already found is a TextView instead of looking it up again.
    target.mPhoneContentTv = Utils.castView(view, R.id.tv_phone_content, "field 'mPhoneContentTv'", TextView.class);
    viewTvPhoneContent = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email_content, "field 'mEmailContentTv' and method 'onClick'");
    target.mEmailContentTv = Utils.castView(view, R.id.tv_email_content, "field 'mEmailContentTv'", TextView.class);
    viewTvEmailContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that are not clickable use the combined find-and-cast lookup, which throws if the id
    // is missing or the type differs.
    target.mPasswordContentTv = Utils.findRequiredViewAsType(source, R.id.tv_password_content, "field 'mPasswordContentTv'", TextView.class);
    target.mOfficeLy = Utils.findRequiredViewAsType(source, R.id.ly_office, "field 'mOfficeLy'", LinearLayout.class);
    target.mOfficeNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_office_content, "field 'mOfficeNameContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_phone_office_content, "field 'mOfficePhoneContentTv' and method 'onClick'");
    target.mOfficePhoneContentTv = Utils.castView(view, R.id.tv_phone_office_content, "field 'mOfficePhoneContentTv'", TextView.class);
    viewTvPhoneOfficeContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    viewTvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    viewTvDelete = view;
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
    UserActivity target = this.target;
    // target is nulled first, so a second unbind throws here before it reaches the fields that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; the activity must not use
    // them after unbinding.
    target.mTitleTv = null;
    target.mNameContentTv = null;
    target.mPhoneContentTv = null;
    target.mEmailContentTv = null;
    target.mPasswordContentTv = null;
    target.mOfficeLy = null;
    target.mOfficeNameContentTv = null;
    target.mOfficePhoneContentTv = null;

    // Listeners are removed before the references are dropped, so the views stop forwarding clicks
    // to the activity.
    viewTvPhoneContent.setOnClickListener(null);
    viewTvPhoneContent = null;
    viewTvEmailContent.setOnClickListener(null);
    viewTvEmailContent = null;
    viewTvPhoneOfficeContent.setOnClickListener(null);
    viewTvPhoneOfficeContent = null;
    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
  }
}
