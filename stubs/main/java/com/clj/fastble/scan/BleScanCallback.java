// Stand-in for FastBle's com.clj.fastble.scan.BleScanCallback (no registry serves FastBle).
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The LE scan callback BleScanner hands to the adapter: keeps each device whose name matches
 * (contains a wanted name when fuzzy, equals it otherwise; every device when no name is set),
 * reports it on the main thread, and stops the scan after the timeout with the list found.
 */
public abstract class BleScanCallback implements BluetoothAdapter.LeScanCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> names = new ArrayList<>();
    private final boolean fuzzy;
    private final long timeOut;
    private final List<BleDevice> found = new ArrayList<>();
    private boolean scanning;

    private final Runnable timeoutStop = new Runnable() {
        @Override
        public void run() {
            BleScanner.getInstance().stopScan();
        }
    };

    public BleScanCallback(String[] deviceNames, String deviceName, boolean fuzzy, boolean needConnect, long timeOut) {
        if (deviceNames != null) {
            for (String name : deviceNames) {
                if (name != null && name.length() > 0) {
                    names.add(name);
                }
            }
        }
        if (deviceName != null && deviceName.length() > 0) {
            names.add(deviceName);
        }
        this.fuzzy = fuzzy;
        this.timeOut = timeOut;
    }

    public abstract void onScanStateChanged(boolean scanStatus);

    public abstract void onScanning(BleDevice result);

    public abstract void onDeviceFound(BleDevice device);

    public abstract void onScanFinished(List<BleDevice> scanResultList);

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanning && nameMatches(device.getName())) {
                    report(new BleDevice(device));
                }
            }
        });
    }

    private boolean nameMatches(String name) {
        if (names.isEmpty()) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String wanted : names) {
            if (fuzzy ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    private void report(BleDevice bleDevice) {
        onDeviceFound(bleDevice);
        for (BleDevice known : found) {
            if (known.getMac().equals(bleDevice.getMac())) {
                return;
            }
        }
        found.add(bleDevice);
        onScanning(bleDevice);
    }

    /**
     * Tells whether the scan started and, when it did, arms the timeout.
     */
    public void onScanStarted(boolean success) {
        scanning = success;
        onScanStateChanged(success);
        if (success && timeOut > 0) {
            handler.postDelayed(timeoutStop, timeOut);
        }
    }

    /**
     * Hands over the list found, once per scan.
     */
    public void onScanStopped() {
        handler.removeCallbacks(timeoutStop);
        if (scanning) {
            scanning = false;
            onScanFinished(new ArrayList<>(found));
        }
    }
}
