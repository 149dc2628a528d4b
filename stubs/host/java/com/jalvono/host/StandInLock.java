// Stand-in for the key box's Bluetooth lock (the device itself can't be had), over Robolectric's
// Bluetooth shadows.
package com.jalvono.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * A key-box lock. While an LE scan runs it appears to the scan callbacks as "prefix-mac" with
 * service 6E400001-…; it accepts a GATT connection, offers characteristic 6E400002-… for writes
 * and notifications, and answers each written frame (code, length, payload) with its reply code
 * plus one and, as payload, the session key K on success or its complement on refusal:
 * SESSION (01, nonce) is answered with a fresh K xor the nonce; REKEY (05, K, old key, new key)
 * sets the new lock key; DIGITAL_PASSWORD (11, K, lock key, password) sets the password;
 * OPEN_KEYBOX (0D, K, open code) opens when the code is the lock key read as six hex digits.
 */
public class StandInLock {

    public static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCAC9E");
    public static final UUID CHARACTERISTIC = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCAC9E");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL_MS = 100;

    private final SecureRandom random = new SecureRandom();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final String address;
    private String lockKey;
    private String digitalPassword;
    private int openCount;
    private int sessionKey = random.nextInt();
    private boolean notifying;
    private BluetoothGatt gatt;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (gatt == null) {
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                    // Every report has a fixed strength of -60 and an empty scan record, where a
                    // real lock's strength varies and its report carries advertising data.
                    callback.onLeScan(device, -60, new byte[0]);
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    private StandInLock(String mac, String namePrefix, String lockKey) {
        this.lockKey = lockKey;
        address = BluetoothAdapter.checkBluetoothAddress(mac) ? mac : addressFor(mac);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(namePrefix + "-" + mac);
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(SERVICE)});
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        handler.post(advertise);
    }

    /**
     * Puts a lock in range. mac is its device_mac (the part of its name after the prefix); when
     * it is not a Bluetooth address the lock gets a made-up address.
     */
    public static StandInLock install(String mac, String namePrefix, String lockKey) {
        return new StandInLock(mac, namePrefix, lockKey);
    }

    /**
     * Takes the lock out of range, dropping its connection.
     */
    public void remove() {
        handler.removeCallbacks(advertise);
        shadowOf(device).setGattConnectionInterceptor(null);
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    public String getLockKey() {
        return lockKey;
    }

    public String getDigitalPassword() {
        return digitalPassword;
    }

    public int getOpenCount() {
        return openCount;
    }

    private static String addressFor(String mac) {
        int hash = mac.hashCode();
        return String.format("02:00:%02X:%02X:%02X:%02X", (hash >>> 24) & 0xFF, (hash >>> 16) & 0xFF, (hash >>> 8) & 0xFF, hash & 0xFF);
    }

    private void accept(final BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        // The shadow hands the app's writes to the GATT callback; the lock listens in between.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt = null;
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                app.onCharacteristicWrite(g, written, status);
                byte[] reply = answer(written.getValue());
                if (reply != null && notifying) {
                    characteristic.setValue(reply);
                    app.onCharacteristicChanged(g, characteristic, reply);
                }
            }
        });
        gatt = newGatt;
        notifying = false;
        shadowGatt.notifyConnection(address);
    }

    private byte[] answer(byte[] frame) {
        if (frame == null || frame.length < 2 || frame.length != 2 + (frame[1] & 0xFF)) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(frame, 2, frame.length);
        switch (frame[0]) {
            case 0x01:
                if (payload.length != 4) {
                    return null;
                }
                sessionKey = random.nextInt();
                return reply(0x02, sessionKey ^ intAt(payload, 0));
            case 0x05:
                if (payload.length == 10 && intAt(payload, 0) == sessionKey && hexAt(payload, 4).equals(lockKey.toUpperCase())) {
                    lockKey = hexAt(payload, 7);
                    return reply(0x06, sessionKey);
                }
                return reply(0x06, ~sessionKey);
            case 0x11:
                if (payload.length == 10 && intAt(payload, 0) == sessionKey && hexAt(payload, 4).equals(lockKey.toUpperCase())) {
                    digitalPassword = hexAt(payload, 7);
                    return reply(0x12, sessionKey);
                }
                return reply(0x12, ~sessionKey);
            case 0x0D:
                if (payload.length == 7 && intAt(payload, 0) == sessionKey && hexAt(payload, 4).equals(lockKey.toUpperCase())) {
                    openCount++;
                    return reply(0x0E, sessionKey);
                }
                return reply(0x0E, ~sessionKey);
            default:
                return null;
        }
    }

    private static int intAt(byte[] bytes, int at) {
        return ((bytes[at] & 0xFF) << 24) | ((bytes[at + 1] & 0xFF) << 16) | ((bytes[at + 2] & 0xFF) << 8) | (bytes[at + 3] & 0xFF);
    }

    /** Three bytes as six upper-case hex digits. */
    private static String hexAt(byte[] bytes, int at) {
        return String.format("%02X%02X%02X", bytes[at], bytes[at + 1], bytes[at + 2]);
    }

    private static byte[] reply(int code, int payload) {
        return new byte[]{(byte) code, 4, (byte) (payload >>> 24), (byte) (payload >>> 16), (byte) (payload >>> 8), (byte) payload};
    }
}
