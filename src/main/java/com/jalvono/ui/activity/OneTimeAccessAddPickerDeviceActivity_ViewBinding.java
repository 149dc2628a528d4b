/*
 * Connects OneTimeAccessAddPickerDeviceActivity to its layout. It fills the required RecyclerView
 * field and routes taps on the two toolbar texts, through debouncing listeners, to the activity's
 * onClick. unbind nulls the field and detaches both listeners, and it throws if called a second
 * time.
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

public class OneTimeAccessAddPickerDeviceActivity_ViewBinding implements Unbinder {
    private OneTimeAccessAddPickerDeviceActivity target;

    private View tvLeftView;
    private View tvRightView;

    @UiThread
    public OneTimeAccessAddPickerDeviceActivity_ViewBinding(OneTimeAccessAddPickerDeviceActivity target, View source) {
        this.target = target;

        View view;
        // Throws if rv_list is absent or is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        tvLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
        tvRightView = view;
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
        OneTimeAccessAddPickerDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        target.mRecyclerView = null;

        tvLeftView.setOnClickListener(null);
        tvLeftView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
