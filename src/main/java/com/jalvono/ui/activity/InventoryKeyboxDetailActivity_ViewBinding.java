/*
 * Binds the views of the key box detail layout into InventoryKeyboxDetailActivity's fields and
 * sends clicks on the back, edit, delete and activity views to its single onClick method. The
 * constructor fills all thirteen view fields and attaches one listener to each clickable view,
 * keeping that view so unbind can detach it later. unbind nulls the fields and removes the four
 * listeners, and it may run only once per binding.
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

public class InventoryKeyboxDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private InventoryKeyboxDetailActivity target;

  /**
   * The four clickable views are kept so that unbind detaches exactly the listeners set here.
   */
  private View leftView;

  private View editView;

  private View deleteView;

  private View activityView;

  /**
   * Each required lookup throws, naming the field in its message, if the id is absent from source
   * or the view has another type. Every one of these ids therefore has to exist in the activity's
   * layout with a matching type.
   */
  @UiThread
  public InventoryKeyboxDetailActivity_ViewBinding(final InventoryKeyboxDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mOwnertv = Utils.findRequiredViewAsType(source, R.id.tv_owner_content, "field 'mOwnertv'", TextView.class);
    target.mOwnerRoletv = Utils.findRequiredViewAsType(source, R.id.tv_owner_role_content, "field 'mOwnerRoletv'", TextView.class);
    target.mSerialtv = Utils.findRequiredViewAsType(source, R.id.tv_serial_content, "field 'mSerialtv'", TextView.class);
    target.mMactv = Utils.findRequiredViewAsType(source, R.id.tv_mac_content, "field 'mMactv'", TextView.class);
    target.mAddresstv = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'mAddresstv'", TextView.class);
    target.mAccesstv = Utils.findRequiredViewAsType(source, R.id.tv_access_content, "field 'mAccesstv'", TextView.class);
    target.mCodetv = Utils.findRequiredViewAsType(source, R.id.tv_code_content, "field 'mCodetv'", TextView.class);
    target.mDigitalPasswordtv = Utils.findRequiredViewAsType(source, R.id.tv_digital_password_content, "field 'mDigitalPasswordtv'", TextView.class);
    target.mTimedAccessLy = Utils.findRequiredViewAsType(source, R.id.ly_timed_access, "field 'mTimedAccessLy'", LinearLayout.class);
    target.mWeekdayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_weekday_content, "field 'mWeekdayContentTv'", TextView.class);
    target.mSaturdayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_saturday_content, "field 'mSaturdayContentTv'", TextView.class);
    target.mSundayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_sunday_content, "field 'mSundayContentTv'", TextView.class);
    target.mEditLy = Utils.findRequiredViewAsType(source, R.id.ly_edit, "field 'mEditLy'", LinearLayout.class);
    // All four clickable views call the same onClick, which dispatches on the view id, so a new
    // clickable id has to be both bound here and handled there.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    deleteView = view;
    // Debouncing drops rapid repeat taps, so a quick double tap on delete reaches onClick once
    // rather than building the confirmation dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activity, "method 'onClick'");
    activityView = view;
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
    InventoryKeyboxDetailActivity target = this.target;
    // A second unbind throws, because the first one nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnertv = null;
    target.mOwnerRoletv = null;
    target.mSerialtv = null;
    target.mMactv = null;
    target.mAddresstv = null;
    target.mAccesstv = null;
    target.mCodetv = null;
    target.mDigitalPasswordtv = null;
    target.mTimedAccessLy = null;
    target.mWeekdayContentTv = null;
    target.mSaturdayContentTv = null;
    target.mSundayContentTv = null;
    target.mEditLy = null;

    // Each listener captures the activity, so it is removed and its view reference dropped;
    // otherwise the views would keep calling into the released activity.
    leftView.setOnClickListener(null);
    leftView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    activityView.setOnClickListener(null);
    activityView = null;
  }
}
