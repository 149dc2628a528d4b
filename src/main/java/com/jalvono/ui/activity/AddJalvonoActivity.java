/*
 * Entry screen for adding a device. Tapping the scan image checks for a Bluetooth adapter, asks to
 * turn Bluetooth on if it is off, and makes sure fine location permission is held, requesting it
 * when it is not. Once the permission is granted, either at once or in onRequestPermissionsResult,
 * onPermissionGranted requires GPS to be on (on Android M and later) before opening
 * AddJalvonoScanDevicesActivity. If GPS is off, a dialog that cannot be dismissed either closes
 * this screen or opens location settings. onActivityResult then starts the scan if GPS is on.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AddJalvonoActivity extends BaseActivity {


    @BindView(R.id.iv_scan)
    ImageView mScanIv;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddJalvonoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_jalvono;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.add_jalvono_toolbar_title);
        setLeftTextWithBack(R.string.add_jalvono_toolbar_left, true);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initState() {
    }

    @OnClick({R.id.tv_left, R.id.iv_scan})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_scan:
                checkBlePermissions();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; other codes fall through and are ignored.
        switch (requestCode) {
            // Code 2 matches the requestPermissions call in checkBlePermissions.
            case 2:
                // An empty result array, as when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // Each granted permission is handled on its own; a denied one is ignored,
                        // so the user stays on this screen without any message.
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                    return;
                }
                return;
            default:
        }
    }


    private void checkBlePermissions() {
        // A null adapter means the device has no Bluetooth, which ends at the toast below.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                // The enable request returns at once, so the permission check continues without
                // waiting for Bluetooth to come on.
                mBluetoothAdapter.enable();
            }
            // Fine location is the only permission checked. Any already granted is handled right
            // away, and the rest are requested together under code 2.
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 2);
                return;
            }
            return;
        }
        ToastHelper.getInstance(this).show(R.string.not_support_ble);
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // Below Android M the GPS check is skipped and the scan screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isGpsEnabled()) {
                        // Cancel closes this screen. Setting opens the system location settings
                        // under LOCATION_SERVICE_SETTINGS_OK so onActivityResult can check again.
                        // The dialog cannot be cancelled, so one of the two buttons must be
                        // chosen.
                        new AlertDialog.Builder(this).setTitle(R.string.notifyTitle).setMessage(R.string.gpsNotifyMsg).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, LOCATION_SERVICE_SETTINGS_OK);
                            }
                        }).setCancelable(false).show();
                        // Returns so the scan screen is not opened while GPS is still off.
                        return;
                    }
                }
                AddJalvonoScanDevicesActivity.start(this);
                return;
            default:
        }
    }

    /**
     * Request code that links the location-settings screen back to onActivityResult.
     */
    private static final int LOCATION_SERVICE_SETTINGS_OK = 0x01;

    // Returns whether the GPS location provider is enabled.
    private boolean isGpsEnabled() {
        LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS disabled.
        if (locMan == null) {
            return false;
        }
        return locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCATION_SERVICE_SETTINGS_OK:
                // Checks GPS directly instead of reading resultCode; if GPS is still off, nothing
                // happens and the user stays on this screen.
                if (isGpsEnabled()) {
                    AddJalvonoScanDevicesActivity.start(this);
                }
                break;
        }
    }
}
