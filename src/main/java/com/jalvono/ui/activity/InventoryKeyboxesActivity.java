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
import com.jalvono.bean.KeyBox;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.ui.adapter.InventoryMultipleItemQuickAdapter;
import com.jalvono.ui.entity.InventoryMultipleItem;

import java.util.ArrayList;

/**
 * Lists the key boxes as a flat RecyclerView sequence: the search row, a header row with the
 * count, then one row per box with a separator only between boxes.
 */
public class InventoryKeyboxesActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    /**
     * Replaced wholesale by whichever list arrives in onGetInventorysSuccess, onSearchKeyBoxesResult or
     * onDeleteInventorySuccess; the
     * activity never edits it in place.
     */
    private ArrayList<KeyBox> keyBoxes = new ArrayList<>();
    /**
     * Holds the rows handed to the adapter; refreshItems clears and refills this same instance, so
     * the adapter always sees the current rows.
     */
    private ArrayList<InventoryMultipleItem> items = new ArrayList<>();
    private InventoryMultipleItemQuickAdapter adapter;
    //仅在首次 onResume 时请求锁盒列表
    private boolean loadPending = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryKeyboxesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventory;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.inventory_toolbar_title);
        setLeftTextWithBack(R.string.inventory_toolbar_left, true);
        setupRecyclerView();
    }

    @Override
    protected void setupListeners() {
        this.controller.addListener(keyBoxListener);
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the request, so returning from another screen does not fetch again; later
        // refreshes arrive only through the listener events.
        if (loadPending) {
            loadPending = false;
            controller.getInventorys();
        }
    }

    @OnClick({R.id.tv_left})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    private void setupRecyclerView() {
        // Seeds the list with only the search row so the screen shows a blank list until the
        // first box list arrives.
        items.add(new InventoryMultipleItem(1, 0));

        adapter = new InventoryMultipleItemQuickAdapter(this, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds every row from keyBoxes. With 3 boxes it yields the search row, header(3), box, separator,
     * box, separator, box: 7 rows. With none it yields just the search row and a header of 0.
     */
    private void refreshItems() {
        items.clear();

        items.add(new InventoryMultipleItem(1, 0));
        items.add(new InventoryMultipleItem(2, keyBoxes.size()));

        for (int i = 0; i < keyBoxes.size(); i++) {
            KeyBox keyBox = keyBoxes.get(i);

            items.add(new InventoryMultipleItem(3, keyBox));

            // Skips the separator after the last box, so n boxes get n - 1 separators.
            if (i < keyBoxes.size() - 1) {
                items.add(new InventoryMultipleItem(4, 0));
            }
        }

        // Passes the same list object the adapter was built with, after it has been refilled.
        adapter.setNewData(items);
    }

    public void search(String text) {
        controller.searchKeyBoxes(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed after super.onDestroy so this activity stops receiving key box events once it is
        // gone.
        this.controller.removeListener(keyBoxListener);
    }

    private DeviceEventAdapter keyBoxListener = new DeviceEventAdapter() {
        @Override
        public void onGetInventorysStart() {
            //正在请求锁盒信息
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetInventorysSuccess(ArrayList<KeyBox> keyBoxes) {
            //成功获取锁盒
            hideDialog();

            InventoryKeyboxesActivity.this.keyBoxes = keyBoxes;
            refreshItems();
        }

        @Override
        public void onGetInventorysFailed() {
            //获取锁盒失败
            hideDialog();
        }

        @Override
        public void onSearchKeyBoxesResult(ArrayList<KeyBox> keyBoxes) {
            InventoryKeyboxesActivity.this.keyBoxes = keyBoxes;
            refreshItems();
        }

        @Override
        public void onSearchKeyBoxesFailed() {
        }

        @Override
        public void onDeleteInventorySuccess(ArrayList<KeyBox> keyBoxes) {
            //锁盒列表更新
            InventoryKeyboxesActivity.this.keyBoxes = keyBoxes;
            refreshItems();
        }

        @Override
        public void onUpdateInventorySuccess(int field, KeyBox keyBox) {
            // Redraws from the existing list; the field code and box passed in are not used, so this
            // relies on the box inside keyBoxes having already changed.
            refreshItems();
        }
    };
}
