/*
 * Runs the automatic login once, when this screen is first resumed, and reacts to the result
 * through a callback registered with the shared controller. When the login starts, a message
 * dialog appears. On success the dialog closes and the main screen replaces this one. On failure a
 * toast is shown and the dialog closes, leaving the login button to open the manual login screen
 * instead.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.ToastHelper;

/**
 * Description : 自动登录页
 */
public class AutoLoginActivity extends BaseActivity {

    /**
     * Set to false on the first onResume, so autoLogin fires once per instance rather than again
     * each time the screen returns to the foreground.
     */
    private boolean firstResume = true;

    private DeviceEventAdapter autoLoginCallback = new DeviceEventAdapter() {
        @Override
        public void onAutoLoginStart() {
            showMessageDialog(getString(R.string.auto_login_dialog_title), false, false);
        }

        @Override
        public void onAutoLoginSuccess() {
            hideDialog();
            navigateToMain();
        }

        @Override
        public void onAutoLoginFailed() {
            ToastHelper.getInstance(AutoLoginActivity.this).show(getString(R.string.auto_login_failed));
            hideDialog();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_login;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.white, true);
    }

    @Override
    protected void setupListeners() {
        // Paired with removeListener in onDestroy, so the controller stops calling into this
        // activity once it is destroyed.
        controller.addListener(autoLoginCallback);
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 仅首次显示时自动登录
        if(firstResume) {
            firstResume = false;
            controller.autoLogin();
        }
    }

    @OnClick(R.id.bt_login)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                navigateToLogin();
                break;
        }
    }

    // 跳转到登录页
    private void navigateToLogin() {
        LoginActivity.start(this);
        // Finishing here takes this screen off the back stack, so Back from the login screen does
        // not return to it.
        finish();
    }

    // 跳转到主页
    private void navigateToMain() {
        MainActivity.start(this);
        // Finishing here means Back from the main screen does not reopen the auto-login screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(autoLoginCallback);
    }
}
