/*
 * Drives the access screens as the signed-in owner against the StandInWebService. The list test
 * filters users and opens the detail with the chosen UserInfo. The detail test taps a box's mark
 * to grant and then revoke that user's access, checking both the record the service keeps and the
 * drawable shown.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static com.jalvono.ui.activity.UserScreensTest.names;
import static com.jalvono.TestSupport.newUser;
import static com.jalvono.ui.activity.UserScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.bean.UserInfo;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccessUserScreensTest {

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

    @Test
    public void accessListSearchesAndOpensTheDetail() {
        newUser("Gina Guest", "gina@jalvono.test", "guests");
        newUser("Adam Agent", "adam@jalvono.test", "agents");
        AccessUserActivity list = open(AccessUserActivity.class, null);
        // The two users created here make two rows.
        TestSupport.waitFor(() -> names(list).size() == 2);

        UserScreensTest.search(list, "Gina");
        assertEquals(Arrays.asList("Gina Guest"), names(list));

        UserScreensTest.clickRow(list, "Gina Guest");
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AccessUserDetailActivity.class.getName(), started.getComponent().getClassName());
        // The chosen user travels in EXTRA_USER_INFO.
        assertEquals("gina@jalvono.test", started.<UserInfo>getParcelableExtra("EXTRA_USER_INFO").getEmail());
    }

    @Test
    public void tappingABoxMarkSwitchesTheUsersAccessOnAndOff() {
        TestSupport.createBox(server, "AA:BB:CC:DD:EE:01", "12AB34", "1 Elm Street");
        UserInfo gina = newUser("Gina Guest", "gina@jalvono.test", "guests");

        AccessUserDetailActivity detail = open(AccessUserDetailActivity.class,
                new Intent().putExtra("EXTRA_USER_INFO", gina));
        // A user of the guests group is titled GUEST.
        assertEquals("GUEST", ((TextView) detail.findViewById(R.id.tv_user_info_title)).getText().toString());
        TestSupport.waitFor(() -> row(detail) != null);
        assertEquals("Address: 1 Elm Street", ((TextView) row(detail).findViewById(R.id.tv_keybox)).getText().toString());
        // There is no access yet, so the mark is icon_close.
        assertEquals(R.drawable.icon_close, mark(detail));

        // The first tap creates one access record, enabled Y, for this user on this box.
        click(row(detail).findViewById(R.id.cb_reply));
        // Waits until the record exists and the mark has turned to icon_open.
        TestSupport.waitFor(() -> server.boxAccesses().size() == 1 && mark(detail) == R.drawable.icon_open);
        assertEquals("Y", server.boxAccesses().get(0).enabled);
        assertEquals(gina.getId(), server.boxAccesses().get(0).user_id);

        // A second tap sets the same record to N and turns the mark back to icon_close.
        click(row(detail).findViewById(R.id.cb_reply));
        TestSupport.waitFor(() -> mark(detail) == R.drawable.icon_close);
        assertEquals("N", server.boxAccesses().get(0).enabled);
    }

    /**
     * A ListView creates no child views until it is measured and laid out, so a fixed 1080 by 2000
     * layout is forced. It returns null while the list is empty, which the waitFor calls rely on.
     */
    private static View row(AccessUserDetailActivity detail) {
        ListView list = detail.findViewById(R.id.lv_address);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(0);
    }

    /**
     * Reads which drawable resource the button's background was created from.
     */
    private static int mark(AccessUserDetailActivity detail) {
        return shadowOf(row(detail).findViewById(R.id.cb_reply).getBackground()).getCreatedFromResId();
    }
}
