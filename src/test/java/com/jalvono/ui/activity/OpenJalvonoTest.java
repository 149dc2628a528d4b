package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.bean.KeyBox;
import com.jalvono.host.StandInLock;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Opening a key box: the list, the connect screen against the stand-in lock, and the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenJalvonoTest {

    private StandInWebService server;
    /**
     * The lock a test installs, kept so teardown can remove it; it stays null in tests that
     * install none.
     */
    private StandInLock lock;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        // Bluetooth is reported on before sign-in and before any screen is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.signIn(TestSupport.OWNER_EMAIL, TestSupport.OWNER_PASSWORD);
    }

    @After
    public void tearDown() {
        if (lock != null) {
            lock.remove();
            // Lets main-thread work caused by the removal run before the server stops.
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String notifyText(Context context, int stateRes) {
        // Builds the expected notify line by formatting the state string into the connect-notify
        // string, so the assertions follow the string resources rather than fixed text.
        return context.getString(R.string.open_jalvono_connect_notify, context.getString(stateRes));
    }

    // ---- the list ----

    @Test
    public void listsTheBoxesAndOpensTheConnectScreenOnceLocationIsAllowed() {
        TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        KeyBox second = TestSupport.createBox(server, "JV0002", "0F0F0F", "2 Low Road");
        Application app = RuntimeEnvironment.getApplication();
        // The GPS provider is reported as enabled before the screen starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        OpenJalvonoActivity activity = Robolectric.buildActivity(OpenJalvonoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Two boxes give four adapter items; child 0 carries the count title and child 3 holds the
        // second box.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // measure(0, 0) passes unspecified specs, and the explicit layout then creates the
        // children that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("2 key boxes", text(list.getChildAt(0), R.id.tv_inventory_title));
        View row = list.getChildAt(3);
        assertEquals("JV0002", text(row, R.id.tv_name));
        assertEquals("2 Low Road", text(row, R.id.tv_email));

        // No permission yet: the row asks for it, and the grant goes on to the connect screen.
        click(row.findViewById(R.id.rl_user_info));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Clears the activity the permission request recorded, so the next read returns the screen
        // started by the grant.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // Robolectric does not answer permission requests itself, so the grant is set first and
        // the result callback is called by hand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenJalvonoConnectActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a serialized KeyBox whose device_mac holds the first value given to
        // createBox.
        assertEquals("JV0002", ((KeyBox) next.getSerializableExtra("EXTRA_KEY_BOX")).getDevice_mac());
        assertEquals(second.getId(), ((KeyBox) next.getSerializableExtra("EXTRA_KEY_BOX")).getId());
    }

    // ---- the connect screen ----

    /** Starts the connect screen for the box and lets its 5 s scan run out. */
    private ActivityController<OpenJalvonoConnectActivity> connect(KeyBox box) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenJalvonoConnectActivity.class)
                .putExtra("EXTRA_KEY_BOX", box);
        // The screen logs to the server once on setup; comparing okls size to this count detects
        // that entry.
        int logs = server.okls().size();
        ActivityController<OpenJalvonoConnectActivity> screen = Robolectric.buildActivity(OpenJalvonoConnectActivity.class, intent)
                .setup();
        TestSupport.waitFor(() -> server.okls().size() == logs + 1);
        // Moves the main-looper clock 6 s, past the 5 s scan, so the screen reaches its listening
        // or not-listening state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Returns only once the notify text is set, so callers assert on the settled state.
        TestSupport.waitFor(() -> text(screen.get().getWindow().getDecorView(), R.id.tv_notify).length() > 0);
        return screen;
    }

    @Test
    public void anOpeningTheLockAcceptsOpensTheSuccessScreen() {
        KeyBox box = TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        // The third install argument matches the box's second createBox value; the refusing test
        // below installs a different one and the open fails.
        lock = StandInLock.install("JV0001", "JV", "A1B2C3");
        OpenJalvonoConnectActivity activity = connect(box).get();
        assertEquals(notifyText(activity, R.string.open_jalvono_connect_notify_listening),
                text(activity.getWindow().getDecorView(), R.id.tv_notify));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_ble_open).getVisibility());

        TestSupport.click(activity.findViewById(R.id.bt_ble_open));
        // Waits on the lock, not on the screen, so the check is that this lock reported exactly
        // one opening.
        TestSupport.waitFor(() -> lock.getOpenCount() == 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenJalvonoSuccessfulActivity.class.getName(), next.getComponent().getClassName());
        // Type 0, with the box id sent as a string; the done helper below builds the same extras.
        assertEquals(0, next.getIntExtra("EXTRA_TYPE", -1));
        assertEquals(box.getId() + "", next.getStringExtra("EXTRA_INV_ID"));
        assertEquals("JV0001", next.getStringExtra("EXTRA_DEVICE_MAC"));
    }

    @Test
    public void eachBoxOpensThroughItsOwnLockWhenOthersAreConnected() {
        KeyBox a = TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        KeyBox b = TestSupport.createBox(server, "JV0002", "0F0F0F", "2 Low Road");
        lock = StandInLock.install("JV0001", "JV", "A1B2C3");
        StandInLock lockB = StandInLock.install("JV0002", "JV", "0F0F0F");
        // Running total of openings across all four rounds.
        int opened = 0;
        // once both are connected, one of them comes first among the connections: both again
        for (KeyBox box : new KeyBox[]{b, a, a, b}) {
            ActivityController<OpenJalvonoConnectActivity> screen = connect(box);
            TestSupport.click(screen.get().findViewById(R.id.bt_ble_open));
            // The lambda needs an effectively final copy of the running total.
            int count = ++opened;
            // The sum over both locks must grow by one each round; with the final counts of two
            // each, no round went to the wrong lock.
            TestSupport.waitFor(() -> lock.getOpenCount() + lockB.getOpenCount() == count);
            // Tears the screen down before the next round, so only one connect screen is alive at
            // a time.
            screen.pause().stop().destroy();
        }
        assertEquals(2, lock.getOpenCount());
        assertEquals(2, lockB.getOpenCount());
        // Teardown removes only the lock in the field, so this second lock is removed here.
        lockB.remove();
    }

    @Test
    public void anOpeningTheLockRefusesSaysSo() {
        KeyBox box = TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        // The third argument differs from the box's value, so this lock refuses.
        lock = StandInLock.install("JV0001", "JV", "0F0F0F");
        OpenJalvonoConnectActivity activity = connect(box).get();

        TestSupport.click(activity.findViewById(R.id.bt_ble_open));
        TestSupport.waitFor(() -> "Open failed".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, lock.getOpenCount());
        // A refused opening starts no success screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBoxOutOfRangeIsNotListenedTo() {
        // No lock is installed, so nothing answers during the scan.
        KeyBox box = TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        OpenJalvonoConnectActivity activity = connect(box).get();

        assertEquals(notifyText(activity, R.string.open_jalvono_connect_notify_not_listening),
                text(activity.getWindow().getDecorView(), R.id.tv_notify));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_ble_open).getVisibility());
    }

    // ---- feedback ----

    /** Taps Done on the success screen of the box and picks a button of the choice dialog. */
    private OpenJalvonoSuccessfulActivity done(KeyBox box, int which) {
        // Carries the same extras the connect screen is shown to send on success, plus an OTA id
        // that is empty here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenJalvonoSuccessfulActivity.class)
                .putExtra("EXTRA_TYPE", 0)
                .putExtra("EXTRA_INV_ID", box.getId() + "")
                .putExtra("EXTRA_DEVICE_MAC", box.getDevice_mac())
                .putExtra("EXTRA_OTA_ID", "");
        OpenJalvonoSuccessfulActivity activity = Robolectric.buildActivity(OpenJalvonoSuccessfulActivity.class, intent)
                .setup().get();
        TestSupport.click(activity.findViewById(R.id.bt_done));
        // which is a DialogInterface button constant: the positive button leads on to the feedback
        // dialog and the negative one skips it, as the two tests below show.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
        // Runs the click's main-thread work before the caller looks at dialogs or the server.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void feedbackLeftIsRecordedAsTheShowing() {
        KeyBox box = TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        OpenJalvonoSuccessfulActivity activity = done(box, DialogInterface.BUTTON_POSITIVE);

        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.et_edit)).setText("Nice house");
        // The counter shows typed length over the limit: "Nice house" is 10 characters, so 10/500.
        assertEquals("10/500", ((TextView) feedback.findViewById(R.id.tv_count)).getText().toString());
        click(feedback.findViewById(R.id.bt_save));
        TestSupport.waitFor(activity::isFinishing);

        // One Done gives one showing, linked to the box through inv_id.
        assertEquals(1, server.showings().size());
        assertEquals(box.getId(), server.showings().get(0).inv_id);
        assertEquals("Nice house", server.showings().get(0).feedback);
    }

    @Test
    public void feedbackSkippedRecordsAnEmptyShowing() {
        KeyBox box = TestSupport.createBox(server, "JV0001", "A1B2C3", "1 High Street");
        OpenJalvonoSuccessfulActivity activity = done(box, DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(1, server.showings().size());
        // Skipping still records a showing, with empty feedback.
        assertEquals("", server.showings().get(0).feedback);
    }
}
