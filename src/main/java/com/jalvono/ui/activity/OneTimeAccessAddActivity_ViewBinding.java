/*
 * Connects OneTimeAccessAddActivity to its inflated layout. The constructor looks up five required
 * views into the activity's fields and attaches click handlers to five more, all of which forward
 * to the activity's onClick. Each handler is a DebouncingOnClickListener, so a rapid second tap is
 * dropped before it reaches onClick. unbind reverses all of this, nulling the fields and detaching
 * the handlers, and may run only once per binding.
 */
package com.jalvono.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvono.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class OneTimeAccessAddActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private OneTimeAccessAddActivity target;

    /**
     * These are kept only so unbind can detach their click handlers.
     */
    private View lyHoursView;
    private View tvLeftView;
    private View tvRightView;
    private View lyDeviceView;
    private View lyUserView;

    @UiThread
    public OneTimeAccessAddActivity_ViewBinding(OneTimeAccessAddActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the quoted field in the message.
        target.mDeviceContentTv = Utils.findRequiredViewAsType(source, R.id.tv_device_content, "field 'mDeviceContentTv'", TextView.class);
        target.mUserContentTv = Utils.findRequiredViewAsType(source, R.id.tv_user_content, "field 'mUserContentTv'", TextView.class);
        target.mCodeContentEt = Utils.findRequiredViewAsType(source, R.id.et_code_content, "field 'mCodeContentEt'", EditText.class);
        target.mDateContentCv = Utils.findRequiredViewAsType(source, R.id.cv_date_content, "field 'mDateContentCv'", MaterialCalendarView.class);
        target.mHoursContentTv = Utils.findRequiredViewAsType(source, R.id.tv_hours_content, "field 'mHoursContentTv'", TextView.class);
        // The same onClick serves every clickable view and tells them apart by view id.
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
        view = Utils.findRequiredView(source, R.id.ly_device, "method 'onClick'");
        lyDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_user, "method 'onClick'");
        lyUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_hours, "method 'onClick'");
        lyHoursView = view;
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
        OneTimeAccessAddActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from touching views after unbinding.
        target.mDeviceContentTv = null;
        target.mUserContentTv = null;
        target.mCodeContentEt = null;
        target.mDateContentCv = null;
        target.mHoursContentTv = null;

        // Handlers are removed so the views no longer hold references back to the activity.
        tvLeftView.setOnClickListener(null);
        tvLeftView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        lyDeviceView.setOnClickListener(null);
        lyDeviceView = null;
        lyUserView.setOnClickListener(null);
        lyUserView = null;
        lyHoursView.setOnClickListener(null);
        lyHoursView = null;
    }
}
