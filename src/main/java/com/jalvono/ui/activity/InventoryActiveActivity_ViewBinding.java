/*
 * Finds InventoryActiveActivity's refresh layout and recycler view, assigns them to its fields,
 * and routes clicks on the right toolbar text to onClick through a debouncing listener. unbind
 * nulls those fields and detaches the listener.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class InventoryActiveActivity_ViewBinding implements Unbinder {
  private InventoryActiveActivity target;

  private View rightView;

  @UiThread
  public InventoryActiveActivity_ViewBinding(final InventoryActiveActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or, for typed lookups, if
    // the view is not of the expected class; the quoted text names the field in the error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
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
    // This local reference lets the activity's fields be nulled after this.target has already been
    // cleared.
    InventoryActiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    // Detaching the listener removes the view's hold on the activity captured by the anonymous
    // class.
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
