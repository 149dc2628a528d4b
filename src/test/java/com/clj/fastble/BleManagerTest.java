/*
 * Runs one pass of BleManager under Robolectric against a lock installed through StandInLock: a
 * filtered scan finds it, the test connects and enables notification on one characteristic, then
 * writes a session frame and an open-keybox frame and checks the replies. Callbacks arrive on the
 * paused main looper, so each asynchronous step is followed by idling it before the lists the
 * callbacks fill are read. The events list records callback order across all stages and is checked
 * once at the end.
 */
package com.clj.fastble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRule;
import com.jalvono.callback.FrameBuilder;
import com.jalvono.callback.ReplyCommand;
import com.jalvono.host.StandInLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    /**
     * The same service and characteristic are used for notify and for write, so the replies to
     * each frame land in notified.
     */
    private static final String SERVICE = "6E400001-B5A3-F393-E0A9-E50E24DCAC9E";
    private static final String CHARACTERISTIC = "6E400002-B5A3-F393-E0A9-E50E24DCAC9E";

    /**
     * BleManager is a process-wide singleton, so connections made here outlive the test unless
     * cleared elsewhere.
     */
    private final BleManager manager = BleManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> notified = new ArrayList<>();
    private final List<BleDevice> found = new ArrayList<>();
    private StandInLock lock;

    @After
    public void tearDown() {
        // Takes away the lock installed by the test and then drains main-looper work still
        // pending.
        lock.remove();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFindsLockThenSessionAndOpenFramesAreAnswered() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        lock = StandInLock.install("C8FD19A1B2C3", "KEYBOX", "123456");

        // The 1000 ms scan timeout here is what the idleFor below advances the clock by.
        manager.initScanRule(new BleScanRule.Builder().setServiceUuids(new UUID[]{UUID.fromString(SERVICE)})
                .setFuzzy(true).setTimeout(1000).build());
        manager.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                events.add("started " + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                events.add("scanning " + bleDevice.getName());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                found.addAll(scanResultList);
            }
        });
        // Advancing the clock by exactly the scan timeout lets the scan end, and onScanFinished
        // fills found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, found.size());
        BleDevice device = found.get(0);
        // The expected name joins the name and MAC passed to install with a hyphen.
        assertEquals("KEYBOX-C8FD19A1B2C3", device.getName());

        manager.connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                events.add("connecting");
            }

            @Override
            public void onConnectFail(BleException exception) {
                events.add("connect failed");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                events.add("connected");
            }

            @Override
            public void onDisConnected(boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                events.add("disconnected");
            }
        });
        // Idling without advancing the clock is enough to deliver the connect callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isConnected(device));
        assertEquals(device.getMac(), manager.getAllConnectedDevice().get(0).getMac());

        manager.notify(device, SERVICE, CHARACTERISTIC, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                events.add("notifying");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                events.add("notify failed");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                notified.add(data);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        String nonce = FrameBuilder.randomToken();
        write(device, FrameBuilder.buildSessionFrame(nonce));
        assertEquals(ReplyCommand.SESSION.getCommand(), FrameBuilder.extractStatus(notified.get(0)));
        // The session key is the first reply's hex payload XORed with the nonce, as 8 uppercase
        // hex digits; for example, payload 0000FFFF with nonce 0000000F gives 0000FFF0.
        String sessionKey = String.format("%08X", Long.parseLong(FrameBuilder.extractPayload(notified.get(0)), 16) ^ Long.parseLong(nonce, 16));

        write(device, FrameBuilder.buildOpenKeyboxFrame(sessionKey, "123456"));
        // The open reply echoes the session key as its payload, and the lock counts exactly one
        // open.
        assertEquals("0E", FrameBuilder.extractStatus(notified.get(1)));
        assertEquals(sessionKey, FrameBuilder.extractPayload(notified.get(1)));
        assertEquals(1, lock.getOpenCount());
        // One "written" per frame and no failure entries, all in the order the stages ran.
        assertEquals("[started true, scanning KEYBOX-C8FD19A1B2C3, connecting, connected, notifying, written, written]", events.toString());
    }

    /**
     * Writes one frame and idles, so both the write callback and the reply notification are
     * recorded before the caller reads notified.
     */
    private void write(BleDevice device, byte[] frame) {
        manager.write(device, SERVICE, CHARACTERISTIC, frame, new BleWriteCallback() {
            @Override
            public void onWriteSuccess() {
                events.add("written");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                events.add("write failed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
