/*
 * Shows the settings screen. The toolbar back text closes the activity, the change-password row
 * opens SettingsChangeMyPasswordActivity, and the sync row asks for confirmation before calling
 * the controller's settingSyncData. The listener, registered in setupListeners and removed in
 * onDestroy, turns the start of a sync into a message dialog and each outcome into a toast.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.utils.ToastHelper;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

/**
 * Settings 页面
 *
 */
public class SettingsActivity extends BaseActivity {
    @BindView(R.id.tv_account_title)
    TextView mAccountTitleTv;

    @BindView(R.id.rl_change_password)
    RelativeLayout mChangePasswordLy;

    @BindView(R.id.rl_sync_data)
    RelativeLayout mSyncDataLy;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.settings_toolbar_title);
        setLeftTextWithBack(R.string.settings_toolbar_left, true);


    }

    @Override
    protected void setupListeners() {
        // Registration happens during setup, so the listener is in place before a sync can be
        // confirmed.
        controller.addListener(listener);
    }

    @Override
    protected void initState() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.tv_left, R.id.rl_change_password, R.id.rl_sync_data})
    void onClick(View view) {
        // Each id maps to one action; these are the three ids in the OnClick annotation, which the
        // binding wires to this method.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_change_password:
                SettingsChangeMyPasswordActivity.start(this);
                break;
            case R.id.rl_sync_data:
                confirmSyncData();
                break;
        }
    }

    /**
     * Each sync callback closes the dialog that onSettingSyncStart opened, after showing a result toast.
     */
    private DeviceEventAdapter listener = new DeviceEventAdapter() {
        @Override
        public void onSettingSyncStart() {
            SettingsActivity.this.showMessageDialog(getString(R.string.synchronize_dialog_msg), false, false);
        }

        @Override
        public void onSettingSyncSuccess() {
            ToastHelper.getInstance(SettingsActivity.this).show(R.string.setting_sync_data_successful);
            hideDialog();
        }

        @Override
        public void onSettingSyncFailed() {
            ToastHelper.getInstance(SettingsActivity.this).show(R.string.setting_sync_data_fail);
            hideDialog();
        }
    };

    /**
     * 确认后同步数据
     */
    private void confirmSyncData() {
        // Only the first (sure) button starts the sync; cancel does nothing, so no controller call
        // happens unless the user confirms.
        StyledDialog.buildIosAlert(getString(R.string.settings_sync_data_dailog_title),
                getString(R.string.settings_sync_data_dailog_msg), new MyDialogListener() {
            @Override
            public void onFirst() {
               controller.settingSyncData();
            }

            @Override
            public void onSecond() {
            }
        }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here keeps the controller from calling back into a destroyed activity,
        // whose dialog and toast calls would then target a finished screen.
        controller.removeListener(listener);
    }
}
