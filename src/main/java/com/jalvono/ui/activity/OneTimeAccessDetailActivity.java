/*
 * Shows one active one-time access and lets the user delete it. start passes the OneTimeAccess as
 * EXTRA_OTM, and setupListeners reads it and registers the callback. The first onResume calls
 * getOta with it; on success access is replaced and five text fields are filled, including the
 * code. The delete button opens a confirm alert whose first button calls deleteOta. Deletion
 * success finishes the activity, while failure hides the dialog and shows a toast.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.OneTimeAccess;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;

public class OneTimeAccessDetailActivity extends BaseActivity {
    private OneTimeAccess access;

    /**
     * Cleared on the first onResume so getOta runs once per instance.
     */
    private boolean needsLoad = true;

    @BindView(R.id.tv_device_content)
    TextView mDeviceContentTv;

    @BindView(R.id.tv_user_content)
    TextView mUserContentTv;

    @BindView(R.id.tv_code_content)
    TextView mCodeContentTv;

    @BindView(R.id.tv_date_content)
    TextView mDateContentTv;

    @BindView(R.id.tv_hours_content)
    TextView mHoursContentTv;

    @BindView(R.id.bt_delete)
    Button mDeleteBt;

    public static void start(Context context, OneTimeAccess access) {
        Intent intent = new Intent(context, OneTimeAccessDetailActivity.class);
        intent.putExtra("EXTRA_OTM", access);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_detail;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.one_time_access_detail_toolbar_title);
        setLeftTextWithBack(R.string.one_time_access_detail_toolbar_left, true);
    }

    @Override
    protected void setupListeners() {
        // Taken from the intent before the first onResume so getOta has something to load.
        access = getIntent().getParcelableExtra("EXTRA_OTM");
        controller.addListener(callback);
    }

    @Override
    protected void initState() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            controller.getOta(access);
        }
    }

    @OnClick({R.id.tv_left, R.id.bt_delete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.bt_delete:
                confirmDelete();
                break;
        }
    }

    private void populateViews() {
        mDeviceContentTv.setText(access.getSn());
        mUserContentTv.setText(access.getName());
        mCodeContentTv.setText(access.getCode());
        mDateContentTv.setText(access.getDate());
        mHoursContentTv.setText(access.getTime());
    }

    private void confirmDelete() {
        // The first button, labelled with the sure text, triggers onFirst and the delete; the
        // second, labelled cancel, triggers onSecond, which does nothing.
        StyledDialog.buildIosAlert(getString(R.string.one_time_access_detail_delete), getString(R.string.one_time_access_detail_dialog_msg),
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // Deletes whatever access holds at tap time, which after a successful load
                        // is the controller's object rather than the intent's.
                        controller.deleteOta(access);
                    }

                    @Override
                    public void onSecond() {
                    }
                }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    /******************** Events ********************/

    private DeviceEventAdapter callback = new DeviceEventAdapter() {
        @Override
        public void onGetOtaStart() {
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetOtaSuccess(OneTimeAccess access) {
            // The outer-class qualifier is needed because the parameter access shadows the field.
            OneTimeAccessDetailActivity.this.access = access;
            populateViews();
            hideDialog();
        }

        @Override
        public void onGetOtaFailed() {
            hideDialog();
        }

        @Override
        public void onDeleteOtaStart() {
            showMessageDialog(getString(R.string.delete_dialog_msg), false, false);
        }

        @Override
        public void onDeleteOtaSuccess(ArrayList<OneTimeAccess> accessList) {
            // The returned list is ignored and the screen just closes; hideDialog still runs
            // afterwards because finish only schedules the close.
            finish();
            hideDialog();
        }

        @Override
        public void onDeleteOtaFailed() {
            hideDialog();
            // On failure the screen stays open with its data unchanged, so the user can try the
            // delete again.
            showToast(getString(R.string.delete_failure));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(callback);
    }
}
