/*
 * Connects the key-box create screen's layout to its activity. The constructor looks up views by
 * id and stores the text views, the address field, the access checkbox and the timed-access layout
 * into the activity's fields. It also sends clicks from nine views to the activity's single
 * onClick(View). The clickable views are kept here as well, so unbind can detach their listeners;
 * unbind then clears the activity fields and may run only once per binding.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class AddJalvonoKeyBoxCreateActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private AddJalvonoKeyBoxCreateActivity target;

  /**
   * Kept only so unbind can remove the listener; the same view also fills the activity's mAccessCb
   * field.
   */
  private View accessView;

  private View leftView;

  private View rightView;

  private View lockKeyView;

  private View digitalPasswordView;

  private View weekdayView;

  private View saturdayView;

  private View sundayView;

  @UiThread
  public AddJalvonoKeyBoxCreateActivity_ViewBinding(AddJalvonoKeyBoxCreateActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the quoted field if the layout lacks the
    // id, so a renamed id shows up at bind time rather than as a later null.
    target.mMacContentTv = Utils.findRequiredViewAsType(source, R.id.tv_mac_content, "field 'mMacContentTv'", TextView.class);
    target.mSerialContentTv = Utils.findRequiredViewAsType(source, R.id.tv_serial_content, "field 'mSerialContentTv'", TextView.class);
    target.mLockKeyContentTv = Utils.findRequiredViewAsType(source, R.id.tv_lock_key_content, "field 'mLockKeyContentTv'", TextView.class);
    target.mDigitalPasswordContentTv = Utils.findRequiredViewAsType(source, R.id.tv_digital_password_content, "field 'mDigitalPasswordContentTv'", TextView.class);
    target.mAddressEt = Utils.findRequiredViewAsType(source, R.id.et_address_edit, "field 'mAddressEt'", EditText.class);
    // The checkbox is fetched once as a plain View, so one lookup serves both the field cast below
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.cb_access, "field 'mAccessCb' and method 'onClick'");
    target.mAccessCb = Utils.castView(view, R.id.cb_access, "field 'mAccessCb'", CheckBox.class);
    accessView = view;
    // Every listener forwards to the same onClick, which has to tell the views apart by id; the
    // debouncing base class drops a repeat tap that comes in before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor argument captured by the listener, not the field that
        // unbind clears, so the listener has to be removed in unbind to stop taps reaching a
        // torn-down activity.
        target.onClick(v);
      }
    });
    target.mTimedAccessLy = Utils.findRequiredViewAsType(source, R.id.ly_timed_access, "field 'mTimedAccessLy'", LinearLayout.class);
    target.mWeekdayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_weekday_content, "field 'mWeekdayContentTv'", TextView.class);
    target.mSaturdayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_saturday_content, "field 'mSaturdayContentTv'", TextView.class);
    target.mSundayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_sunday_content, "field 'mSundayContentTv'", TextView.class);
    // The left and right toolbar texts have no activity field; only the listener and the saved
    // view reference exist for them.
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
    view = Utils.findRequiredView(source, R.id.ly_lock_key, "method 'onClick'");
    lockKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_digital_password, "method 'onClick'");
    digitalPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_weekday, "method 'onClick'");
    weekdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_saturday, "method 'onClick'");
    saturdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sunday, "method 'onClick'");
    sundayView = view;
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
    // Copies the field before clearing it so the rest of the method can still reach the activity.
    AddJalvonoKeyBoxCreateActivity target = this.target;
    if (target == null) {
      // A second unbind ends here because the first call nulled the field.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMacContentTv = null;
    target.mSerialContentTv = null;
    target.mLockKeyContentTv = null;
    target.mDigitalPasswordContentTv = null;
    target.mAddressEt = null;
    target.mAccessCb = null;
    target.mTimedAccessLy = null;
    target.mWeekdayContentTv = null;
    target.mSaturdayContentTv = null;
    target.mSundayContentTv = null;

    // Listeners are detached before the references are dropped; nulling the fields alone would
    // leave the views calling the activity's onClick.
    accessView.setOnClickListener(null);
    accessView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    lockKeyView.setOnClickListener(null);
    lockKeyView = null;
    digitalPasswordView.setOnClickListener(null);
    digitalPasswordView = null;
    weekdayView.setOnClickListener(null);
    weekdayView = null;
    saturdayView.setOnClickListener(null);
    saturdayView = null;
    sundayView.setOnClickListener(null);
    sundayView = null;
  }
}
