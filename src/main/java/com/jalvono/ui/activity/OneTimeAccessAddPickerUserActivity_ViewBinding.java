/*
 * Binds OneTimeAccessAddPickerUserActivity to its layout. The constructor assigns the RecyclerView
 * field and routes clicks on tv_left and tv_right, through debounced listeners, to the activity's
 * onClick, whose switch tells them apart by id. unbind is allowed once and clears the field and
 * both listeners.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class OneTimeAccessAddPickerUserActivity_ViewBinding implements Unbinder {
  private OneTimeAccessAddPickerUserActivity target;

  private View tvLeftView;

  private View tvRightView;

  @UiThread
  public OneTimeAccessAddPickerUserActivity_ViewBinding(final OneTimeAccessAddPickerUserActivity target,
      View source) {
    this.target = target;

    // Throws at bind time if rv_list is missing or not a RecyclerView, instead of failing later
    // when setupRecyclerView uses the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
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
    OneTimeAccessAddPickerUserActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Detaching the listeners drops their captured reference to the activity before the view
    // fields are cleared.
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
