package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.click;

import static com.jalvono.TestSupport.waitFor;
import static com.jalvono.ui.activity.OneTimeAccessListTest.addAccess;
import static com.jalvono.ui.activity.OneTimeAccessListTest.list;
import static com.jalvono.ui.activity.OneTimeAccessListTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.host.StandInWebService;
import com.jalvono.ui.fragment.OneTimeAccessValidFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OneTimeAccessDetailTest {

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
    public void ownerSeesTheAccessAndDeletesIt() {
        // The access runs from midnight yesterday to 23:59 tomorrow, so it is valid now and shows
        // under the valid tab.
        addAccess(server, TestSupport.createBox(server, "A1B2C3D4E5F6", "0A1B2C", "12 Elm Street").getId(), server.users().get(0).id, "123456", -1, 0, 1);
        OneTimeAccessActivity activity = Robolectric.buildActivity(OneTimeAccessActivity.class).setup().get();
        RecyclerView valid = list(activity, OneTimeAccessValidFragment.class);
        // Two rows: the search row at position 0 and the single access at position 1.
        waitForRows(valid, 2);
        click(valid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_otm));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneTimeAccessDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records a started activity, so the detail screen is built here from
        // that recorded intent.
        OneTimeAccessDetailActivity detail = Robolectric.buildActivity(OneTimeAccessDetailActivity.class, intent).setup().get();
        TextView code = detail.findViewById(R.id.tv_code_content);
        waitFor(() -> code.getText().toString().equals("123456"));
        assertEquals("Olivia Owner", ((TextView) detail.findViewById(R.id.tv_user_content)).getText().toString());

        click(detail.findViewById(R.id.bt_delete));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both conditions must hold: the server has dropped the access, and the detail screen has
        // finished itself after the delete.
        waitFor(() -> server.accesses().isEmpty() && detail.isFinishing());
        // After the delete, the list behind the detail screen reloads down to just the search row.
        waitForRows(valid, 1);
    }
}
