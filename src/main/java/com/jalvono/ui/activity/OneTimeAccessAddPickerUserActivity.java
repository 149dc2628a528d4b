/*
 * Lets the user pick one user from a list and returns it to the calling activity. start opens it
 * for a result, and the first onResume asks the shared controller for user infos. The controller's
 * callbacks replace users and rebuild items into a typed list: a type 1 header row, then type 2
 * user rows separated by type 3 divider rows. search asks the controller for a local filter, whose
 * result rebuilds the list the same way. The right toolbar text returns the adapter's selected
 * user with RESULT_OK, and the left one finishes without setting a result.
 */
package com.jalvono.ui.activity;

import android.app.Activity;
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
import com.jalvono.ui.entity.OTMPickerUserMultipleItem;
import com.jalvono.ui.adapter.OTMPickerUserMultipleItemQuickAdapter;

import java.util.ArrayList;

public class OneTimeAccessAddPickerUserActivity extends BaseActivity {
    private OTMPickerUserMultipleItemQuickAdapter adapter;

    /**
     * Cleared on the first onResume so the user list is fetched once per activity instance, not on
     * every return to the foreground.
     */
    private boolean needsLoad = true;

    private ArrayList<UserInfo> users = new ArrayList<>();

    /**
     * Backing list handed to the adapter; refreshItems clears and refills this same list in place.
     */
    private ArrayList<OTMPickerUserMultipleItem> items = new ArrayList<>();

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OneTimeAccessAddPickerUserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_add_picker_user;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.one_time_access_add_user_toolbar_title);
        setLeftTextWithBack(R.string.one_time_access_add_user_toolbar_left, true);
        setRightText(R.string.one_time_access_add_user_toolbar_right);

        setupRecyclerView();
    }

    @Override
    protected void setupListeners() {
        // Registered here and removed in onDestroy; while registered, the controller's user events
        // drive the list and the loading dialog.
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
            controller.getUserInfos();
        }
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitResult();
                break;
        }
    }

    private void setupRecyclerView() {
        // Until users arrive, the list holds only the header row.
        items.add(new OTMPickerUserMultipleItem(1, 0, 0));
        adapter = new OTMPickerUserMultipleItemQuickAdapter(this, items);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    private void refreshItems() {
        items.clear();
        items.add(new OTMPickerUserMultipleItem(1, 0, 0));
        // For three users the rows become header, user 1, divider 1, user 2, divider 2, user 3:
        // six items after the header is counted, seven in all, with user positions numbered from
        // 1.
        for (int i = 0; i < users.size(); i++) {
            UserInfo user = users.get(i);
            items.add(new OTMPickerUserMultipleItem(2, user, i + 1));
            // divider after every user except the last
            if (i < users.size() - 1){
                items.add(new OTMPickerUserMultipleItem(3, 0, i + 1));
            }
        }
        // Gives the rebuilt list back to the adapter so it redraws; an empty user list leaves only
        // the header.
        adapter.setNewData(items);
    }

    public void search(String s) {
        controller.searchUserInfosLocal(s);
    }

    private void submitResult() {
        Intent intent = new Intent();
        // Callers must read the pick from EXTRA_USER_RESULT in onActivityResult for the
        // requestCode given to start.
        intent.putExtra("EXTRA_USER_RESULT", adapter.getSelectedUser());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /******************** Events ********************/

    private DeviceEventAdapter callback = new DeviceEventAdapter() {
        @Override
        public void onGetUserInfosStart() {
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetUserInfosSuccess(ArrayList<UserInfo> userInfoList) {
            hideDialog();
            users = userInfoList;
            refreshItems();
        }

        @Override
        public void onGetUserInfosFailed() {
            hideDialog();
        }

        @Override
        public void onSearchUserInfosLocalResult(ArrayList<UserInfo> userInfoList) {
            // Search results replace users without showing the loading dialog, so the list shows
            // the filtered set until another result arrives.
            users = userInfoList;
            refreshItems();
        }

        @Override
        public void onSearchUserInfosLocalFailed() {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps the controller from calling into this destroyed activity.
        controller.removeListener(callback);
    }
}
