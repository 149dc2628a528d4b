/*
 * Shows all users in a RecyclerView built from a flat list of typed rows, and keeps that list in
 * step with controller events. initData sets up the toolbar and an adapter over listItems,
 * setupListeners registers userInfoListener, and the first onResume asks controller for the users.
 * Each result event that carries a list replaces userInfos, and refreshItems rebuilds listItems
 * from it and hands the rows to the adapter. The right icon opens UserAddActivity, and search
 * forwards a query to controller.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.UserInfo;
import com.jalvono.ui.entity.UserInfoListMultipleItem;
import com.jalvono.ui.adapter.UserInfoListMultipleItemQuickAdapter;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    /**
     * Guards the first getUserInfos call, so coming back to this screen, for example from
     * UserAddActivity, does not reload the list.
     */
    private boolean firstLoad = true;
    private UserInfoListMultipleItemQuickAdapter adapter;
    private ArrayList<UserInfo> userInfos = new ArrayList<>();
    /**
     * Rows shown by the adapter; refreshItems clears and refills this same instance.
     */
    private ArrayList<UserInfoListMultipleItem> listItems = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, UserListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_list;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        //set views
        setTitleRes(R.string.user_info_list_toolbar_title);
        setLeftTextWithBack(R.string.user_info_list_toolbar_left, true);
        setRightIcon(R.drawable.icon_add, 15.0F, 15.0F);
        setupRecyclerView();
    }

    @Override
    protected void setupListeners() {
        controller.addListener(userInfoListener);
    }

    @Override
    protected void initState() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            controller.getUserInfos();
        }
    }

    @OnClick({R.id.tv_left, R.id.iv_right})
    void onClick(View view) {
        switch (view.getId()) {
            //back
            case R.id.tv_left:
                finish();
                break;
            //add a new user
            case R.id.iv_right:
                UserAddActivity.start(this);
                break;
        }
    }

    private void setupRecyclerView() {
        // item type 1: header
        listItems.add(new UserInfoListMultipleItem(1, 0));
        adapter = new UserInfoListMultipleItemQuickAdapter(this, listItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the rows as a header followed by the users, with a divider between each pair. For 3
     * users that gives header, user, divider, user, divider, user: six rows. With no users, only
     * the header remains.
     */
    private void refreshItems() {
        listItems.clear();
        listItems.add(new UserInfoListMultipleItem(1, 0));
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfo userInfo = userInfos.get(i);
            // item type 2: user, item type 3: divider between users
            listItems.add(new UserInfoListMultipleItem(2, userInfo));
            if (i < userInfos.size() - 1) {
                listItems.add(new UserInfoListMultipleItem(3, 0));
            }
        }
        adapter.setNewData(listItems);
    }

    /**
     * The result comes back later through onSearchUserInfosResult, which replaces userInfos with
     * the matches.
     */
    public void search(String message) {
        controller.searchUserInfos(message);
    }

    private DeviceEventAdapter userInfoListener = new DeviceEventAdapter() {
        @Override
        public void onGetUserInfosStart() {
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetUserInfosSuccess(ArrayList<UserInfo> list) {
            hideDialog();
            // Only events that carry a list replace userInfos; the rows are then rebuilt from it.
            userInfos = list;
            refreshItems();
        }

        @Override
        public void onGetUserInfosFailed() {
            hideDialog();
        }

        @Override
        public void onDeleteUserInfoSuccess(ArrayList<UserInfo> list) {
            userInfos = list;
            refreshItems();
        }

        @Override
        public void onSearchUserInfosResult(ArrayList<UserInfo> list) {
            userInfos = list;
            refreshItems();
        }

        @Override
        public void onUserInfoChangeFailed() {
        }

        @Override
        public void onRefreshUserInfosSuccess(ArrayList<UserInfo> list) {
            userInfos = list;
            refreshItems();
        }

        // These two events rebuild the rows from the current userInfos without changing that list.
        @Override
        public void onUpdateUserInfoSuccess(UserInfo userInfo) {
            refreshItems();
        }

        @Override
        public void onCreateUserInfoSuccess(UserInfo userInfo) {
            refreshItems();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(userInfoListener);
    }
}
