/*
 * Assigns the fragment's refresh layout and recycler view from the inflated root view, and nulls
 * them on unbind. findRequiredViewAsType throws, naming the field, when either id is missing or of
 * the wrong type.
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

public class OneTimeAccessExpiredFragment_ViewBinding implements Unbinder {
  private OneTimeAccessExpiredFragment target;

  @UiThread
  public OneTimeAccessExpiredFragment_ViewBinding(OneTimeAccessExpiredFragment target,
      View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneTimeAccessExpiredFragment target = this.target;
    // The first unbind nulls target, so calling unbind twice throws here rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
