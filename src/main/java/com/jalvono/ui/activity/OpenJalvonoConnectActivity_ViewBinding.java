/*
 * Binds the connect screen's views to the OpenJalvonoConnectActivity fields and sends clicks on
 * the open button and on the left toolbar text to its onClick. The constructor looks up each view
 * by id and fails if one is missing. It keeps the two clickable views so that unbind can detach
 * their listeners and null the fields, after which the binding cannot be used again.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class OpenJalvonoConnectActivity_ViewBinding implements Unbinder {
    private OpenJalvonoConnectActivity target;

    private View bleOpenView;
    private View leftView;

    @UiThread
    public OpenJalvonoConnectActivity_ViewBinding(final OpenJalvonoConnectActivity target, View source) {
        this.target = target;

        View view;
        target.mSerialTv = Utils.findRequiredViewAsType(source, R.id.tv_serial_content, "field 'mSerialTv'", TextView.class);
        target.mMacTv = Utils.findRequiredViewAsType(source, R.id.tv_mac_content, "field 'mMacTv'", TextView.class);
        target.mLineView = Utils.findRequiredView(source, R.id.view_line, "field 'mLineView'");
        target.mNotifyTv = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'mNotifyTv'", TextView.class);
        // The open button is both a field and a click source, so it is found once as a plain View,
        // cast for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.bt_ble_open, "field 'mOpneBt' and method 'onClick'");
        target.mOpneBt = Utils.castView(view, R.id.bt_ble_open, "field 'mOpneBt'", Button.class);
        bleOpenView = view;
        // The debouncing listener ignores further clicks until the main thread has run again after
        // the first one, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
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
        OpenJalvonoConnectActivity target = this.target;
        // A second unbind throws here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSerialTv = null;
        target.mMacTv = null;
        target.mLineView = null;
        target.mNotifyTv = null;
        target.mOpneBt = null;

        bleOpenView.setOnClickListener(null);
        bleOpenView = null;
        leftView.setOnClickListener(null);
        leftView = null;
    }
}
