/*
 * Binds AddJalvonoActivity's scan image field and routes clicks on the scan image and the back
 * text to onClick through debouncing listeners. unbind clears the field and both listeners, and
 * throws if it is called a second time.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class AddJalvonoActivity_ViewBinding implements Unbinder {
  private AddJalvonoActivity target;

  private View viewIvScan;

  private View viewTvLeft;

  @UiThread
  public AddJalvonoActivity_ViewBinding(final AddJalvonoActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click. castView then checks that the view is
    // an ImageView and fails with a message naming the field if it is not.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'mScanIv' and method 'onClick'");
    target.mScanIv = Utils.castView(view, R.id.iv_scan, "field 'mScanIv'", ImageView.class);
    viewIvScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    AddJalvonoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScanIv = null;

    // Listeners are detached because each anonymous listener keeps a reference to the activity.
    viewIvScan.setOnClickListener(null);
    viewIvScan = null;
    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
  }
}
