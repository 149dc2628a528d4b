/*
 * Connects AccessUserActivity to its layout. The constructor looks up the required RecyclerView
 * and back text view, stores the list in the activity, and routes back clicks to onClick through a
 * debouncing listener. unbind reverses this once; a second call throws because target is already
 * null.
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

public class AccessUserActivity_ViewBinding implements Unbinder {
  private AccessUserActivity target;

  private View viewTvLeft;

  @UiThread
  public AccessUserActivity_ViewBinding(final AccessUserActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    viewTvLeft = view;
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
    AccessUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Detaching the listener drops the anonymous listener that still refers to the activity.
    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
  }
}
