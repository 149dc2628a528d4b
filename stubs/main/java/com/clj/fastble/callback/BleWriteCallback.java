// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback (no registry serves FastBle).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess();

    public abstract void onWriteFailure(BleException exception);
}
