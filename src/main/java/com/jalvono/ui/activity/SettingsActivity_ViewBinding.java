/*
 * Binds the SettingsActivity account title and its two row layouts to fields, and sends clicks on
 * the change-password row, the sync row and the left toolbar text to its onClick. Each view is
 * looked up by id and must exist. unbind later clears the three fields, removes the three click
 * listeners and nulls its own references, so it can run just once.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    private View changePasswordView;
    private View syncDataView;
    private View leftView;

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        target.mAccountTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_account_title, "field 'mAccountTitleTv'", TextView.class);
        // Rows that are both fields and click sources are found once as a View, cast for the
        // field, and kept so that unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.rl_change_password, "field 'mChangePasswordLy' and method 'onClick'");
        target.mChangePasswordLy = Utils.castView(view, R.id.rl_change_password, "field 'mChangePasswordLy'", RelativeLayout.class);
        changePasswordView = view;
        // The debouncing listener ignores further clicks until the main thread has run again after
        // the first one, so a double tap opens one dialog or screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sync_data, "field 'mSyncDataLy' and method 'onClick'");
        target.mSyncDataLy = Utils.castView(view, R.id.rl_sync_data, "field 'mSyncDataLy'", RelativeLayout.class);
        syncDataView = view;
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
        SettingsActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountTitleTv = null;
        target.mChangePasswordLy = null;
        target.mSyncDataLy = null;

        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        syncDataView.setOnClickListener(null);
        syncDataView = null;
        leftView.setOnClickListener(null);
        leftView = null;
    }
}
