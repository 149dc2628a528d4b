/*
 * Checks BleScanner's name filtering, duplicate dropping and timeout against Robolectric's shadow
 * Bluetooth adapter. Each test starts a scan and feeds advertisements built here straight into the
 * LeScanCallback the scanner registered. It then reads the names the shared listener collects in
 * onScanning and onScanFinished. BleScanner is a singleton, so every test ends its scans by
 * stopScan or by the timeout, leaving no callback registered.
 */
package com.clj.fastble.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.clj.fastble.callback.BleScanListener;
import com.clj.fastble.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleScanCallbackTest {

    private final List<String> scanning = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();
    /**
     * Names from onScanning go to scanning and those from onScanFinished go to finished; start and
     * found events are ignored.
     */
    private final BleScanListener listener = new BleScanListener() {
        @Override
        public void onScanStarted(boolean success) {
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            scanning.add(bleDevice.getName());
        }

        @Override
        public void onDeviceFound(BleDevice bleDevice) {
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            for (BleDevice device : scanResultList) {
                finished.add(device.getName());
            }
        }
    };

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void keepsOnlyMatchingNamesOnceEach() {
        // Traced by the expected list: the first scan reports only KEYBOX-01, once, though it is
        // advertised twice; the second reports only the device named exactly KEYBOX; the third,
        // without name arguments, reports PHONE and the unnamed device.
        BleScanner.getInstance().startScan(null, new String[]{"KEYBOX"}, null, true, 1000, listener);
        advertise("11:22:33:44:55:01", "KEYBOX-01", "11:22:33:44:55:02", "PHONE", "11:22:33:44:55:03", null, "11:22:33:44:55:01", "KEYBOX-01");
        // Stopping removes the scanner's callback, so the next advertise, which asks the adapter
        // for its single callback, reaches the new scan.
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().startScan(null, null, "KEYBOX", false, 1000, listener);
        advertise("11:22:33:44:55:01", "KEYBOX-01", "11:22:33:44:55:04", "KEYBOX");
        BleScanner.getInstance().stopScan();
        BleScanner.getInstance().startScan(null, null, null, false, 1000, listener);
        advertise("11:22:33:44:55:02", "PHONE", "11:22:33:44:55:03", null);
        BleScanner.getInstance().stopScan();

        // The device advertised with no name appears as "null" in the list's text.
        assertEquals("[KEYBOX-01, KEYBOX, PHONE, null]", scanning.toString());
    }

    @Test
    public void stopsAfterTimeoutWithListFound() {
        BleScanner.getInstance().startScan(null, null, null, false, 5000, listener);
        // Keeps the callback so advertisements can still be sent to it after the scanner has
        // unregistered it.
        BluetoothAdapter.LeScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        advertise(callback, "11:22:33:44:55:01", "KEYBOX-01");
        // At 4999 ms of the 5000 ms timeout nothing has finished; one more millisecond crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals("[]", finished.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[KEYBOX-01]", finished.toString());
        // The timeout also unregisters the scanner's callback from the adapter.
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        // An advertisement after the timeout, followed by another 5000 ms, brings no second
        // finish: the list is unchanged.
        advertise(callback, "11:22:33:44:55:02", "KEYBOX-02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("[KEYBOX-01]", finished.toString());
    }

    @Test
    public void aSecondScanStopsTheFirst() {
        BleScanner.getInstance().startScan(null, null, null, false, 5000, listener);
        advertise("11:22:33:44:55:01", "KEYBOX-01");
        // Starting again while scanning ends the first scan, which hands its one device to
        // onScanFinished; only the new scan's callback stays registered.
        BleScanner.getInstance().startScan(null, null, null, false, 5000, listener);
        assertEquals("[KEYBOX-01]", finished.toString());
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());

        BleScanner.getInstance().stopScan();
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }

    private void advertise(String... addressesAndNames) {
        // Uses the one callback now registered with the adapter.
        advertise(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback(), addressesAndNames);
    }

    /** Address and name pairs, each reported to the scan callback. */
    private void advertise(BluetoothAdapter.LeScanCallback callback, String... addressesAndNames) {
        // Reads address and name two at a time, so the arguments must come in pairs; a null name
        // sets the device's name to null. Signal strength -60 and an empty scan record are fixed.
        for (int i = 0; i < addressesAndNames.length; i += 2) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressesAndNames[i]);
            shadowOf(device).setName(addressesAndNames[i + 1]);
            callback.onLeScan(device, -60, new byte[0]);
        }
        // Runs callbacks the scanner posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
