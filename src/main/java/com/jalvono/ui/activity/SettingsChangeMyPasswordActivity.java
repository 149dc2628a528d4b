/*
 * Lets the user set a new password. The two entry fields are checked locally and the password is
 * handed to the shared controller. The controller's change-password events then drive a progress
 * dialog, a result toast and closing the screen. modifyListener is added to the controller in
 * setupListeners and removed in onDestroy, so events stop reaching the screen once it is
 * destroyed.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.ToastHelper;

// 更改密码页面
public class SettingsChangeMyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_password)
    EditText mPasswordEt;
    @BindView(R.id.et_password_again)
    EditText mPasswordAgainEt;

    /**
     * Needs no extras; everything the screen sends comes from its two input fields.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsChangeMyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_change_password;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);

        setTitleRes(R.string.settings_change_password_toolbar_title);

        // 左边显示
        setLeftTextWithBack(R.string.settings_change_password_toolbar_left, true);

        // 右边显示
        setRightText(R.string.settings_change_password_toolbar_right);

    }

    @Override
    protected void setupListeners() {

        controller.addListener(modifyListener);
    }

    @Override
    protected void initState() {

    }

    /**
     * The left toolbar text closes without saving; the right one submits.
     */
    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:

                submitPassword();
                break;
        }
    }

    private void submitPassword() {

        // Both values are trimmed before checking, so "abc " and "abc" count as equal and a field
        // of only spaces counts as empty. Checking stops at the first failure with a toast, and
        // the password is sent only when both fields are non-empty and identical.
        String password = mPasswordEt.getText().toString().trim();
        String pwdAgain = mPasswordAgainEt.getText().toString().trim();

        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(pwdAgain)) {

            ToastHelper.getInstance(this).show(getString(R.string.settings_change_password_format_all_no_empty));
            return;
        }

        if (!password.equals(pwdAgain)) {

            ToastHelper.getInstance(this).show(getString(R.string.settings_change_password_format_different));
            return;
        }

        // The result arrives later through modifyListener, not as a return value.
        controller.changeMyPassword(password);
    }

    /**
     * 修改密码监听
     */
    private DeviceEventAdapter modifyListener = new DeviceEventAdapter() {

        @Override
        public void onChangePasswordStart() {
            // Shown as a blocking message dialog while the request runs; both the success and the
            // failure callbacks hide it.
            showMessageDialog(getString(R.string.settings_change_modifying), false, false);
        }

        @Override
        public void onChangePasswordSuccess() {
            ToastHelper.getInstance(SettingsChangeMyPasswordActivity.this).show(R.string.settings_change_modify_success);
            hideDialog();
            finish();
        }

        @Override
        public void onChangePasswordFailed() {
            // The screen stays open on failure so the user can edit the fields and submit again.
            ToastHelper.getInstance(SettingsChangeMyPasswordActivity.this).show(R.string.settings_change_modify_failed);
            hideDialog();
        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.removeListener(modifyListener);
    }
}
