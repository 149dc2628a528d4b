/*
 * Connects InventoryKeyboxesActivity to its inflated views. The constructor stores the list view
 * in the activity and routes taps on tv_left to its onClick, and unbind undoes both.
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

public class InventoryKeyboxesActivity_ViewBinding implements Unbinder {
  private InventoryKeyboxesActivity target;

  private View tvLeftView;

  @UiThread
  public InventoryKeyboxesActivity_ViewBinding(final InventoryKeyboxesActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the id, so a renamed view fails at bind time
    // rather than later as a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView = view;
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
    InventoryKeyboxesActivity target = this.target;
    // A second unbind finds target already null and fails here, because the first call clears it
    // right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
  }
}
