/*
 * Shows a paged list of activity records for the key box passed in the intent. Pull-to-refresh
 * asks the controller for the first 15 records, and load-more asks for the next 15 after those
 * already held. Replies come back through dataListener. The online callbacks replace the list and
 * close a refresh. The offline callbacks append to the list and close a load-more. After each
 * change, refreshItems rebuilds the adapter's rows from activityBeans.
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
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.ActivityBean;
import com.jalvono.bean.KeyBox;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.ui.adapter.InventoryActiveMultipleItemQuickAdapter;
import com.jalvono.ui.entity.InventoryActiveMultipleItem;
import com.jalvono.utils.ToastHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * Description : 库存详情中活动记录页
 */
public class InventoryActiveActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    private InventoryActiveMultipleItemQuickAdapter adapter;

    /**
     * Read from the intent in setupListeners. Both load callbacks pass it to showActivities.
     */
    private KeyBox keyBox;
    /**
     * Records received so far. Its size is the offset sent with the next load-more request.
     */
    private ArrayList<ActivityBean> activityBeans = new ArrayList<>();
    /**
     * Rows handed to the adapter. They are derived from activityBeans and rebuilt in full by
     * refreshItems.
     */
    private ArrayList<InventoryActiveMultipleItem> multipleItems = new ArrayList<>();


    /**
     * The KeyBox goes in as a Serializable extra and is read back with getSerializableExtra under
     * the same key.
     */
    public static void start(Context context, KeyBox keyBox) {
        Intent intent = new Intent(context, InventoryActiveActivity.class);
        intent.putExtra("EXTRA_KEYBOX", keyBox);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventory_active;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.inventory_active_toolbar_title);
        setRightText(R.string.inventory_active_toolbar_right);
        setupRecycler();
    }

    @Override
    protected void setupListeners() {
        keyBox = (KeyBox) getIntent().getSerializableExtra("EXTRA_KEYBOX");
        controller.addListener(dataListener);
    }

    @Override
    protected void initState() {
        // The refresh listeners must be in place before autoRefresh, because autoRefresh triggers
        // onRefresh, which makes the first request.
        setupRefresh();
        mRefreshLayout.autoRefresh();
    }

    private void setupRefresh() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts at offset 0 with a page size of 15, passed as strings.
                // Its reply replaces the whole list.
                controller.showActivities(keyBox,  "0", "15", true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The offset is the count already loaded. For example, with 30 records held the
                // request asks for up to 15 starting at "30".
                controller.showActivities(keyBox,  activityBeans.size() + "", "15", false);
            }
        });
    }

    @OnClick(R.id.tv_right)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                finish();
                break;
        }
    }

    // 设置 RecyclerView
    private void setupRecycler() {
        adapter = new InventoryActiveMultipleItemQuickAdapter(this, multipleItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    // 整理Item
    private void refreshItems() {
        // Cleared first so each rebuild reflects activityBeans exactly, with no rows left over
        // from the previous one.
        multipleItems.clear();
        for(int i = 0; i < activityBeans.size(); i++) {
            ActivityBean bean = activityBeans.get(i);
            multipleItems.add(new InventoryActiveMultipleItem(0, bean));
            // A type-1 divider row follows every record except the last. For example, 3 records
            // give 5 rows: record, divider, record, divider, record.
            if(i < activityBeans.size() - 1) {
                multipleItems.add(new InventoryActiveMultipleItem(1, 0));
            }
        }
        // The adapter receives the same list object it was created with, now refilled.
        adapter.setNewData(multipleItems);
    }

    private DeviceEventAdapter dataListener = new DeviceEventAdapter() {
        @Override
        public void onOnlineActivitiesStart() {

        }

        @Override
        public void onOnlineActivitiesSuccess(ArrayList<ActivityBean> results) {
            // The list is replaced rather than appended to, because a refresh asks from offset 0.
            activityBeans.clear();
            activityBeans.addAll(results);
            refreshItems();
            mRefreshLayout.finishRefresh();
            // Load-more is switched back on here, since an empty load-more page turns it off.
            mRefreshLayout.setEnableLoadMore(true);
        }

        @Override
        public void onOnlineActivitiesFailed() {
            // Passing false marks the refresh as failed; the records already shown stay in place.
            mRefreshLayout.finishRefresh(false);
            ToastHelper.getInstance(InventoryActiveActivity.this).show(getString(R.string.refresh_failed));
        }

        @Override
        public void onOfflineActivitiesStart() {

        }

        @Override
        public void onOfflineActivitiesSuccess(ArrayList<ActivityBean> results) {
            // A null or empty page is taken as the end of the data, so load-more stays disabled
            // until a successful refresh turns it on again.
            if(results != null && results.size() > 0) {
                activityBeans.addAll(results);
                refreshItems();
            } else {
                ToastHelper.getInstance(InventoryActiveActivity.this).show(getString(R.string.no_data));
                mRefreshLayout.setEnableLoadMore(false);
            }
            mRefreshLayout.finishLoadMore();
            // Scrolls to the last row so the newly appended records come into view.
            mRecyclerView.scrollToPosition(multipleItems.size() - 1);
        }

        @Override
        public void onOfflineActivitiesFailed() {
            // Passing false marks the load-more as failed, and activityBeans keeps its previous
            // contents.
            mRefreshLayout.finishLoadMore(false);
            ToastHelper.getInstance(InventoryActiveActivity.this).show(getString(R.string.load_failed));
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops controller callbacks from reaching views that no longer exist.
        controller.removeListener(dataListener);
    }
}
