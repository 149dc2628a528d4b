/*
 * Binds the views of OneTimeAccessOpenActivity by id into its annotated fields and sends clicks on
 * the open button and the two toolbar texts to its onClick. The constructor fills the fields and
 * sets the listeners; unbind clears them, and a second unbind throws because target is already
 * null.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class OneTimeAccessOpenActivity_ViewBinding implements Unbinder {
    /**
     * Nulled first in unbind, which is how a repeated unbind is detected.
     */
    private OneTimeAccessOpenActivity target;

    /**
     * Kept so unbind can detach the click listeners; this view is also the target's mBleOpenBt
     * field.
     */
    private View bleOpenView;
    private View leftView;
    private View rightView;

    @UiThread
    public OneTimeAccessOpenActivity_ViewBinding(final OneTimeAccessOpenActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted field name when the layout lacks the id, and
        // castView does the same when the view is of the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_device_content, "field 'mDeviceContentTv'");
        target.mDeviceContentTv = Utils.castView(view, R.id.tv_device_content, "field 'mDeviceContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_date_content, "field 'mDateContentTv'");
        target.mDateContentTv = Utils.castView(view, R.id.tv_date_content, "field 'mDateContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_time_content, "field 'mTimeContentTv'");
        target.mTimeContentTv = Utils.castView(view, R.id.tv_time_content, "field 'mTimeContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_edit, "field 'mEt'");
        target.mEt = Utils.castView(view, R.id.et_edit, "field 'mEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_notify, "field 'mNotifyTv'");
        target.mNotifyTv = Utils.castView(view, R.id.tv_notify, "field 'mNotifyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_ble_open, "field 'mBleOpenBt' and method 'onClick'");
        target.mBleOpenBt = Utils.castView(view, R.id.bt_ble_open, "field 'mBleOpenBt'", Button.class);
        bleOpenView = view;
        // The debouncing listener ignores a click that comes before it has re-enabled itself, so a
        // quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OneTimeAccessOpenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeviceContentTv = null;
        target.mDateContentTv = null;
        target.mTimeContentTv = null;
        target.mEt = null;
        target.mNotifyTv = null;
        target.mBleOpenBt = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        bleOpenView.setOnClickListener(null);
        bleOpenView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
