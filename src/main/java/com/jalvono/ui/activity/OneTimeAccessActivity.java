/*
 * Shows one-time access entries in three tabs, valid, completed and expired, each a fragment in
 * the fragment container chosen through the GroupButtonView. The valid fragment is created and
 * placed at setup. The other two are created on their first tap and then kept, so a switch hides
 * the current fragment and shows or adds the chosen one. currentFragment tracks the visible one.
 * The toolbar add icon is set only for role 0.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.ui.fragment.OneTimeAccessCompletedFragment;
import com.jalvono.ui.fragment.OneTimeAccessExpiredFragment;
import com.jalvono.ui.fragment.OneTimeAccessValidFragment;
import com.jalvono.widget.view.GroupButtonView;

public class OneTimeAccessActivity extends BaseActivity {

    @BindView(R.id.gbv)
    GroupButtonView mGbv;

    /**
     * Holds the fragment on screen. switchFragment hides it on every change, so addInitialFragment
     * has to set it first.
     */
    private Fragment currentFragment;
    private OneTimeAccessValidFragment validFragment;
    private OneTimeAccessCompletedFragment completedFragment;
    private OneTimeAccessExpiredFragment expiredFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, OneTimeAccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.one_time_access_toolbar_title);
        setLeftTextWithBack(R.string.one_time_access_toolbar_left, true);

        switch (controller.getSessionRole()) {
            //所有者
            case 0:
                setRightIcon(R.drawable.icon_add, 15.0f, 15.0f);
                break;
        }
    }

    @Override
    protected void setupListeners() {
        addInitialFragment(0);
    }

    @Override
    protected void initState() {
        mGbv.setOnGroupBtnClickListener(new GroupButtonView.OnGroupButtonClickListener() {
            @Override
            public void onGroupButtonClick(String info) {
                // Tabs report their index as a string: "0" valid, "1" completed, "2" expired. Any
                // other value is ignored.
                switch (info) {
                    case "0":
                        // Created once and reused, so returning to a tab shows the same fragment
                        // instance.
                        if (validFragment == null) {
                            validFragment = OneTimeAccessValidFragment.newInstance();
                        }

                        switchFragment(validFragment);
                        break;
                    case "1":
                        if (completedFragment == null) {
                            completedFragment = OneTimeAccessCompletedFragment.newInstance();
                        }

                        switchFragment(completedFragment);
                        break;
                    case "2":
                        if (expiredFragment == null) {
                            expiredFragment = OneTimeAccessExpiredFragment.newInstance();
                        }

                        switchFragment(expiredFragment);
                        break;
                }
            }
        });
    }

    /**
     * 默认添加初始fragment
     */
    private void addInitialFragment(int position) {
        // When currentFragment is already set, no new fragment is made and the existing one is
        // placed again.
        if (currentFragment == null) {
            switch (position) {
                case 0:
                    validFragment = OneTimeAccessValidFragment.newInstance();
                    currentFragment = validFragment;
                    break;
                case 1:
                    completedFragment = OneTimeAccessCompletedFragment.newInstance();
                    currentFragment = completedFragment;
                    break;
                case 2:
                    expiredFragment = OneTimeAccessExpiredFragment.newInstance();
                    currentFragment = expiredFragment;
                    break;
            }
        }

        // Called from setupListeners with position 0, so at start the valid fragment is the one
        // shown.
        addFragment(currentFragment);
    }

    private void addFragment(Fragment fragment) {
        // replace drops the fragments the manager restored when the screen is recreated, so only
        // this one shows, under the first tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        currentFragment = fragment;
    }

    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Tapping the tab already shown does nothing; the transaction opened above is never
        // committed.
        if (currentFragment != fragment) {
            //未添加时先添加入Activity，否则直接切换显示
            if (!fragment.isAdded()) {
                // commitNow applies the add at once, so isAdded is already true if the same tab is
                // tapped again right away, and the fragment is not added twice.
                transaction.hide(currentFragment).add(R.id.fragment, fragment).commitNow();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }

            currentFragment = fragment;
        }
    }

    @OnClick({R.id.tv_left, R.id.iv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            //添加一次性访问
            case R.id.iv_right:
                // Reached only through the iv_right click binding; the add icon itself is set in
                // initData only for role 0.
                OneTimeAccessAddActivity.start(this);
                break;
        }
    }
}
