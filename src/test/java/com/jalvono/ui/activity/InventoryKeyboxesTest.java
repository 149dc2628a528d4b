/*
 * Tests the key box inventory screens: the list and its search, the detail, delete and edit
 * screens, and changing a box's digital password over Bluetooth and its weekday time window. setUp
 * signs the owner in and creates two boxes through the app so the web service holds them. Each
 * test walks the list, detail and edit screens by tapping a view and building the started activity
 * with next(), then compares on-screen text with what the web service stored. InventoryActiveTest
 * also uses the static helpers createBox, rows, text and next, so any change to them affects both
 * files.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static com.jalvono.TestSupport.OWNER_EMAIL;
import static com.jalvono.TestSupport.OWNER_PASSWORD;
import static com.jalvono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.Tas;
import com.jalvono.callback.JalvonoManager;
import com.jalvono.host.StandInLock;
import com.jalvono.host.StandInWebService;
import com.jalvono.widget.view.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InventoryKeyboxesTest {

    /**
     * The first box's MAC; the lock placed in connectForPassword uses it too, so the password
     * change reaches this box.
     */
    private static final String MAC = "C8FD19A1B2C3";
    private StandInWebService server;
    /**
     * Set only by connectForPassword, and removed in tearDown when present.
     */
    private StandInLock lock;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        TestSupport.signIn(OWNER_EMAIL, OWNER_PASSWORD);
        createBox(server, MAC, "12 Elm Street");
        createBox(server, "C8FD19A1B2D4", "7 Oak Road");
    }

    @After
    public void tearDown() {
        // A placed lock is removed and the main looper drained before the web service stops, so no
        // lock work is left pending.
        if (lock != null) {
            lock.remove();
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /**
     * Builds a box with lock key "0A1B2C", digital password "111111" and timed access. It creates
     * the box through JalvonoManager rather than on the server directly, then waits for the
     * server's box count to grow by one.
     */
    static void createBox(StandInWebService server, String mac, String address) {
        KeyBox box = new KeyBox();
        box.setDevice_mac(mac);
        box.setLock_key("0A1B2C");
        box.setDigital_password("111111");
        box.setAddress(address);
        box.setIs_timed_access("Y");
        Map<String, Tas> tas = new HashMap<>();
        // Three windows, keyed tas0 to tas2 with day types "0" to "2", each open from 08:30 to
        // 17:00; the weekday line and its edit use tas0.
        for (int i = 0; i < 3; i++) {
            Tas window = new Tas();
            window.setDay_type("" + i);
            window.setEnabled("Y");
            window.setStart_hour(8);
            window.setStart_minute(30);
            window.setEnd_hour(17);
            window.setEnd_minute(0);
            tas.put("tas" + i, window);
        }
        box.setTas(tas);
        // before is read ahead of the call so the wait can tell when the new box has arrived.
        int before = server.boxes().size();
        JalvonoManager.getInstance().createInventoryKeybox(box);
        waitFor(() -> server.boxes().size() == before + 1);
    }

    /**
     * Lays the list out at 1080 by 1920 and collects, from each child currently laid out, the view
     * with the given id. Children without that id are skipped, and items beyond the laid-out
     * height are absent.
     */
    static List<View> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(id);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Consumes from's next started intent, checks that it targets type, and builds that activity
     * with the same intent so its extras arrive. A second call without a new start has no intent
     * to read.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private InventoryKeyboxesActivity openList() {
        InventoryKeyboxesActivity list = Robolectric.buildActivity(InventoryKeyboxesActivity.class).setup().get();
        // Both boxes from setUp must be shown before the list is used.
        waitFor(() -> rows(list, R.id.rl_user_info).size() == 2);
        return list;
    }

    private InventoryKeyboxDetailActivity openDetail(InventoryKeyboxesActivity list) {
        click(rows(list, R.id.rl_user_info).get(0));
        return next(list, InventoryKeyboxDetailActivity.class);
    }

    /**
     * row is the id of a row on the edit screen, which chooses the field to edit.
     */
    private InventoryKeyboxDetailEditItemActivity openEditItem(int row) {
        InventoryKeyboxDetailActivity detail = openDetail(openList());
        click(detail.findViewById(R.id.tv_edit));
        InventoryKeyboxDetailEditActivity edit = next(detail, InventoryKeyboxDetailEditActivity.class);
        click(edit.findViewById(row));
        return next(edit, InventoryKeyboxDetailEditItemActivity.class);
    }

    @Test
    public void listShowsBoxesAndSearchFiltersThem() {
        InventoryKeyboxesActivity list = openList();
        View first = rows(list, R.id.rl_user_info).get(0);
        assertEquals(MAC, text(first, R.id.tv_name));
        assertEquals("12 Elm Street", text(first, R.id.tv_email));
        // The title row counts the boxes currently shown.
        assertEquals("2 key boxes", text(rows(list, R.id.tv_inventory_title).get(0), R.id.tv_inventory_title));

        // The search view's first child is its text field, and typing "Oak" filters the list to
        // the box at 7 Oak Road.
        SearchView search = (SearchView) rows(list, R.id.sv_search).get(0);
        ((EditText) search.getChildAt(0)).setText("Oak");
        waitFor(() -> rows(list, R.id.rl_user_info).size() == 1);
        assertEquals("7 Oak Road", text(rows(list, R.id.rl_user_info).get(0), R.id.tv_email));
        assertEquals("1 key boxes", text(rows(list, R.id.tv_inventory_title).get(0), R.id.tv_inventory_title));
    }

    @Test
    public void aGuestSignedInAfterTheOwnerFindsNoneOfTheOwnersBoxes() {
        // The guest is added while the owner is signed in, and the owner's list is opened once
        // before logout.
        TestSupport.newUser("Gus", "gus@jalvono.test", "guests");
        openList();
        JalvonoManager.getInstance().logout();
        TestSupport.signIn("gus@jalvono.test", "secret1");
        InventoryKeyboxesActivity list = Robolectric.buildActivity(InventoryKeyboxesActivity.class).setup().get();

        SearchView search = (SearchView) rows(list, R.id.sv_search).get(0);
        ((EditText) search.getChildAt(0)).setText("Oak");
        // Only the title row is waited for, since no box row is expected, and its count reads
        // zero.
        waitFor(() -> rows(list, R.id.tv_inventory_title).size() == 1);
        assertEquals("0 key boxes", text(rows(list, R.id.tv_inventory_title).get(0), R.id.tv_inventory_title));
        assertEquals(0, rows(list, R.id.rl_user_info).size());
    }

    @Test
    public void detailShowsBoxAndDeleteRemovesIt() {
        InventoryKeyboxesActivity list = openList();
        InventoryKeyboxDetailActivity detail = openDetail(list);
        assertEquals(MAC, ((TextView) detail.findViewById(R.id.tv_mac_content)).getText().toString());
        assertEquals("12 Elm Street", ((TextView) detail.findViewById(R.id.tv_address_content)).getText().toString());
        // The weekday line comes from the tas0 window set in createBox.
        assertEquals("08:30 - 17:00", ((TextView) detail.findViewById(R.id.tv_weekday_content)).getText().toString());
        // The edit section is visible to the owner.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ly_edit).getVisibility());

        click(detail.findViewById(R.id.tv_delete));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The detail finishes after the delete, and the list opened earlier then shows only the
        // remaining box.
        waitFor(detail::isFinishing);
        assertEquals(1, server.boxes().size());
        assertEquals("7 Oak Road", text(rows(list, R.id.rl_user_info).get(0), R.id.tv_email));
        assertEquals(1, rows(list, R.id.rl_user_info).size());
    }

    @Test
    public void editedAddressIsSavedAndShownAgain() {
        InventoryKeyboxDetailActivity detail = openDetail(openList());
        click(detail.findViewById(R.id.tv_edit));
        InventoryKeyboxDetailEditActivity edit = next(detail, InventoryKeyboxDetailEditActivity.class);
        click(edit.findViewById(R.id.ly_address_content));
        InventoryKeyboxDetailEditItemActivity item = next(edit, InventoryKeyboxDetailEditItemActivity.class);

        ((EditText) item.findViewById(R.id.et_edit)).setText("99 Pine Lane");
        // Saving sends the new address to the web service and finishes the item screen. The edit
        // and detail screens then show it without being rebuilt.
        click(item.findViewById(R.id.tv_right));
        waitFor(item::isFinishing);
        assertEquals("99 Pine Lane", server.boxes().get(0).address);
        assertEquals("99 Pine Lane", ((TextView) edit.findViewById(R.id.tv_address_content)).getText().toString());
        assertEquals("99 Pine Lane", ((TextView) detail.findViewById(R.id.tv_address_content)).getText().toString());
    }

    /**
     * lockKey is the key the placed lock holds. With "0A1B2C", matching the box, the test expects
     * the change to succeed; with "FFFFFF" it expects a refusal.
     */
    private InventoryKeyboxDetailEditItemActivity connectForPassword(String lockKey) {
        // Bluetooth must be on before the lock is placed and the item screen opened.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        lock = StandInLock.install(MAC, "KEYBOX", lockKey);
        InventoryKeyboxDetailEditItemActivity item = openEditItem(R.id.ly_digital_password_content);
        // Five seconds of main looper time let delayed connection work run, and the password is
        // typed only once the title reads "Key box: listening".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> text(item.getWindow().getDecorView(), R.id.tv_keybox_edit_item_connect_title).equals("Key box: listening"));
        ((EditText) item.findViewById(R.id.et_edit)).setText("123456");
        click(item.findViewById(R.id.tv_right));
        return item;
    }

    @Test
    public void digitalPasswordIsSetOnTheLockThenOnTheWebService() {
        InventoryKeyboxDetailEditItemActivity item = connectForPassword("0A1B2C");
        waitFor(item::isFinishing);
        // Both the lock and the web service end up holding "123456".
        assertEquals("123456", lock.getDigitalPassword());
        assertEquals("123456", server.boxes().get(0).digital_password);
    }

    @Test
    public void lockThatRefusesThePasswordLeavesItUnchanged() {
        InventoryKeyboxDetailEditItemActivity item = connectForPassword("FFFFFF");
        waitFor(() -> "Digital password change failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(item.isFinishing());
        // On refusal the screen stays open and the web service keeps the "111111" set by
        // createBox.
        assertEquals("111111", server.boxes().get(0).digital_password);
    }

    /**
     * The time picker's first two children are the hour and minute wheels.
     */
    private static void setWheels(Activity item, int hour, int minute) {
        ViewGroup wheels = item.findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
    }

    @Test
    public void timeWindowEndMustFollowStartThenIsSaved() {
        InventoryKeyboxDetailEditItemActivity item = openEditItem(R.id.ly_weekday_content);
        assertEquals("08:30 - 17:00", ((TextView) item.findViewById(R.id.tv_time)).getText().toString());

        // The start becomes 09:15. Tapping tv_end_time switches the wheels to the end time, which
        // is then set to 07:00, before the start.
        setWheels(item, 9, 15);
        click(item.findViewById(R.id.tv_end_time));
        setWheels(item, 7, 0);
        // Pending main looper work runs before the tap so that the save is handled.
        shadowOf(Looper.getMainLooper()).idle();
        click(item.findViewById(R.id.tv_right));
        // The refused window leaves tas0 on the server unchanged, still ending at hour 17.
        assertEquals("End time must be after start time", ShadowToast.getTextOfLatestToast());
        assertEquals(17, server.boxes().get(0).tas.get("tas0").end_hour);

        // 18:45 follows 09:15, so this save goes through and keeps the start chosen earlier.
        setWheels(item, 18, 45);
        shadowOf(Looper.getMainLooper()).idle();
        click(item.findViewById(R.id.tv_right));
        waitFor(item::isFinishing);
        assertEquals(18, server.boxes().get(0).tas.get("tas0").end_hour);
        assertEquals(45, server.boxes().get(0).tas.get("tas0").end_minute);
        assertEquals(9, server.boxes().get(0).tas.get("tas0").start_hour);
        assertEquals(15, server.boxes().get(0).tas.get("tas0").start_minute);
    }
}
