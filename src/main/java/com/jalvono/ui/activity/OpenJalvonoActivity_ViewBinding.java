/*
 * Binds the RecyclerView of OpenJalvonoActivity by id and sends taps on the left toolbar text to
 * its onClick through a debouncing listener. unbind clears the field and the listener, and it
 * throws if called again because target is nulled on the first call.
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

public class OpenJalvonoActivity_ViewBinding implements Unbinder {
    private OpenJalvonoActivity target;

    private View leftView;

    @UiThread
    public OpenJalvonoActivity_ViewBinding(final OpenJalvonoActivity target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field name if the layout has no such id or the view is not a
        // RecyclerView.
        view = Utils.findRequiredView(source, R.id.rv_list, "field 'mRecyclerView'");
        target.mRecyclerView = Utils.castView(view, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        leftView = view;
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
        OpenJalvonoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        leftView.setOnClickListener(null);
        leftView = null;
    }
}
