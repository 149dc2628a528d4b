/*
 * Tests the screen that adds a one-time access, both when saving with nothing filled and when
 * device, user and hours are filled through three picker screens started for a result. pick()
 * plays each picker's part: it takes the request the add screen sent and builds the picker from
 * it. It then lets the test tap through the picker and hands the picker's result back to the add
 * screen. The final save is checked against the access stored on the web service.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static com.jalvono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OneTimeAccessAddTest {

    private StandInWebService server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        TestSupport.signIn(TestSupport.OWNER_EMAIL, TestSupport.OWNER_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the picker the Add screen asked for, lets pick run on it, and hands its result back. */
    private static <T extends Activity> T pick(Activity add, Class<T> type, java.util.function.Consumer<T> pick) {
        // Takes the pending startActivityForResult request, so each pick call needs a fresh tap on
        // the add screen before it.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, request.intent).setup().get();
        pick.accept(picker);
        // The picker must finish itself on confirm, or there is no result to deliver.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the add screen as if the picker had
        // returned.
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // ButterKnife takes taps again once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Waits until the list shows count adapter items, then returns the list.
     */
    private static RecyclerView rows(Activity picker, int count) {
        RecyclerView list = picker.findViewById(R.id.rv_list);
        OneTimeAccessListTest.waitForRows(list, count);
        return list;
    }

    /**
     * The search row is adapter position 0, and its first child is the text field.
     */
    private static void search(RecyclerView list, String text) {
        ((EditText) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sv_search)).getChildAt(0)).setText(text);
    }

    @Test
    public void saveNamesEveryMissingField() {
        OneTimeAccessAddActivity add = Robolectric.buildActivity(OneTimeAccessAddActivity.class).setup().get();
        click(add.findViewById(R.id.tv_right));

        // Each missing or invalid field adds its own line, in the order device, user, code and
        // code length; the empty code fails both code checks.
        assertEquals("Choose a device\nChoose a user\nEnter the access code\nThe code must have 6 digits\n", ShadowToast.getTextOfLatestToast());
        assertTrue(server.accesses().isEmpty());
    }

    @Test
    public void addsAnAccessFromThePickers() {
        // The two boxes share an address and differ in MAC and lock key, and the second box's id
        // is kept to check the saved access.
        TestSupport.createBox(server, "A1B2C3D4E5F6", "0A1B2C", "12 Elm Street");
        int box = TestSupport.createBox(server, "B1B2C3D4E5F6", "0A1B2D", "12 Elm Street").getId();
        TestSupport.newUser("Alan Agent", "alan@jalvono.test", "agents");
        // The guest's id is kept for the final check, while the agent gives the user search
        // another account to filter out.
        String guest = TestSupport.newUser("Gina Guest", "gina@jalvono.test", "guests").getId();
        OneTimeAccessAddActivity add = Robolectric.buildActivity(OneTimeAccessAddActivity.class).setup().get();

        click(add.findViewById(R.id.ly_device));
        pick(add, OneTimeAccessAddPickerDeviceActivity.class, picker -> {
            // search row, count, two boxes and a line
            RecyclerView list = rows(picker, 5);
            search(list, "B1");
            // Searching "B1" leaves three items: the search row, the count and the one matching
            // box at position 2.
            list = rows(picker, 3);
            click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_otm_keybox));
            click(picker.findViewById(R.id.tv_right));
        });
        assertEquals("B1B2C3D4E5F6", ((TextView) add.findViewById(R.id.tv_device_content)).getText().toString());

        click(add.findViewById(R.id.ly_user));
        pick(add, OneTimeAccessAddPickerUserActivity.class, picker -> {
            RecyclerView list = rows(picker, 4);
            search(list, "Gina");
            // After searching "Gina" two items remain, with the user row at position 1.
            list = rows(picker, 2);
            click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_user_info));
            click(picker.findViewById(R.id.tv_right));
        });
        assertEquals("Gina Guest", ((TextView) add.findViewById(R.id.tv_user_content)).getText().toString());

        click(add.findViewById(R.id.ly_hours));
        pick(add, OneTimeAccessAddPickerTimeActivity.class, picker -> {
            // The hour wheel is the time picker's first child.
            NumberPicker hours = (NumberPicker) ((ViewGroup) picker.findViewById(R.id.timepicker)).getChildAt(0);
            hours.setValue(9);
            click(picker.findViewById(R.id.tv_end_time));
            // An end hour of 6, before the start at 9, is refused, and the picker stays open.
            hours.setValue(6);
            click(picker.findViewById(R.id.tv_right));
            assertEquals("End time must be after start time", ShadowToast.getTextOfLatestToast());
            assertFalse(picker.isFinishing());
            // Running the looper lets the next save tap be handled.
            shadowOf(Looper.getMainLooper()).idle();
            hours.setValue(22);
            click(picker.findViewById(R.id.tv_right));
        });

        ((EditText) add.findViewById(R.id.et_code_content)).setText("654321");
        click(add.findViewById(R.id.tv_right));
        waitFor(() -> server.accesses().size() == 1 && add.isFinishing());
        StandInWebService.Ota ota = server.accesses().get(0);
        // inv_id holds the id returned for the B1 box.
        assertEquals(box, ota.inv_id);
        assertEquals(guest, ota.user_id);
        assertEquals("654321", ota.code);
        // No date is picked, so the access starts on today's date.
        assertEquals(LocalDate.now().toString(), ota.start_date);
        assertEquals(9, ota.start_hour);
        assertEquals(22, ota.end_hour);
    }
}
