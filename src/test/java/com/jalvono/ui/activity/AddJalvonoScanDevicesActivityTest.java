/*
 * Drives the screen that scans for Bluetooth key boxes under Robolectric, using the web service
 * returned by TestSupport.startApp and locks placed with StandInLock.install. Each test opens the
 * screen through scan() or builds it directly, then reads list rows through row(). Position 0
 * holds the result title and position 1 the first device. The test then taps a device row to check
 * whether the create screen starts or a toast refuses the box. setUp turns Bluetooth on and signs
 * the owner in before any activity is built.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.host.StandInLock;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddJalvonoScanDevicesActivityTest {

    /**
     * Used both to place the lock and to build the expected listed name, so the two must stay
     * equal.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private StandInWebService server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        // The shadow reports the default adapter as enabled so the activity can start scanning
        // when it is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.signIn(TestSupport.OWNER_EMAIL, TestSupport.OWNER_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void scan() {
        activity = Robolectric.buildActivity(AddJalvonoScanDevicesActivity.class).setup().get();
        // Advances the main looper clock by 11 seconds, running every task posted to fire within
        // that span, so delayed scan work has run before any row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out at a
     * fixed 1080 by 1920 size. Without this no view holder is bound and
     * findViewHolderForAdapterPosition returns null.
     */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aFoundLockIsListedAndOpensTheCreateScreen() {
        StandInLock.install(MAC, "JV", "111111");
        scan();
        // Row 0 is the title row, and with one lock placed it counts exactly one device.
        assertEquals("Devices found: 1", text(row(0), R.id.tv_scan_devices_title));
        // The listed name is the advertised name "JV" joined to the MAC with a hyphen.
        assertEquals("JV-" + MAC, text(row(1), R.id.tv_name));

        click(row(1).findViewById(R.id.rl_scan_devices));
        // The start is polled because handling the tap may finish after click returns.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddJalvonoKeyBoxCreateActivity.class.getName(), next.getComponent().getClassName());
        // The scanned device reaches the create screen as a parcelable extra keyed
        // "EXTRA_BLE_DEVICE".
        assertEquals("JV-" + MAC, ((BleDevice) next.getParcelableExtra("EXTRA_BLE_DEVICE")).getName());
    }

    @Test
    public void aLockNamedWithoutAHyphenIsCheckedWithNoMacAndRefused() {
        // Unlike scan(), the activity is built before any device exists. A device whose name has
        // no hyphen is then fed straight into the single LE scan callback, with signal strength
        // -60 and an empty scan record.
        activity = Robolectric.buildActivity(AddJalvonoScanDevicesActivity.class).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("JV");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        click(row(1).findViewById(R.id.rl_scan_devices));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the check ran without a device MAC, and no next screen is started.
        assertEquals("device_mac is required.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noLockInRangeIsToldToTheUser() {
        scan();
        // With no lock placed, the scan ends with the not-found string as the latest toast.
        assertEquals(activity.getString(R.string.add_jalvono_sacn_keybox_no_find), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRegisteredBoxIsRefused() {
        // Registering the MAC on the web service before the lock appears makes the later check
        // report it as already taken.
        TestSupport.createBox(server, MAC, "123456", null);
        StandInLock.install(MAC, "JV", "123456");
        scan();

        click(row(1).findViewById(R.id.rl_scan_devices));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The keybox " + MAC + " is already registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
