/*
 * Fills the fragment's refresh layout and recycler view fields from the inflated root view and
 * clears them again on unbind. findRequiredViewAsType throws, naming the field, if either id is
 * absent or has the wrong type.
 */
package com.jalvono.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvono.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class OneTimeAccessCompletedFragment_ViewBinding implements Unbinder {
  private OneTimeAccessCompletedFragment target;

  @UiThread
  public OneTimeAccessCompletedFragment_ViewBinding(OneTimeAccessCompletedFragment target,
      View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneTimeAccessCompletedFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of silently
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
