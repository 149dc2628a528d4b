/*
 * Drives the new key box screen against a StandInLock and the StandInWebService. The lock key must
 * be set before the digital password, a wrong old key is refused, a lost lock can be reconnected,
 * and saving sends the keys, address and time windows to the service. setUp opens the screen on
 * the lock's BleDevice and waits for the connected title. input fills a row's dialog, toast waits
 * for an exact message, and keys performs the rekey that the other tests build on.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.bean.Tas;
import com.jalvono.host.StandInLock;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddJalvonoKeyBoxCreateActivityTest {

    /**
     * Shared by the lock and the BleDevice, so the screen finds the installed lock.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:02";

    private StandInWebService server;
    private StandInLock lock;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.signIn(TestSupport.OWNER_EMAIL, TestSupport.OWNER_PASSWORD);
        // The lock starts with key 111111, the old key that keys() sends.
        lock = StandInLock.install(MAC, "JV", "111111");
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        Intent intent = new Intent().putExtra("EXTRA_BLE_DEVICE", device);
        activity = Robolectric.buildActivity(AddJalvonoKeyBoxCreateActivity.class, intent).setup().get();
        // Tests begin only once the title reports the lock as connected.
        TestSupport.waitFor(() -> text(R.id.tv_title).equals("New Key Box (connected)"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        click(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects EditTexts depth first in layout order, so index 0 is the dialog's first field.
     */
    private static void edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Opens a row's input dialog, types into its fields (null leaves one alone) and confirms. */
    private void input(int row, String first, String second) {
        tap(row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        edits(dialog.getWindow().getDecorView(), fields);
        if (first != null) {
            fields.get(0).setText(first);
        }
        // The second field, which holds the new value, is always typed.
        fields.get(1).setText(second);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void toast(int res) {
        // Matches the exact text of the latest toast, then resets so an old toast cannot satisfy
        // the next wait.
        TestSupport.waitFor(() -> activity.getString(res).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private void keys() {
        // The old key 111111 matches the lock, so the lock takes 123456 and the screen shows the
        // same.
        input(R.id.ly_lock_key, "111111", "123456");
        toast(R.string.add_jalvono_keybox_create_notify_successful);
        assertEquals("123456", lock.getLockKey());
        assertEquals("123456", text(R.id.tv_lock_key_content));
    }

    @Test
    public void lockKeyThenDigitalPasswordWithTheKeyTheLockTook() {
        // Setting the password first is refused with a prompt to initialize the lock key.
        tap(R.id.ly_digital_password);
        toast(R.string.add_jalvono_keybox_create_key_save_initialize_the_lock_key);

        keys();
        // A wrong old key, 000000, fails the rekey and changes neither the lock nor the screen.
        input(R.id.ly_lock_key, "000000", "654321");
        toast(R.string.add_jalvono_keybox_create_notify_rekey_failed);
        assertEquals("123456", lock.getLockKey());
        assertEquals("123456", text(R.id.tv_lock_key_content));

        // The first field is left as the screen filled it, and the change still succeeds with the
        // lock now on 123456.
        input(R.id.ly_digital_password, null, "615243");
        toast(R.string.add_jalvono_keybox_create_notify_successful);
        assertEquals("615243", lock.getDigitalPassword());
        assertEquals("615243", text(R.id.tv_digital_password_content));
    }

    @Test
    public void aLostLockIsOfferedAReconnect() {
        lock.remove();
        // Removing the lock turns the title to disconnected.
        TestSupport.waitFor(() -> text(R.id.tv_title).equals("New Key Box (disconnected)"));
        // A new lock at the same MAC with key 111111, so keys() below still matches.
        lock = StandInLock.install(MAC, "JV", "111111");
        tap(R.id.ly_lock_key);
        // While disconnected, a row tap offers a reconnect, and confirming it brings the title
        // back to connected.
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.waitFor(() -> text(R.id.tv_title).equals("New Key Box (connected)"));
        keys();
    }

    @Test
    public void savedBoxIsHeldByTheWebServiceWithItsKeysAndWindow() {
        tap(R.id.tv_right);
        // Saving before the keys are set is refused.
        toast(R.string.add_jalvono_keybox_create_key_save_lock_def);

        keys();
        input(R.id.ly_digital_password, null, "615243");
        toast(R.string.add_jalvono_keybox_create_notify_successful);
        ((EditText) activity.findViewById(R.id.et_address_edit)).setText(" 12 Elm St ");
        // The address was typed with spaces and is saved trimmed. Ticking cb_access reveals the
        // timed access rows.
        tap(R.id.cb_access);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_timed_access).getVisibility());

        tap(R.id.ly_weekday);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker receives the screen's weekday window in EXTRA_TAS.
        Tas weekday = (Tas) picker.intent.getSerializableExtra("EXTRA_TAS");
        weekday.setStart_hour(8);
        weekday.setEnd_minute(30);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_TAS_RESULT", weekday));
        // Only the start hour and end minute were edited, so the window keeps its 00 start minute
        // and 21 end hour: 08:00 - 21:30.
        assertEquals("08:00 - 21:30", text(R.id.tv_weekday_content));

        tap(R.id.tv_right);
        // Waits for the screen to finish after the save.
        TestSupport.waitFor(() -> activity.isFinishing());
        StandInWebService.Box box = server.boxes().get(0);
        assertEquals(MAC, box.device_mac);
        assertEquals("123456", box.lock_key);
        assertEquals("615243", box.digital_password);
        assertEquals("12 Elm St", box.address);
        assertEquals("Y", box.is_timed_access);
        // tas0 holds the edited weekday window, tas2 keeps start hour 7, and three windows are
        // sent in all.
        assertEquals(8, box.tas.get("tas0").start_hour);
        assertEquals(30, box.tas.get("tas0").end_minute);
        assertEquals(7, box.tas.get("tas2").start_hour);
        assertTrue(box.tas.size() == 3);
    }
}
