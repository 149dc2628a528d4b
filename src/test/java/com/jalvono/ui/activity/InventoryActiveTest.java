/*
 * Checks the activity records of a key box: paging, pull to refresh, and the detail screen of one
 * record. setUp creates one box and seventeen showings for it through the app's API client.
 * openRecords then walks the list, box detail and records screens using helpers from
 * InventoryKeyboxesTest. Record counts come from the adapter through records(). scrollToEnd and
 * pull send the scroll and touch input that make the screen load the next page or reload the first
 * one.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static com.jalvono.TestSupport.OWNER_EMAIL;
import static com.jalvono.TestSupport.OWNER_PASSWORD;
import static com.jalvono.TestSupport.waitFor;
import static com.jalvono.ui.activity.InventoryKeyboxesTest.next;
import static com.jalvono.ui.activity.InventoryKeyboxesTest.rows;
import static com.jalvono.ui.activity.InventoryKeyboxesTest.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.account.AccountManager;
import com.jalvono.api.ApiClient;
import com.jalvono.host.StandInWebService;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventoryActiveTest {

    private StandInWebService server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        TestSupport.signIn(OWNER_EMAIL, OWNER_PASSWORD);
        InventoryKeyboxesTest.createBox(server, "C8FD19A1B2C3", "12 Elm Street");
        addShowings(17);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void addShowings(int count) {
        // Showings are created with the signed-in owner's token, so setUp must sign in first.
        String token = AccountManager.getInstance().getDefaultAccount().getAccessToken();
        int before = server.showings().size();
        for (int i = 0; i < count; i++) {
            // The box id is sent as a string. The TestObserver only absorbs the reply, and the
            // loop checks the server's showings instead.
            ApiClient.getInstance().createShowing(token, "C8FD19A1B2C3", "" + server.boxes().get(0).id,
                    "visit " + (before + i), new TestObserver<>());
            // made is a fresh final value on each pass so the lambda can capture it. Waiting
            // before the next call keeps showings in creation order, so the last one carries
            // "visit 16".
            int made = before + i + 1;
            waitFor(() -> server.showings().size() == made);
        }
    }

    private InventoryActiveActivity openRecords() {
        InventoryKeyboxesActivity list = Robolectric.buildActivity(InventoryKeyboxesActivity.class).setup().get();
        waitFor(() -> rows(list, R.id.rl_user_info).size() == 1);
        click(rows(list, R.id.rl_user_info).get(0));
        InventoryKeyboxDetailActivity detail = next(list, InventoryKeyboxDetailActivity.class);
        click(detail.findViewById(R.id.tv_activity));
        return next(detail, InventoryActiveActivity.class);
    }

    /**
     * Turns the adapter's item count back into records; with 15 records there are 15 rows and 14
     * lines, 29 items, and (29 + 1) / 2 gives 15.
     */
    private static int records(InventoryActiveActivity active) {
        // One row per record and a line between two records.
        return (((RecyclerView) active.findViewById(R.id.rv_list)).getAdapter().getItemCount() + 1) / 2;
    }

    private static void scrollToEnd(InventoryActiveActivity active) {
        RecyclerView list = active.findViewById(R.id.rv_list);
        // rows() is called only for its layout pass, which the list needs before it can scroll.
        rows(active, R.id.rl_activity);
        // Scrolling far up and then far down lands on the last item whatever the current position,
        // which is what makes the next page load.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    /**
     * Sends a down, move and up sequence at x 500, from fromY to toY, 50 ms apart; the refresh
     * layout takes it as a downward pull when toY is larger.
     */
    private static void pull(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, toY, 0));
    }

    @Test
    public void recordsLoadByPagesAndRefreshByPulling() {
        InventoryActiveActivity active = openRecords();
        // The first page holds fifteen of the seventeen records.
        waitFor(() -> records(active) == 15);
        // A row shows the creator's e-mail and the box address.
        assertEquals(OWNER_EMAIL, text(rows(active, R.id.rl_activity).get(0), R.id.tv_name));
        assertEquals("12 Elm Street", text(rows(active, R.id.rl_activity).get(0), R.id.tv_address));

        scrollToEnd(active);
        // The second page adds the remaining two records, and a further scroll past the end only
        // brings the "No more data" toast.
        waitFor(() -> records(active) == 17);
        scrollToEnd(active);
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(17, records(active));

        // The list is laid out and scrolled back to the top so the pull reaches the refresh
        // layout, and the refresh drops back to the first page of fifteen.
        rows(active, R.id.rl_activity);
        ((RecyclerView) active.findViewById(R.id.rv_list)).scrollBy(0, -100000);
        pull(active.findViewById(R.id.refreshLayout), 100, 600);
        waitFor(() -> records(active) == 15);
    }

    @Test
    public void recordOpensItsDetailFromTheWebService() {
        InventoryActiveActivity active = openRecords();
        waitFor(() -> records(active) == 15);
        click(rows(active, R.id.rl_activity).get(0));
        InventoryActiveInfoActivity info = next(active, InventoryActiveInfoActivity.class);
        View screen = info.getWindow().getDecorView();
        // The detail text is polled because it fills in after the screen opens; the first row is
        // the newest showing, "visit 16".
        waitFor(() -> text(screen, R.id.tv_feedback_content).equals("visit 16"));
        assertEquals(OWNER_EMAIL, text(screen, R.id.tv_owner_content));
        assertEquals("Premium", text(screen, R.id.tv_owner_role_content));
        assertEquals("C8FD19A1B2C3", text(screen, R.id.tv_serial_content));
        assertEquals("12 Elm Street", text(screen, R.id.tv_address_content));
        assertEquals("Premium user", text(screen, R.id.tv_user_title));
        assertEquals(OWNER_EMAIL, text(screen, R.id.tv_email_content));
        // The owner's account section is shown, labelled with the "Premium" role.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly_user_info).getVisibility());
    }
}
