// Stand-in for FastBle's com.clj.fastble.BleManager (no registry serves FastBle).
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.log.BleLog;
import com.clj.fastble.scan.BleScanRule;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans through BleScanner with the rule set last, connects over GATT, enables notifications
 * and writes characteristics. Every callback reaches the app on the main thread.
 */
public class BleManager {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BleManager instance = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Connected devices by address. */
    private final Map<String, Connection> connections = new HashMap<>();
    private BleScanRule scanRule = new BleScanRule.Builder().build();

    /**
     * No init(Application) call is needed before this instance is used, unlike FastBle, where
     * BleManager.getInstance().init(application) must run first.
     */
    public static BleManager getInstance() {
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRule scanRule) {
        this.scanRule = scanRule;
    }

    public void scan(BleScanCallback callback) {
        BleScanner.getInstance().startScan(scanRule.getServiceUuids(), scanRule.getDeviceNames(),
                scanRule.getDeviceName(), scanRule.getFuzzy(), scanRule.getTimeout(), callback);
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            devices.add(connection.bleDevice);
        }
        return devices;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && connections.containsKey(bleDevice.getMac());
    }

    /**
     * Returns nothing, whereas FastBle's connect returns the BluetoothGatt it opens.
     */
    public void connect(BleDevice bleDevice, final BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        // connectGatt does not use the context.
        BluetoothGatt gatt = isBlueEnable() ? bleDevice.getDevice().connectGatt(null, false, connection) : null;
        if (gatt == null) {
            fail(callback, "connect refused");
        }
    }

    /**
     * There is no operation timeout here. If the descriptor write never gets an answer, the
     * callback is never called, whereas FastBle reports a notify failure once its operate timeout
     * passes.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        final Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(uuidService, uuidNotify);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            fail(callback, "notify unavailable");
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.notifyCallbacks.remove(characteristic.getUuid());
            fail(callback, "notify refused");
        }
    }

    /**
     * Sends the whole array as one characteristic write and reports once, with no operation
     * timeout. FastBle by default splits data longer than 20 bytes into packets and reports each
     * packet written.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(uuidService, uuidWrite);
        if (characteristic == null) {
            fail(callback, "write unavailable");
            return;
        }
        characteristic.setValue(data);
        connection.writeCallbacks.add(callback);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.writeCallbacks.removeLastOccurrence(callback);
            fail(callback, "write refused");
        }
    }

    private void fail(final Object callback, String description) {
        BleLog.error(description);
        final BleException exception = new BleException(description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof BleGattCallback) {
                    ((BleGattCallback) callback).onConnectFail(exception);
                } else if (callback instanceof BleNotifyCallback) {
                    ((BleNotifyCallback) callback).onNotifyFailure(exception);
                } else {
                    ((BleWriteCallback) callback).onWriteFailure(exception);
                }
            }
        });
    }

    /**
     * One GATT link: connects, discovers the services, then keeps itself among the connected
     * devices and routes descriptor writes, notifications and characteristic writes to the app.
     */
    private class Connection extends BluetoothGattCallback {

        final BleDevice bleDevice;
        final BleGattCallback gattCallback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final LinkedList<BleWriteCallback> writeCallbacks = new LinkedList<>();
        BluetoothGatt gatt;

        Connection(BleDevice bleDevice, BleGattCallback gattCallback) {
            this.bleDevice = bleDevice;
            this.gattCallback = gattCallback;
        }

        BluetoothGattCharacteristic find(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Connection.this.gatt = gatt;
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!gatt.discoverServices()) {
                            gatt.close();
                            fail(gattCallback, "service discovery refused");
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        gatt.close();
                        if (connections.remove(bleDevice.getMac()) == Connection.this) {
                            // Always passes false for isActiveDisConnected because this stub has
                            // no disconnect method, whereas FastBle passes true after the app
                            // itself disconnects.
                            gattCallback.onDisConnected(false, bleDevice, gatt, status);
                        } else {
                            gattCallback.onConnectFail(new BleException("connect failed, status " + status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connections.put(bleDevice.getMac(), Connection.this);
                        gattCallback.onConnectSuccess(bleDevice, gatt, status);
                    } else {
                        gatt.disconnect();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            final UUID uuid = descriptor.getCharacteristic().getUuid();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(uuid);
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        notifyCallbacks.remove(uuid);
                        callback.onNotifyFailure(new BleException("notify failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final UUID uuid = characteristic.getUuid();
            final byte[] value = characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback callback = notifyCallbacks.get(uuid);
                    if (callback != null) {
                        callback.onCharacteristicChanged(value);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleWriteCallback callback = writeCallbacks.poll();
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onWriteSuccess();
                    } else {
                        callback.onWriteFailure(new BleException("write failed, status " + status));
                    }
                }
            });
        }
    }
}
