/*
 * Binds OneTimeAccessCompletedDetailActivity to its layout. It fills the six TextView fields by id
 * and attaches debounced click listeners on tv_left and iv_right that forward to the activity's
 * onClick. unbind may run only once; it nulls those fields and removes both listeners so the views
 * no longer reference the activity.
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

public class OneTimeAccessCompletedDetailActivity_ViewBinding implements Unbinder {
  private OneTimeAccessCompletedDetailActivity target;

  private View tvLeftView;

  private View ivRightView;

  @UiThread
  public OneTimeAccessCompletedDetailActivity_ViewBinding(final OneTimeAccessCompletedDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a TextView, so a layout lacking
    // any of these six fails here rather than in populateViews.
    target.mDeviceContentTv = Utils.findRequiredViewAsType(source, R.id.tv_device_content, "field 'mDeviceContentTv'", TextView.class);
    target.mUserContentTv = Utils.findRequiredViewAsType(source, R.id.tv_user_content, "field 'mUserContentTv'", TextView.class);
    target.mDateContentTv = Utils.findRequiredViewAsType(source, R.id.tv_date_content, "field 'mDateContentTv'", TextView.class);
    target.mHoursContentTv = Utils.findRequiredViewAsType(source, R.id.tv_hours_content, "field 'mHoursContentTv'", TextView.class);
    target.mCompletedContentTv = Utils.findRequiredViewAsType(source, R.id.tv_completed_content, "field 'mCompletedContentTv'", TextView.class);
    target.mFeedbackContentTv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_content, "field 'mFeedbackContentTv'", TextView.class);
    tvLeftView = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // iv_right is looked up as a plain View, so it only has to exist; its clicks reach onClick
    // even though that switch has no case for it.
    ivRightView = Utils.findRequiredView(source, R.id.iv_right, "method 'onClick'");
    ivRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneTimeAccessCompletedDetailActivity target = this.target;
    // Throws on a repeated unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceContentTv = null;
    target.mUserContentTv = null;
    target.mDateContentTv = null;
    target.mHoursContentTv = null;
    target.mCompletedContentTv = null;
    target.mFeedbackContentTv = null;

    // Listeners go first, because each one holds the final target reference captured in the
    // constructor.
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
