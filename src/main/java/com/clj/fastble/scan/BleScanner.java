/*
 * Runs one Bluetooth LE scan at a time through the adapter held by BleManager and forwards results
 * to a BleScanListener. startScan wraps the listener in a BleScanCallback and hands it to
 * startScanInternal. That method stops any running scan, registers the new callback with the
 * adapter and records in the shared state field whether scanning began. stopScan unregisters the
 * latest callback and resets that state. Both are synchronized on the single instance, so a start
 * and a stop never interleave.
 */
package com.clj.fastble.scan;

import android.annotation.TargetApi;
import android.os.Build;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanListener;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.List;
import java.util.UUID;

/**
 * 扫描辅助类
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanner {

    private BleScanState state = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;

    /**
     * Holder defers creating the singleton until getInstance first runs, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final BleScanner instance = new BleScanner();
    }

    public static BleScanner getInstance() {
        return Holder.instance;
    }


    /**
     * 开始扫描
     *
     * @param serviceUuids    设备的uuid广播
     * @param deviceNames     设备名称，多个名称依次排列
     * @param deviceName      单个设备名称
     * @param fuzzy           是否模糊匹配设备名称
     * @param timeOut         扫描超时时间
     * @param bleScanListener 主要结果回调
     */
    public void startScan(UUID[] serviceUuids, String[] deviceNames, String deviceName,
                          boolean fuzzy, long timeOut, BleScanListener bleScanListener) {
        // A null listener is allowed, and each forwarded event is then dropped. Auto-connect is
        // always passed as false here.
        startScanInternal(serviceUuids,
                new BleScanCallback(deviceNames, deviceName, fuzzy, false, timeOut) {
                    @Override
                    public void onScanStateChanged(boolean scanStatus) {
                        if (bleScanListener != null)
                            bleScanListener.onScanStarted(scanStatus);
                    }

                    @Override
                    public void onScanning(BleDevice result) {
                        if (bleScanListener != null)
                            bleScanListener.onScanning(result);
                    }

                    @Override
                    public void onDeviceFound(BleDevice device) {
                        if (bleScanListener != null)
                            bleScanListener.onDeviceFound(device);
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        if (bleScanListener != null)
                            bleScanListener.onScanFinished(scanResultList);
                    }
                });
    }

    private synchronized void startScanInternal(UUID[] serviceUuids, BleScanCallback bleScanCallback) {
        // A null callback is ignored and leaves state unchanged.
        if (bleScanCallback != null) {
            // An earlier scan still running is stopped first, so its callback leaves the adapter.
            if (state == BleScanState.STATE_SCANNING) {
                stopScan();
            }
            this.scanCallback = bleScanCallback;
            boolean scannable = BleManager.getInstance().getBluetoothAdapter().startLeScan(serviceUuids, this.scanCallback);
            // If startLeScan returns false, state stays idle and the callback is told through
            // onScanStarted(false).
            state = scannable ? BleScanState.STATE_SCANNING : BleScanState.STATE_IDLE;
            scanCallback.onScanStarted(scannable);
        }
    }

    public synchronized void stopScan() {
        // Does nothing before the first scan; afterwards it targets the last callback registered.
        if (scanCallback != null) {
            BleManager.getInstance().getBluetoothAdapter().stopLeScan(scanCallback);
            state = BleScanState.STATE_IDLE;
            scanCallback.onScanStopped();
        }
    }
}
