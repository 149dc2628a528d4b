/*
 * Scans for nearby key boxes over Bluetooth LE and lists them; picking one checks it and, if the
 * check succeeds, opens the key-box create screen for that device. One event listener is
 * registered with the shared controller in setupListeners and removed in onDestroy. It receives
 * both scan results and check outcomes and shows and hides a blocking message dialog around each.
 * The scan starts only on the first onResume, and its result is rebuilt into header, device and
 * separator items for one adapter.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.ui.entity.AddJalvonoScanDevicesMultipleItem;
import com.jalvono.ui.adapter.AddJalvonoScanDevicesMultipleItemQuickAdapter;
import com.jalvono.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AddJalvonoScanDevicesActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    private AddJalvonoScanDevicesMultipleItemQuickAdapter listAdapter;
    /**
     * Starts true so the first onResume scans; it is cleared before scanning, so coming back from
     * the create screen does not scan again.
     */
    private boolean scanPending = true;
    /**
     * Replaced as a whole by each scan result rather than filled while scanning, because
     * onScanning ignores devices.
     */
    private List<BleDevice> devices = new ArrayList<BleDevice>();
    /**
     * The same list instance backs the adapter from setupRecyclerView onward and is cleared and
     * refilled in refreshItems.
     */
    private ArrayList<AddJalvonoScanDevicesMultipleItem> items = new ArrayList<AddJalvonoScanDevicesMultipleItem>();
    private DeviceEventAdapter scanListener = new DeviceEventAdapter() {
        @Override
        public void onScanStarted(boolean isScanning) {
            showMessageDialog(getString(R.string.add_jalvono_sacn_keybox_dialog_msg), false, false);
        }

        @Override
        public void onScanning(BleDevice bleDevice) {}

        @Override
        public void onScanFinished(List<BleDevice> deviceList) {
            // On an empty result the list is not cleared, so rows from an earlier scan, if any,
            // stay on screen.
            hideDialog();
            devices = deviceList;

            if (devices.size() > 0) {
                refreshItems();
            } else {
                ToastHelper.getInstance(AddJalvonoScanDevicesActivity.this).show(R.string.add_jalvono_sacn_keybox_no_find);
            }
        }

        @Override
        public void onCheckKeyBoxStart() {
            showMessageDialog(getString(R.string.add_jalvono_sacn_keybox_check_dialog_msg), false, false);
        }

        @Override
        public void onCheckKeyBoxSuccess(BleDevice bleDevice) {
            // The create screen is launched before the check dialog is hidden.
            AddJalvonoKeyBoxCreateActivity.start(AddJalvonoScanDevicesActivity.this, bleDevice);
            hideDialog();
        }

        @Override
        public void onCheckKeyBoxFailed(String msg) {
            ToastHelper.getInstance(AddJalvonoScanDevicesActivity.this).show(msg);
            hideDialog();
        }

        @Override
        public void onCheckKeyBoxError() {
            ToastHelper.getInstance(AddJalvonoScanDevicesActivity.this).show(R.string.http_error_msg);
            hideDialog();
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddJalvonoScanDevicesActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_jalvono_scan_devices;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.add_jalvono_sacn_toolbar_title);
        setLeftTextWithBack(R.string.add_jalvono_sacn_toolbar_left, true);
        setupRecyclerView();
    }

    @Override
    protected void setupListeners() {
        // controller comes from the base activity; the matching removeListener call is in
        // onDestroy.
        controller.addListener(scanListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (scanPending) {
            scanPending = false;
            controller.scanKeyBoxes();
        }
    }

    @Override
    protected void initState() {

    }

    @OnClick({R.id.tv_left})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Go back
                finish();
                break;
        }
    }

    private void setupRecyclerView() {
        listAdapter = new AddJalvonoScanDevicesMultipleItemQuickAdapter(this, items);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(listAdapter);
    }

    private void refreshItems() {
        items.clear();

        // Header with device count, then one row per device with separators between rows
        items.add(new AddJalvonoScanDevicesMultipleItem(2, devices.size()));
        // With three devices the list becomes header (count 3), device, separator, device,
        // separator, device, six items in all; one device gives only the header and one row.
        for (int i = 0; i < devices.size(); i++) {
            BleDevice device = devices.get(i);
            items.add(new AddJalvonoScanDevicesMultipleItem(3, device));

            if (i < devices.size() - 1) {
                items.add(new AddJalvonoScanDevicesMultipleItem(4, 0));
            }
        }
        listAdapter.setNewData(items);
    }

    /**
     * The outcome comes back through scanListener's onCheckKeyBox callbacks, which show a dialog
     * and then either open the create screen or show a toast.
     */
    public void connectDevice(BleDevice bleDevice) {
        controller.checkKeyBoxExist(bleDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(scanListener);
    }
}
