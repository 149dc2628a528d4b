package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static com.jalvono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.callback.JalvonoManager;
import com.jalvono.host.StandInWebService;
import com.jalvono.ui.fragment.OneTimeAccessCompletedFragment;
import com.jalvono.ui.fragment.OneTimeAccessExpiredFragment;
import com.jalvono.ui.fragment.OneTimeAccessValidFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneTimeAccessListTest {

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

    /** Gives a one-time access from startHour on day fromDay to 23:59 on day toDay (days from today). */
    static String addAccess(StandInWebService server, int invId, String userId, String code, int fromDay, int startHour, int toDay) {
        // The count taken before the call lets the wait spot exactly one new entry, and the id is
        // read at that index, where an appended entry lands.
        int count = server.accesses().size();
        // Dates are ISO strings from LocalDate: fromDay -1, startHour 5, toDay 1 gives yesterday
        // 05:00 to tomorrow 23:59.
        JalvonoManager.getInstance().createOta(invId, userId, code, LocalDate.now().plusDays(fromDay).toString(), startHour, 0,
                LocalDate.now().plusDays(toDay).toString(), 23, 59);
        waitFor(() -> server.accesses().size() == count + 1);
        return server.accesses().get(count).id;
    }

    static RecyclerView list(OneTimeAccessActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first attached fragment of the type; its view must already exist, so
                // callers use this only after setup.
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void waitForRows(RecyclerView list, int rows) {
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // An exact 480x800 measure and layout makes the RecyclerView bind view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Drags the layout from y to toY: down refreshes, up loads more. */
    private static void pull(View layout, float y, float toY) {
        // Down, two moves and up, 50 ms apart at a fixed x of 100; the midpoint move makes the
        // drag arrive in steps rather than one jump.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (y + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void tabsRefreshLoadMoreAndSearch() {
        String me = server.users().get(0).id;
        int box = TestSupport.createBox(server, "A1B2C3D4E5F6", "0A1B2C", "12 Elm Street").getId();
        // Sixteen valid accesses starting at hours 0 to 15, one more than the first page shows.
        for (int hour = 0; hour < 16; hour++) {
            addAccess(server, box, me, "1234" + (10 + hour), -1, hour, 1);
        }
        // Submitting feedback closes this access, which moves it to the completed tab.
        String closed = addAccess(server, box, me, "222222", -1, 0, 1);
        JalvonoManager.getInstance().submitOtaFeedback(closed, "All good");
        // Three days ago to yesterday, so already expired.
        addAccess(server, box, me, "333333", -3, 0, -1);
        waitFor(() -> server.accesses().stream().anyMatch(o -> o.closed));

        OneTimeAccessActivity activity = Robolectric.buildActivity(OneTimeAccessActivity.class).setup().get();
        RecyclerView valid = list(activity, OneTimeAccessValidFragment.class);
        // first page: search row, 15 accesses and the lines between them
        waitForRows(valid, 30);
        // Row 1 holds the earliest start, hour 0.
        assertEquals("00:00 - 23:59", text(valid, 1, R.id.tv_time));

        // Scrolling far past the end loads more: the 16th access and its line add 2 rows, 30 to
        // 32, and the new access lands at row 31.
        valid.scrollBy(0, 100000);
        waitForRows(valid, 32);
        assertEquals("15:00 - 23:59", text(valid, 31, R.id.tv_time));

        // The list goes back to the top so a downward drag counts as a refresh.
        valid.scrollToPosition(0);
        waitForRows(valid, 32);
        // The list's parent takes the gesture; dragging from y 50 to 400 refreshes, which reloads
        // only the first page, back to 30 rows.
        pull((View) valid.getParent(), 50, 400);
        waitForRows(valid, 30);

        EditText search = (EditText) ((ViewGroup) valid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sv_search)).getChildAt(0);
        // Only the access starting at 05:00 matches, leaving the search row and that one row.
        search.setText("05:00");
        waitForRows(valid, 2);
        assertEquals("05:00 - 23:59", text(valid, 1, R.id.tv_time));
        // load more while searching asks for the page after the 15 loaded: the 16th, no repeats
        pull((View) valid.getParent(), 400, 50);
        // 32 rows means all 16 accesses show again, so the filtered view is replaced by the full
        // list plus the next page.
        waitForRows(valid, 32);
        assertEquals("15:00 - 23:59", text(valid, 31, R.id.tv_time));

        ViewGroup tabs = activity.findViewById(R.id.gbv);
        // Tab children: 0 valid, 1 completed, 2 expired, as the test uses them.
        click(tabs.getChildAt(1));
        RecyclerView completed = list(activity, OneTimeAccessCompletedFragment.class);
        // The search row plus the one closed access.
        waitForRows(completed, 2);
        click(completed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_otm));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneTimeAccessCompletedDetailActivity.class.getName(), detail.getComponent().getClassName());

        click(tabs.getChildAt(2));
        RecyclerView expired = list(activity, OneTimeAccessExpiredFragment.class);
        waitForRows(expired, 2);
        // An expired row shows its first and last day joined by " - ".
        assertEquals(LocalDate.now().minusDays(3) + " - " + LocalDate.now().minusDays(1), text(expired, 1, R.id.tv_date));
    }

    @Test
    public void aRecreatedScreenShowsOneListUnderTheFirstTab() {
        ActivityController<OneTimeAccessActivity> screen = Robolectric.buildActivity(OneTimeAccessActivity.class).setup();
        // The completed tab is selected before recreation, so the check below shows that this
        // choice does not survive recreation.
        click(((ViewGroup) screen.get().findViewById(R.id.gbv)).getChildAt(1));
        screen.recreate();
        // Runs the pending main-looper work so the recreated fragments settle before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = new ArrayList<>();
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown.add(f.getClass().getSimpleName());
            }
        }
        // Only fragments that are not hidden are counted, and the valid one is the only such
        // fragment.
        assertEquals("[OneTimeAccessValidFragment]", shown.toString());
    }

    @Test
    public void completedDetailShowsTheFeedback() {
        String me = server.users().get(0).id;
        String id = addAccess(server, TestSupport.createBox(server, "A1B2C3D4E5F6", "0A1B2C", "12 Elm Street").getId(), me, "222222", -1, 0, 1);
        JalvonoManager.getInstance().submitOtaFeedback(id, "Key back in the box");
        // Waits until the server marks the access closed, so the completed tab has it when it
        // loads.
        waitFor(() -> server.accesses().get(0).closed);
        OneTimeAccessActivity activity = Robolectric.buildActivity(OneTimeAccessActivity.class).setup().get();
        click(((ViewGroup) activity.findViewById(R.id.gbv)).getChildAt(1));
        RecyclerView completed = list(activity, OneTimeAccessCompletedFragment.class);
        waitForRows(completed, 2);
        click(completed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_otm));

        OneTimeAccessCompletedDetailActivity detail = Robolectric.buildActivity(OneTimeAccessCompletedDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView feedback = detail.findViewById(R.id.tv_feedback_content);
        waitFor(() -> feedback.getText().toString().equals("Key back in the box"));
        assertEquals("A1B2C3D4E5F6", ((TextView) detail.findViewById(R.id.tv_device_content)).getText().toString());
        // The completed field shows the server's closedat_local text as it is.
        assertEquals(server.accesses().get(0).closedat_local, ((TextView) detail.findViewById(R.id.tv_completed_content)).getText().toString());
        // Drains the rest of the main-looper work before teardown stops the server.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
