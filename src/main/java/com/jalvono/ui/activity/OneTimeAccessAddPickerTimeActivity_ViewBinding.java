/*
 * Wires an OneTimeAccessAddPickerTimeActivity to its view tree. The constructor looks up required
 * views by id and stores two of them in the activity's fields. It also attaches debounced click
 * listeners on tv_left and tv_right that forward to the activity's onClick. unbind reverses this,
 * nulling the fields and detaching the listeners, and may be called only once.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class OneTimeAccessAddPickerTimeActivity_ViewBinding implements Unbinder {
  private OneTimeAccessAddPickerTimeActivity target;

  private View tvLeftView;

  private View tvRightView;

  @UiThread
  public OneTimeAccessAddPickerTimeActivity_ViewBinding(final OneTimeAccessAddPickerTimeActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a FrameLayout; the
    // quoted text only names the member in that error message.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragmen_fragment, "field 'mFrameLayout'", FrameLayout.class);
    target.mIncludeToolbar = Utils.findRequiredView(source, R.id.include_toolbar, "field 'mIncludeToolbar'");
    tvLeftView = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    tvRightView = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    tvRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneTimeAccessAddPickerTimeActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mIncludeToolbar = null;

    // Listeners are removed before the view references are dropped, because the anonymous
    // listeners capture the activity and the views would otherwise keep it reachable.
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
