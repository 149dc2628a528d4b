/*
 * Finds the activity's five value text views and six clickable views in the inflated source view.
 * It wires each clickable view to the activity's onClick through a DebouncingOnClickListener. The
 * clickable views are kept in fields so that unbind can remove their listeners and drop the
 * references. unbind also nulls the activity's view fields and works only once.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

/**
 * Binds the five field values of InventoryKeyboxDetailEditActivity and routes the back button and
 * the five rows to its single onClick.
 */
public class InventoryKeyboxDetailEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already released.
   */
  private InventoryKeyboxDetailEditActivity target;

  private View leftView;

  private View addressContentView;

  private View digitalPasswordContentView;

  private View weekdayContentView;

  private View saturdayContentView;

  private View sundayContentView;

  @UiThread
  public InventoryKeyboxDetailEditActivity_ViewBinding(final InventoryKeyboxDetailEditActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view is not a TextView; the
    // quoted text names the field in that error.
    target.mAddressContentTv = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'mAddressContentTv'", TextView.class);
    target.mDigitalPasswordContentTv = Utils.findRequiredViewAsType(source, R.id.tv_digital_password_content, "field 'mDigitalPasswordContentTv'", TextView.class);
    target.mWeekdayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_weekday_content, "field 'mWeekdayContentTv'", TextView.class);
    target.mSaturdayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_saturday_content, "field 'mSaturdayContentTv'", TextView.class);
    target.mSundayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_sunday_content, "field 'mSundayContentTv'", TextView.class);
    // The shared view variable points at each clickable view in turn; its field copy is what
    // unbind later needs.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same onClick, which tells them apart by view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_address_content, "method 'onClick'");
    addressContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_digital_password_content, "method 'onClick'");
    digitalPasswordContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_weekday_content, "method 'onClick'");
    weekdayContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_saturday_content, "method 'onClick'");
    saturdayContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sunday_content, "method 'onClick'");
    sundayContentView = view;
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
    InventoryKeyboxDetailEditActivity target = this.target;
    // A second unbind throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressContentTv = null;
    target.mDigitalPasswordContentTv = null;
    target.mWeekdayContentTv = null;
    target.mSaturdayContentTv = null;
    target.mSundayContentTv = null;

    // Each listener is removed before its reference is dropped, so the view no longer calls back
    // into the activity.
    leftView.setOnClickListener(null);
    leftView = null;
    addressContentView.setOnClickListener(null);
    addressContentView = null;
    digitalPasswordContentView.setOnClickListener(null);
    digitalPasswordContentView = null;
    weekdayContentView.setOnClickListener(null);
    weekdayContentView = null;
    saturdayContentView.setOnClickListener(null);
    saturdayContentView = null;
    sundayContentView.setOnClickListener(null);
    sundayContentView = null;
  }
}
