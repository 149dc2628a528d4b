/*
 * Binds the time-picker screen: the constructor fills the frame layout and included toolbar fields
 * and sends taps on the left and right toolbar texts to the activity's onClick. It keeps those two
 * views so unbind can detach their listeners. unbind clears the activity fields and throws if
 * called twice.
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

public class AddJalvonoKeyBoxCreateTimePickerActivity_ViewBinding implements Unbinder {
  private AddJalvonoKeyBoxCreateTimePickerActivity target;

  private View leftView;

  private View rightView;

  @UiThread
  public AddJalvonoKeyBoxCreateTimePickerActivity_ViewBinding(AddJalvonoKeyBoxCreateTimePickerActivity target,
      View source) {
    this.target = target;

    View view;
    // The picker is later attached into this frame, so it must exist before initTimePicker.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragmen_fragment, "field 'mFrameLayout'", FrameLayout.class);
    // Stored as a plain View without a cast, since the activity only passes it to the picker's
    // show call.
    target.mIncludeToolbar = Utils.findRequiredView(source, R.id.include_toolbar, "field 'mIncludeToolbar'");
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
  }

  @Override
  @CallSuper
  public void unbind() {
    AddJalvonoKeyBoxCreateTimePickerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that a repeat call throws above instead of reaching views that
    // were already nulled.
    this.target = null;

    target.mFrameLayout = null;
    target.mIncludeToolbar = null;

    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
