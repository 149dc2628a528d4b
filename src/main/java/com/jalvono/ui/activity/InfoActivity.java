/*
 * Shows a help page bundled with the app in a WebView, choosing the page by the session role that
 * the controller reports. The left toolbar text closes the screen.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;

/**
 * Description : 平台资料页
 */
public class InfoActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    public static void start(Context context) {
        Intent intent = new Intent(context, InfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.info_toolbar_title);
        setLeftTextWithBack(R.string.info_toolbar_left, true);
    }

    @Override
    protected void setupListeners() {
        // 按用户角色加载对应的说明页
        String url = "";
        // Roles 0, 1 and 2 each map to their own HTML file under the app's assets. Role 0 gets the
        // general page, 1 the agent page and 2 the guest page.
        switch (controller.getSessionRole()) {
            case 0:
                url = "file:///android_asset/info.html";
                break;

            case 1:
                url = "file:///android_asset/info_agent.html";
                break;

            case 2:
                url = "file:///android_asset/info_guest.html";
                break;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void initState() {

    }

    @OnClick(R.id.tv_left)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
