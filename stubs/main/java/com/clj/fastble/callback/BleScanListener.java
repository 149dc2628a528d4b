// Stand-in for FastBle's com.clj.fastble.callback.BleScanListener (no registry serves FastBle).
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public interface BleScanListener {

    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);

    void onDeviceFound(BleDevice bleDevice);

    void onScanFinished(List<BleDevice> scanResultList);
}
