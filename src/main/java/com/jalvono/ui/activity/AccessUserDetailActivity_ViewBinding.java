/*
 * Binds AccessUserDetailActivity's view fields to views in the given source layout and wires two
 * clickable views to its onClick. Each lookup is required: a missing id or a view of the wrong
 * type fails at once with a message naming the field. unbind nulls every bound field and detaches
 * both click listeners. It may run only once, because it clears target and throws if target is
 * already null.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class AccessUserDetailActivity_ViewBinding implements Unbinder {
  private AccessUserDetailActivity target;

  private View viewTvLeft;

  private View viewLyNameContent;

  @UiThread
  public AccessUserDetailActivity_ViewBinding(final AccessUserDetailActivity target, View source) {
    this.target = target;

    View view;
    // Typed lookups check the view's class before assigning it to the field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_user_info_title, "field 'mTitleTv'", TextView.class);
    target.mNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_content, "field 'mNameContentTv'", TextView.class);
    target.mPhoneContentTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'mPhoneContentTv'", TextView.class);
    target.mEmailContentTv = Utils.findRequiredViewAsType(source, R.id.tv_email_content, "field 'mEmailContentTv'", TextView.class);
    // The two separator lines are kept as plain View because the activity only changes their
    // visibility.
    target.mOfficeNameLine = Utils.findRequiredView(source, R.id.line_office_name, "field 'mOfficeNameLine'");
    target.mOfficePhoneLine = Utils.findRequiredView(source, R.id.line_office_phone, "field 'mOfficePhoneLine'");
    target.mOfficeNameContentLy = Utils.findRequiredViewAsType(source, R.id.ly_office_name_content, "field 'mOfficeNameContentLy'", LinearLayout.class);
    target.mOfficePhoneContentLy = Utils.findRequiredViewAsType(source, R.id.ly_phone_office_content, "field 'mOfficePhoneContentLy'", LinearLayout.class);
    target.mOfficeNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_office_content, "field 'mOfficeNameContentTv'", TextView.class);
    target.mOfficePhoneContentTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_office_content, "field 'mOfficePhoneContentTv'", TextView.class);
    target.mKeyboxesLy = Utils.findRequiredViewAsType(source, R.id.ly_keyboxes, "field 'mKeyboxesLy'", LinearLayout.class);
    target.mAddressLv = Utils.findRequiredViewAsType(source, R.id.lv_address, "field 'mAddressLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    viewTvLeft = view;
    // Repeated quick taps are filtered by the debouncing listener before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The name row shares the same onClick, which tells the views apart by id.
    view = Utils.findRequiredView(source, R.id.ly_name_content, "method 'onClick'");
    viewLyNameContent = view;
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
    AccessUserDetailActivity target = this.target;
    // Guards against a second unbind, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its old views after unbinding.
    target.mTitleTv = null;
    target.mNameContentTv = null;
    target.mPhoneContentTv = null;
    target.mEmailContentTv = null;
    target.mOfficeNameLine = null;
    target.mOfficePhoneLine = null;
    target.mOfficeNameContentLy = null;
    target.mOfficePhoneContentLy = null;
    target.mOfficeNameContentTv = null;
    target.mOfficePhoneContentTv = null;
    target.mKeyboxesLy = null;
    target.mAddressLv = null;

    // Listeners are detached because each anonymous listener keeps a reference to the activity.
    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
    viewLyNameContent.setOnClickListener(null);
    viewLyNameContent = null;
  }
}
