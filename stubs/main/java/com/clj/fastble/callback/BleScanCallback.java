// Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback (no registry serves FastBle).
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/**
 * What BleManager.scan reports: the start, each new device, and the list found.
 */
public abstract class BleScanCallback implements BleScanListener {

    @Override
    public void onDeviceFound(BleDevice bleDevice) {
    }
}
