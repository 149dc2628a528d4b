/*
 * Connects the views of the InventoryActiveInfoActivity layout to that activity's fields and sends
 * clicks on the tv_left view to the activity's onClick method. The constructor looks up every view
 * in the given source view by resource id and assigns it to the matching field. unbind reverses
 * that work by nulling those fields and detaching the click listener. The two calls must be
 * paired: one constructor call, then at most one unbind, because a second unbind throws.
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

public class InventoryActiveInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private InventoryActiveInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was set on.
   */
  private View leftView;

  /**
   * Must run on the main thread because it touches views. Each required lookup throws, naming the
   * field from its description string, if the id is missing from source or the view has another
   * type. A layout change that drops or retypes one of these ids therefore breaks the screen as
   * soon as it is bound.
   */
  @UiThread
  public InventoryActiveInfoActivity_ViewBinding(final InventoryActiveInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mAddressTv'", TextView.class);
    target.mOwnerRoleTv = Utils.findRequiredViewAsType(source, R.id.tv_owner_role, "field 'mOwnerRoleTv'", TextView.class);
    target.mUserTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'mUserTitleTv'", TextView.class);
    target.mOwnerContentTv = Utils.findRequiredViewAsType(source, R.id.tv_owner_content, "field 'mOwnerContentTv'", TextView.class);
    target.mOwnerRoleContentTv = Utils.findRequiredViewAsType(source, R.id.tv_owner_role_content, "field 'mOwnerRoleContentTv'", TextView.class);
    target.mSerialContentTv = Utils.findRequiredViewAsType(source, R.id.tv_serial_content, "field 'mSerialContentTv'", TextView.class);
    target.mAddressContentTv = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'mAddressContentTv'", TextView.class);
    target.mTimestampContentTv = Utils.findRequiredViewAsType(source, R.id.tv_timestamp_content, "field 'mTimestampContentTv'", TextView.class);
    target.mUserInfoLy = Utils.findRequiredViewAsType(source, R.id.ly_user_info, "field 'mUserInfoLy'", LinearLayout.class);
    // The four divider views are bound as plain View with no type check, so any view type in the
    // layout is accepted for them.
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mLine4 = Utils.findRequiredView(source, R.id.line4, "field 'mLine4'");
    target.mEmailLy = Utils.findRequiredViewAsType(source, R.id.ly_email, "field 'mEmailLy'", LinearLayout.class);
    target.mEmailContentTv = Utils.findRequiredViewAsType(source, R.id.tv_email_content, "field 'mEmailContentTv'", TextView.class);
    target.mNameLy = Utils.findRequiredViewAsType(source, R.id.ly_name, "field 'mNameLy'", LinearLayout.class);
    target.mNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_name_content, "field 'mNameContentTv'", TextView.class);
    target.mPhoneLy = Utils.findRequiredViewAsType(source, R.id.ly_phone, "field 'mPhoneLy'", LinearLayout.class);
    target.mPhoneContentTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'mPhoneContentTv'", TextView.class);
    target.mOfficeNameLy = Utils.findRequiredViewAsType(source, R.id.ly_office_name, "field 'mOfficeNameLy'", LinearLayout.class);
    target.mOfficeNameContentTv = Utils.findRequiredViewAsType(source, R.id.tv_office_name_content, "field 'mOfficeNameContentTv'", TextView.class);
    target.mOfficePhoneLy = Utils.findRequiredViewAsType(source, R.id.ly_office_phone, "field 'mOfficePhoneLy'", LinearLayout.class);
    target.mOfficePhoneContentTv = Utils.findRequiredViewAsType(source, R.id.tv_office_phone_content, "field 'mOfficePhoneContentTv'", TextView.class);
    target.mFeedbackContentTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_content, "field 'mFeedbackContentTv'", TextView.class);
    // The lookup description names the method rather than a field, so a missing tv_left reports
    // the click handler it was meant for.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
    // The debouncing listener drops rapid repeat clicks, so one quick tap sequence on tv_left
    // reaches onClick once. The anonymous class captures the final constructor parameter target,
    // not the field, so clearing this.target does not cut it off.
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
    InventoryActiveInfoActivity target = this.target;
    // Fails fast on reuse: the first call nulls this.target just below, so calling unbind twice in
    // a row throws on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressTv = null;
    target.mOwnerRoleTv = null;
    target.mUserTitleTv = null;
    target.mOwnerContentTv = null;
    target.mOwnerRoleContentTv = null;
    target.mSerialContentTv = null;
    target.mAddressContentTv = null;
    target.mTimestampContentTv = null;
    target.mUserInfoLy = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mLine4 = null;
    target.mEmailLy = null;
    target.mEmailContentTv = null;
    target.mNameLy = null;
    target.mNameContentTv = null;
    target.mPhoneLy = null;
    target.mPhoneContentTv = null;
    target.mOfficeNameLy = null;
    target.mOfficeNameContentTv = null;
    target.mOfficePhoneLy = null;
    target.mOfficePhoneContentTv = null;
    target.mFeedbackContentTv = null;

    // The listener still reaches the activity through the captured target, so it is detached here;
    // nulling the fields alone would leave tv_left calling into the released activity.
    leftView.setOnClickListener(null);
    leftView = null;
  }
}
