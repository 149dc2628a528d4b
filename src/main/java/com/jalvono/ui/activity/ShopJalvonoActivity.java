/*
 * Shows a fixed web store page inside the screen's WebView, with a back text in the toolbar that
 * closes the screen.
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

// 商店网页页面
public class ShopJalvonoActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopJalvonoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_jalvono;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);

        setTitleRes(R.string.shop_jalvono_toolbar_title);

        setLeftTextWithBack(R.string.shop_jalvono_toolbar_left, true);
    }

    @Override
    protected void setupListeners() {

        // The address is fixed in code, and the WebView keeps its default settings because none
        // are changed here.
        mWebView.loadUrl("https://www.store.example");
    }

    @Override
    protected void initState() {

    }

    @OnClick(R.id.tv_left)
    void onClick(View view) {
        // Only the back text is wired to this handler, so the switch has a single case.
        switch (view.getId()) {

            case R.id.tv_left:
                finish();
                break;
        }
    }

}
