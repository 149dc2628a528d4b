/*
 * Collects an email and a password, checks them locally, and asks the shared controller to log in.
 * The outcome arrives through loginListener, which is registered in setupListeners and removed in
 * onDestroy. A start event shows a progress dialog, and success swaps to the main screen. A login
 * or sync failure hides the dialog and shows a toast.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.ToastHelper;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_account)
    EditText mAccountEt;
    @BindView(R.id.et_password)
    EditText mPasswordEt;
    @BindView(R.id.bt_sure)
    Button mSureBt;
    @BindView(R.id.bt_cancel)
    Button mCancelBt;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_b8b8b8, true);
        setToolbarBackground(R.color.gray_b8b8b8);
        setTitleRes(R.string.login_toolbar_title);
    }

    @Override
    protected void setupListeners() {
        this.controller.addListener(loginListener);
    }

    @Override
    protected void initState() {

    }

    @OnClick({R.id.bt_sure})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                String account = mAccountEt.getText().toString().trim();
                String password = mPasswordEt.getText().toString().trim();

                // The empty check runs before the email check, so a blank account shows the
                // password-format message rather than the email one. Each failed check leaves the
                // switch without calling the controller.
                if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
                    ToastHelper.getInstance(this).show(getString(R.string.login_format_password_wrong));
                    break;
                }

                if (!StringUtils.isEmail(account)) {
                    ToastHelper.getInstance(this).show(getString(R.string.login_format_email_wrong));
                    break;
                }

                controller.login(account, password);
                break;
        }
    }

    private void openMainScreen() {
        // Finishing after starting the main screen takes login off the back stack, so pressing
        // back on the main screen does not return here.
        MainActivity.start(this);
        finish();
    }

    private DeviceEventAdapter loginListener = new DeviceEventAdapter() {
        @Override
        public void onLoginStart() {
            //正在用户登录服务器，使用用户名和密码
            showMessageDialog(getString(R.string.login_dialog_title), false, false);
        }

        @Override
        public void onLoginSuccess() {
            //用户已成功登录服务器
            hideDialog();
            openMainScreen();
        }

        @Override
        public void onLoginFailed() {
            hideDialog();
            ToastHelper.getInstance(LoginActivity.this).show(getString(R.string.login_failed));
        }

        @Override
        public void onSyncDataStart() {
            //正在与服务器同步，请稍后
            showToast(getString(R.string.login_dialog_sync_title));
        }

        @Override
        public void onSyncDataFailed() {
            // A sync failure is reported with the same login-failed text as a rejected login.
            hideDialog();
            ToastHelper.getInstance(LoginActivity.this).show(getString(R.string.login_failed));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.controller.removeListener(loginListener);
    }
}
