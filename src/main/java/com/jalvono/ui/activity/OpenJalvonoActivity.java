/*
 * Lists the user's key boxes and, once one is chosen, checks Bluetooth, location permission and
 * GPS before opening the connect screen for it. The inventory is fetched on the first onResume
 * only, and the result comes back through the callback, which rebuilds the flat item list shown by
 * the adapter. selectKeyBox stores the choice and starts the checks. The connect screen then opens
 * from onPermissionGranted, from a granted permission result, or on return from the location
 * settings with GPS on.
 */
package com.jalvono.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.KeyBox;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.ui.adapter.OpenEcsoutMultipleItemQuickAdapter;
import com.jalvono.ui.entity.OpenEcsoutMultipleItem;
import com.jalvono.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class OpenJalvonoActivity extends BaseActivity {

    @BindView(R.id.rv_list) RecyclerView mRecyclerView;

    private OpenEcsoutMultipleItemQuickAdapter adapter;
    private ArrayList<KeyBox> keyBoxes = new ArrayList<>();
    private ArrayList<OpenEcsoutMultipleItem> items = new ArrayList<>();

    /**
     * Limits the inventory load to the first onResume, so coming back from the connect screen or
     * the settings does not reload the list.
     */
    private boolean firstResume = true;

    /**
     * Read when the connect screen opens, which may be after the permission dialog or the settings
     * screen returns.
     */
    private KeyBox selectedKeyBox;

    public static void start(Context context) {
        Intent starter = new Intent(context, OpenJalvonoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_jalvono;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.open_jalvono_toolbar_title);
        setLeftTextWithBack(R.string.open_jalvono_toolbar_left, true);
        setupRecyclerView();
    }

    @Override
    protected void initState() {
    }

    @Override
    protected void setupListeners() {
        controller.addListener(callback);
    }

    @OnClick({ R.id.tv_left })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            controller.getInventorys();
        }
    }

    private void setupRecyclerView() {
        adapter = new OpenEcsoutMultipleItemQuickAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    // Item types: 2 = key box count header, 3 = key box, 4 = separator line
    private void refreshItems() {
        // Rebuilds the list in place. For three key boxes the items are header(3), box, line, box,
        // line, box: seven items, with no line after the last box. An empty result leaves only the
        // header, with a count of 0.
        items.clear();
        items.add(new OpenEcsoutMultipleItem(2, keyBoxes.size()));
        for (int i = 0; i < keyBoxes.size(); i++) {
            KeyBox temp = keyBoxes.get(i);
            items.add(new OpenEcsoutMultipleItem(3, temp));
            if (i < keyBoxes.size() - 1) {
                items.add(new OpenEcsoutMultipleItem(4, 0));
            }
        }
        // Hands the refilled list to the adapter so the view shows the new rows.
        adapter.setNewData(items);
    }

    public void selectKeyBox(KeyBox keyBox) {
        selectedKeyBox = keyBox;
        checkBlePermissions();
    }

    private DeviceEventAdapter callback = new DeviceEventAdapter() {

        @Override
        public void onGetInventorysStart() {
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetInventorysSuccess(ArrayList<KeyBox> result) {
            hideDialog();
            // The controller's list replaces the field, and refreshItems reads it.
            keyBoxes = result;
            refreshItems();
        }

        @Override
        public void onGetInventorysFailed() {
            hideDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(callback);
    }

    private void checkBlePermissions() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so only the toast is shown.
        if (adapter == null) {
            ToastHelper.getInstance(this).show(R.string.not_support_ble);
        } else {
            if (!adapter.isEnabled()) {
                // enable() starts switching Bluetooth on without waiting, so the permission check
                // goes ahead while it may still be turning on.
                adapter.enable();
            }
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
            List<String> needApplyPermissions = new ArrayList<>();
            // Permissions already granted continue at once through onPermissionGranted; the rest
            // are requested together under request code 2.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permission);
                    continue;
                }
                needApplyPermissions.add(permission);
            }
            if (!needApplyPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        needApplyPermissions.toArray(new String[needApplyPermissions.size()]),
                        2);
            }
        }

    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // From Android 6.0 on, a disabled GPS provider stops the move. Cancel closes this
                // screen, and the settings button opens the location settings under request code
                // 1, which onActivityResult checks on return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGpsEnabled()) {
                    new AlertDialog.Builder(this).setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 1);
                                }
                            })
                            .setCancelable(false)
                            .show();

                } else {
                    OpenJalvonoConnectActivity.start(this, selectedKeyBox);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the request of checkBlePermissions; a granted permission goes on as if it had
        // been granted before.
        for (int i = 0; requestCode == 2 && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            }
        }
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = ((LocationManager) getSystemService(LOCATION_SERVICE));
        // Returns false when no LocationManager is available, treating that as GPS off.
        return locationManager == null ? false : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings, the connect screen opens only if GPS is now on;
        // otherwise the user stays on the list.
        if (requestCode == 1) {
            if (isGpsEnabled()) {
                OpenJalvonoConnectActivity.start(this, selectedKeyBox);
            }
        }
    }
}
