/*
 * Shows the details of a closed one-time access. start passes the OneTimeAccess as the EXTRA_OTM
 * parcelable, and setupListeners reads it and registers the callback. The first onResume then
 * calls closeOta with it. On success the returned object replaces access, and populateViews fills
 * the six text fields from it. On failure only the loading dialog is hidden, leaving the fields as
 * the layout set them, and the tv_left toolbar text finishes the activity.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.OneTimeAccess;

public class OneTimeAccessCompletedDetailActivity extends BaseActivity {
    private OneTimeAccess access;

    /**
     * Cleared on the first onResume so closeOta runs once per instance, not again when the
     * activity resumes later.
     */
    private boolean needsLoad = true;

    @BindView(R.id.tv_device_content)
    TextView mDeviceContentTv;

    @BindView(R.id.tv_user_content)
    TextView mUserContentTv;

    @BindView(R.id.tv_date_content)
    TextView mDateContentTv;

    @BindView(R.id.tv_hours_content)
    TextView mHoursContentTv;

    @BindView(R.id.tv_completed_content)
    TextView mCompletedContentTv;

    @BindView(R.id.tv_feedback_content)
    TextView mFeedbackContentTv;

    public static void start(Context context, OneTimeAccess access) {
        Intent intent = new Intent(context, OneTimeAccessCompletedDetailActivity.class);
        intent.putExtra("EXTRA_OTM", access);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_completed_detail;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.one_time_access_completed_toolbar_title);
        setLeftTextWithBack(R.string.one_time_access_completed_toolbar_left, true);
    }

    @Override
    protected void setupListeners() {
        // Read here because onResume passes this value to closeOta; a missing extra
        // passes null on.
        access = getIntent().getParcelableExtra("EXTRA_OTM");
        controller.addListener(callback);
    }

    @Override
    protected void initState() {
    }

    /**
     * iv_right is routed to this handler but has no case in the switch, so a click on it does
     * nothing.
     */
    @OnClick({R.id.tv_left, R.id.iv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            controller.closeOta(access);
        }
    }

    private void populateViews() {
        // Runs only after onCloseOtaSuccess has swapped in the controller's object, so the values
        // shown, including closedat_local and feedback, come from that object rather than the
        // intent.
        mDeviceContentTv.setText(access.getSn());
        mUserContentTv.setText(access.getName());
        mDateContentTv.setText(access.getDate());
        mHoursContentTv.setText(access.getTime());
        mCompletedContentTv.setText(access.getClosedat_local());
        mFeedbackContentTv.setText(access.getFeedback());
    }

    /******************** Events ********************/

    private DeviceEventAdapter callback = new DeviceEventAdapter() {
        @Override
        public void onCloseOtaStart() {
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onCloseOtaSuccess(OneTimeAccess access) {
            hideDialog();
            // Qualified with the outer class because the callback's parameter access shadows the
            // activity field.
            OneTimeAccessCompletedDetailActivity.this.access = access;
            populateViews();
        }

        @Override
        public void onCloseOtaFailed() {
            hideDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops close events from reaching views of a destroyed activity.
        controller.removeListener(callback);
    }
}
