/*
 * Binds the scan screen: the constructor stores the recycler view into the activity and sends the
 * left toolbar tap to its onClick, keeping that view so unbind can detach the listener. unbind
 * clears both and throws on a second call, because the first call nulls the target.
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

public class AddJalvonoScanDevicesActivity_ViewBinding implements Unbinder {
  private AddJalvonoScanDevicesActivity target;

  private View leftView;

  @UiThread
  public AddJalvonoScanDevicesActivity_ViewBinding(AddJalvonoScanDevicesActivity target,
      View source) {
    this.target = target;

    View view;
    // The activity's setupRecyclerView uses this field, so a layout without rv_list fails here
    // with an exception naming mRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftView = view;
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
    AddJalvonoScanDevicesActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;

    leftView.setOnClickListener(null);
    leftView = null;
  }
}
