/*
 * Binds OneTimeAccessDetailActivity to its layout. Five TextView fields and the delete Button are
 * assigned by id. Debounced click listeners on bt_delete and tv_left forward to the activity's
 * onClick. unbind may run once only; it clears the fields and detaches both listeners.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class OneTimeAccessDetailActivity_ViewBinding implements Unbinder {
  private OneTimeAccessDetailActivity target;

  private View btDeleteView;

  private View tvLeftView;

  @UiThread
  public OneTimeAccessDetailActivity_ViewBinding(final OneTimeAccessDetailActivity target, View source) {
    this.target = target;

    target.mDeviceContentTv = Utils.findRequiredViewAsType(source, R.id.tv_device_content, "field 'mDeviceContentTv'", TextView.class);
    target.mUserContentTv = Utils.findRequiredViewAsType(source, R.id.tv_user_content, "field 'mUserContentTv'", TextView.class);
    target.mCodeContentTv = Utils.findRequiredViewAsType(source, R.id.tv_code_content, "field 'mCodeContentTv'", TextView.class);
    target.mDateContentTv = Utils.findRequiredViewAsType(source, R.id.tv_date_content, "field 'mDateContentTv'", TextView.class);
    target.mHoursContentTv = Utils.findRequiredViewAsType(source, R.id.tv_hours_content, "field 'mHoursContentTv'", TextView.class);
    // bt_delete is looked up once and used twice, as the mDeleteBt field and as a click source, so
    // the error text names both uses.
    btDeleteView = Utils.findRequiredView(source, R.id.bt_delete, "field 'mDeleteBt' and method 'onClick'");
    // castView throws if the view found under bt_delete is not a Button.
    target.mDeleteBt = Utils.castView(btDeleteView, R.id.bt_delete, "field 'mDeleteBt'", Button.class);
    // The debouncing listener ignores a click that comes before its posted re-enable runs, so a
    // quick double tap opens one delete alert.
    btDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    tvLeftView = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneTimeAccessDetailActivity target = this.target;
    // A repeated unbind throws here instead of failing on the already nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceContentTv = null;
    target.mUserContentTv = null;
    target.mCodeContentTv = null;
    target.mDateContentTv = null;
    target.mHoursContentTv = null;
    target.mDeleteBt = null;

    // Removing the listeners releases their captured activity reference before the view fields are
    // dropped.
    btDeleteView.setOnClickListener(null);
    btDeleteView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
  }
}
