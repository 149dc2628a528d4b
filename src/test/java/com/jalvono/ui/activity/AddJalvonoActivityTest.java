/*
 * Checks the gates the scan button passes before the device scan opens: location permission first,
 * then the GPS provider, with Bluetooth enabled on the way. location sets the shadow permission
 * and provider state. tapScan clicks and drains the main looper, and assertScanOpened takes the
 * next started intent.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddJalvonoActivityTest {

    private StandInWebService server;
    private AddJalvonoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(AddJalvonoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * permitted grants or denies fine location, and gpsOn sets the GPS provider on the shadow
     * LocationManager.
     */
    private void location(boolean permitted, boolean gpsOn) {
        if (permitted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
    }

    private void tapScan() {
        click(activity.findViewById(R.id.iv_scan));
        // Drains the work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertScanOpened() {
        // Each call consumes one started intent, so a stale one cannot satisfy a later check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddJalvonoScanDevicesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scanTurnsBluetoothOnAndOpensTheScan() {
        location(true, true);
        tapScan();
        // The tap leaves the default adapter enabled.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertScanOpened();
    }

    @Test
    public void missingPermissionIsAskedForAndOnlyAGrantGoesOn() {
        location(false, true);
        tapScan();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity asks with request code 2, which the replies below must echo.
        assertEquals(2, request.requestCode);
        // Consumes that intent so the checks below see only what the activity starts afterwards.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the grant leads on to the scan.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertScanOpened();
    }

    @Test
    public void locationOffLeadsToTheSettingsAndBack() {
        location(true, false);
        tapScan();
        // With GPS off, the tap raises a dialog whose positive button opens the location settings
        // for a result.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());
        // GPS is on before the result comes back, and result code 0 still opens the scan, so the
        // activity checks the provider again rather than the code.
        location(true, true);
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertScanOpened();
    }

    @Test
    public void cancellingTheLocationDialogClosesTheScreen() {
        location(true, false);
        tapScan();
        // Cancelling the GPS prompt finishes the activity and starts nothing.
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
