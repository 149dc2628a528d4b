/*
 * Butter Knife view binding for the edit item activity. The constructor looks up its six views
 * into the activity's fields and routes taps on the left and right toolbar texts to the activity's
 * onClick. unbind reverses all of this.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;

public class InventoryKeyboxDetailEditItemActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind call is detected and throws.
     */
    private InventoryKeyboxDetailEditItemActivity target;

    /**
     * Kept so that unbind can detach their click listeners.
     */
    private View leftClickView;
    private View rightClickView;

    @UiThread
    public InventoryKeyboxDetailEditItemActivity_ViewBinding(InventoryKeyboxDetailEditItemActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has the wrong type, and the message names
        // the field.
        target.mEditItemLayout = Utils.findRequiredViewAsType(source, R.id.ly_edit_item, "field 'mEditItemLayout'", LinearLayout.class);
        target.mEditItemTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_keybox_edit_item_title, "field 'mEditItemTitleTv'", TextView.class);
        target.mEdit = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'mEdit'", EditText.class);
        target.mConnectTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_keybox_edit_item_connect_title, "field 'mConnectTitleTv'", TextView.class);
        target.mIncludeToolbar = Utils.findRequiredView(source, R.id.include_toolbar, "field 'mIncludeToolbar'");
        target.mAccessTimeLayout = Utils.findRequiredViewAsType(source, R.id.fragmen_fragment, "field 'mAccessTimeLayout'", FrameLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        leftClickView = view;
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so a double tap on save does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
        rightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        InventoryKeyboxDetailEditItemActivity target = this.target;
        // Unbinding twice is a usage error and fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditItemLayout = null;
        target.mEditItemTitleTv = null;
        target.mEdit = null;
        target.mConnectTitleTv = null;
        target.mIncludeToolbar = null;
        target.mAccessTimeLayout = null;

        // Detaching the listeners drops their references to the activity.
        leftClickView.setOnClickListener(null);
        leftClickView = null;
        rightClickView.setOnClickListener(null);
        rightClickView = null;
    }
}
