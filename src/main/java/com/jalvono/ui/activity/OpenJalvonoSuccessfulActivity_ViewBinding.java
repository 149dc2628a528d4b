/*
 * Hooks the left toolbar text and the done button of OpenJalvonoSuccessfulActivity to its onClick
 * through debouncing listeners. No fields are bound, so unbind only detaches the two listeners and
 * drops the view references.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class OpenJalvonoSuccessfulActivity_ViewBinding implements Unbinder {
    private OpenJalvonoSuccessfulActivity target;

    private View leftView;
    private View doneView;

    @UiThread
    public OpenJalvonoSuccessfulActivity_ViewBinding(final OpenJalvonoSuccessfulActivity target, View source) {
        this.target = target;

        View view;
        // Both views are required; a layout missing either id makes the lookup throw with the
        // quoted description.
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_done, "method 'onClick'");
        doneView = view;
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
        // Calling unbind twice throws, since the first call clears target.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        leftView.setOnClickListener(null);
        leftView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
