/*
 * Lets the user pick one key box from the inventory and returns it to the caller as the
 * EXTRA_DEVICE_RESULT extra with RESULT_OK. The inventory is requested from the shared controller
 * on the first onResume and arrives in keyBoxCallback, which also receives search results. Each
 * result replaces keyBoxes and rebuilds the flat list of header, count, key box and separator rows
 * shown by the adapter. The right toolbar button returns whatever the adapter reports as selected.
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
import com.jalvono.bean.KeyBox;
import com.jalvono.ui.entity.OTMKeyboxPickerMultipleItem;
import com.jalvono.ui.adapter.OTMKeyboxPickerMultipleItemQuickAdapter;

import java.util.ArrayList;

public class OneTimeAccessAddPickerDeviceActivity extends BaseActivity {
    /**
     * Cleared on the first onResume, so the inventory is fetched once per activity instance rather
     * than on every return to the screen.
     */
    private boolean needsLoad = true;
    /* Widget */
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    /* Variables */
    private OTMKeyboxPickerMultipleItemQuickAdapter deviceAdapter;
    /**
     * Replaced wholesale by each load or search result; items is rebuilt from it.
     */
    private ArrayList<KeyBox> keyBoxes = new ArrayList<>();
    private ArrayList<OTMKeyboxPickerMultipleItem> items = new ArrayList<>();

    /**
     * The caller's requestCode comes back unchanged in its onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OneTimeAccessAddPickerDeviceActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_add_picker_device;
    }

    @Override
    protected void initData() {
        //set tool bar
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.inventory_toolbar_title);
        setLeftTextWithBack(R.string.inventory_toolbar_left, true);
        setRightText(R.string.one_time_access_add_user_toolbar_right);
        //init list
        setupRecyclerView();
    }

    @Override
    protected void setupListeners() {
        controller.addListener(keyBoxCallback);
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            controller.getInventorys();
        }
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitSelection();
                break;
        }
    }

    private void setupRecyclerView() {
        // Only the header row is shown until data arrives.
        items.add(new OTMKeyboxPickerMultipleItem(1, 0, 0));
        deviceAdapter = new OTMKeyboxPickerMultipleItemQuickAdapter(this, items);
        //set up list item
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(deviceAdapter);

    }

    /**
     * The list holds a header (type 1), a count row (type 2) with the number of key boxes, then
     * one type-3 row per key box with a type-4 separator between neighbours. Example: three key
     * boxes give header, count, box 0, separator, box 1, separator, box 2, which is seven rows,
     * with last arguments 2, 2, 3, 3, 4 for the box and separator rows.
     */
    private void refreshItems() {
        //itms to show
        items.clear();
        //header item
        items.add(new OTMKeyboxPickerMultipleItem(1, 0, 0));
        //keybox number item
        items.add(new OTMKeyboxPickerMultipleItem(2, keyBoxes.size(), 1));
        //post keybox item
        for (int i = 0; i < keyBoxes.size(); i++) {
            KeyBox keyBox = keyBoxes.get(i);
            items.add(new OTMKeyboxPickerMultipleItem(3, keyBox, i + 2));
            // No separator follows the last key box.
            if (i < (keyBoxes.size() - 1)) {
                items.add(new OTMKeyboxPickerMultipleItem(4, 0, i + 2));
            }
        }
        // Passes the rebuilt list to the adapter so the RecyclerView redraws.
        deviceAdapter.setNewData(items);
    }

    /**
     * Results come back through onSearchInventoryResult, which replaces the shown list.
     */
    public void search(String searchKey) {
        controller.searchInventory(searchKey);
    }

    private DeviceEventAdapter keyBoxCallback = new DeviceEventAdapter() {
        @Override
        public void onGetInventorysStart() {

        }

        @Override
        public void onGetInventorysSuccess(ArrayList<KeyBox> keyBoxList) {
            keyBoxes = keyBoxList;
            refreshItems();
        }

        @Override
        public void onSearchInventoryResult(ArrayList<KeyBox> keyBoxList) {
            keyBoxes = keyBoxList;
            refreshItems();
        }

        @Override
        public void onGetInventorysFailed() {

        }
    };

    private void submitSelection() {
        Intent result = new Intent();
        KeyBox selectedKeyBox = deviceAdapter.getSelectedKeyBox();
        // The caller stores this value and shows its serial only when it is non-null.
        result.putExtra("EXTRA_DEVICE_RESULT", selectedKeyBox);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in setupListeners.
        controller.removeListener(keyBoxCallback);
    }
}
