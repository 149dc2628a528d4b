/*
 * Shows the access-user list in a RecyclerView. On the first resume it asks the inherited
 * controller for user infos, and the listener registered in setupListeners receives the load,
 * refresh and search results. Each result replaces userInfos and rebuilds the flat items list of
 * header, user rows and dividers that the adapter displays. The listener is removed in onDestroy,
 * so results stop reaching this screen once it is destroyed.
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
import com.jalvono.ui.adapter.AccessUserListMultipleItemQuickAdapter;
import com.jalvono.ui.entity.AccessUserListMultipleItem;

import java.util.ArrayList;

public class AccessUserActivity extends BaseActivity {
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    private AccessUserListMultipleItemQuickAdapter adapter;
    /**
     * Source list for refreshItems, replaced as a whole by each successful load, refresh or search
     * callback.
     */
    private ArrayList<UserInfo> userInfos = new ArrayList<>();
    /**
     * Flat row list handed to the adapter. It starts with only the header row, so the list has
     * something to draw before any data arrives.
     */
    private ArrayList<AccessUserListMultipleItem> items = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, AccessUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_user;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9,true);
        setTitleRes(R.string.access_user_toolbar_title);
        setLeftTextWithBack(R.string.access_user_toolbar_left, true);
        setupRecyclerView();
    }

    @Override
    protected void setupListeners() {
        controller.addListener(dataCallback);
    }

    @Override
    protected void initState() {

    }

    /**
     * Cleared on the first resume, so the user list is fetched once per activity instance and not
     * each time the screen returns to the foreground.
     */
    private boolean needsLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        if(needsLoad) {
            needsLoad = false;
            controller.getUserInfos();
        }
    }

    private void setupRecyclerView() {
        items.add(new AccessUserListMultipleItem(1, 0));
        adapter = new AccessUserListMultipleItemQuickAdapter(this, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    // Item types: 1 = header, 2 = user row, 3 = divider between user rows.
    private void refreshItems() {
        // Rebuilds from scratch so no rows from an earlier result survive. For three users the
        // result is header, user, divider, user, divider, user: six items with no divider after
        // the last user. An empty list leaves only the header.
        items.clear();
        items.add(new AccessUserListMultipleItem(1, 0));
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfo userInfo = userInfos.get(i);
            items.add(new AccessUserListMultipleItem(2, userInfo));
            if (i < userInfos.size() - 1) {
                items.add(new AccessUserListMultipleItem(3, 0));
            }
        }
        adapter.setNewData(items);
    }

    private DeviceEventAdapter dataCallback = new DeviceEventAdapter() {
        @Override
        public void onGetUserInfosStart() {
            // Blocking load dialog while the fetch runs; both the success and failure callbacks
            // dismiss it.
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetUserInfosSuccess(ArrayList<UserInfo> infos) {
            hideDialog();
            // The list passed in becomes the backing source for refreshItems; the old list is
            // dropped.
            userInfos = infos;
            refreshItems();
        }

        @Override
        public void onGetUserInfosFailed() {
            hideDialog();
        }

        @Override
        public void onRefreshUserInfosSuccess(ArrayList<UserInfo> infos) {
            userInfos = infos;
            refreshItems();
        }

        @Override
        public void onSearchUserInfosResult(ArrayList<UserInfo> infos) {
            userInfos = infos;
            refreshItems();
        }

        // A failed refresh leaves the rows already shown unchanged.
        @Override
        public void onRefreshUserInfosFailed() {

        }
    };

    /**
     * Forwards the query to the controller; matches arrive through onSearchUserInfosResult, which
     * replaces the displayed list.
     */
    public void search(String value) {
        controller.searchUserInfos(value);
    }

    @OnClick({R.id.tv_left})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the controller no longer calls back into this destroyed activity.
        controller.removeListener(dataCallback);
    }

}
