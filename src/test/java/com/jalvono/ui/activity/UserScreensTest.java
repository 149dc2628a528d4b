package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.newUser;

import static com.jalvono.TestSupport.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.bean.UserInfo;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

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

    /** The names the list shows, after a layout pass. */
    static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // An exact 1080x4000 measure and layout makes the list create child views that getChildAt
        // can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without tv_name, such as the search row, are skipped, so only user names are
            // collected.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static void search(Activity activity, String text) {
        // A layout pass first, so child 0, the search row, exists.
        names(activity);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        ViewGroup searchView = list.getChildAt(0).findViewById(R.id.sv_search);
        ((EditText) searchView.getChildAt(0)).setText(text);
        TestSupport.waitFor(() -> true);
    }

    static void clickRow(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            // Every row whose name matches is clicked; the tests use distinct names.
            if (tv != null && tv.getText().toString().equals(name)) {
                click(list.getChildAt(i).findViewById(R.id.rl_user_info));
            }
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listSearchesAndOpensTheAddAndUserScreens() {
        newUser("Gina Guest", "gina@jalvono.test", "guests");
        newUser("Adam Agent", "adam@jalvono.test", "agents");
        UserListActivity list = open(UserListActivity.class, null);
        TestSupport.waitFor(() -> names(list).size() == 2);
        // The signed-in owner is not listed; the two created users show in the order they were
        // made.
        assertEquals(Arrays.asList("Gina Guest", "Adam Agent"), names(list));

        // The search matches the email text, not only the name.
        search(list, "adam@");
        assertEquals(Arrays.asList("Adam Agent"), names(list));

        TestSupport.click(list.findViewById(R.id.iv_right));
        assertEquals(UserAddActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        clickRow(list, "Adam Agent");
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
        // The row passes its user as a Parcelable under EXTRA_USER_INFO.
        assertEquals("adam@jalvono.test", started.<UserInfo>getParcelableExtra("EXTRA_USER_INFO").getEmail());
    }

    @Test
    public void addRefusesABadEmailAndAShortPasswordThenCreatesAnAgentTheListShows() {
        UserListActivity list = open(UserListActivity.class, null);
        UserAddActivity add = open(UserAddActivity.class, null);
        type(add, R.id.et_name, "Adam Agent");
        // The email has no @, so the email check fails even though the password is valid.
        type(add, R.id.et_email, "adam-at-jalvono");
        type(add, R.id.et_password, "123456");
        TestSupport.click(add.findViewById(R.id.tv_right));
        assertEquals(add.getString(R.string.add_user_info_format_email_wrong), ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_email, "adam@jalvono.test");
        // Five characters is refused, while six is accepted further on.
        type(add, R.id.et_password, "12345");
        TestSupport.click(add.findViewById(R.id.tv_right));
        assertEquals(add.getString(R.string.add_user_info_format_password_size), ShadowToast.getTextOfLatestToast());

        // The second tab makes the user an agent and shows the office fields.
        click(((ViewGroup) add.findViewById(R.id.gbv)).getChildAt(1));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ly_agent).getVisibility());
        type(add, R.id.et_office_name, "Agent Office");
        type(add, R.id.et_password, "123456");
        TestSupport.click(add.findViewById(R.id.tv_right));
        TestSupport.waitFor(add::isFinishing);

        // Index 1, since the owner stays at index 0 and the new user follows it.
        StandInWebService.User made = server.users().get(1);
        assertEquals("adam@jalvono.test", made.email);
        assertEquals("agents", made.role);
        assertEquals("Agent Office", made.office_name);
        // The list screen opened before the add now shows the new user.
        assertEquals(Arrays.asList("Adam Agent"), names(list));
    }

    @Test
    public void userShowsTheUserAndCallsAndMails() {
        UserInfo adam = newUser("Adam Agent", "adam@jalvono.test", "agents");
        UserActivity user = open(UserActivity.class,
                new Intent().putExtra("EXTRA_USER_INFO", adam));
        assertEquals("Adam Agent", text(user, R.id.tv_title));
        // The agents role shows as AGENT.
        assertEquals("AGENT", text(user, R.id.tv_user_info_title));
        assertEquals("5559999", text(user, R.id.tv_phone_office_content));
        assertEquals(View.VISIBLE, user.findViewById(R.id.ly_office).getVisibility());

        // no permission yet: asked for, and refused
        TestSupport.click(user.findViewById(R.id.tv_phone_content));
        String[] perms = {Manifest.permission.CALL_PHONE};
        // The call permission is asked for with code 1, which is passed back by hand below with a
        // denial.
        assertEquals(1, shadowOf(user).getLastRequestedPermission().requestCode);
        user.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(user.getString(R.string.force_call_hotline), ShadowToast.getTextOfLatestToast());
        // The denial leaves only the recorded permission request; no call was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(user).getNextStartedActivity().getAction());
        assertNull(shadowOf(user).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // With the permission granted, tapping the office number starts a direct call to it.
        TestSupport.click(user.findViewById(R.id.tv_phone_office_content));
        Intent call = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5559999", call.getDataString());

        TestSupport.click(user.findViewById(R.id.tv_email_content));
        // The mail intent comes wrapped in another intent and is read back through EXTRA_INTENT.
        Intent mail = shadowOf(user).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("adam@jalvono.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void editAFieldFromTheListThroughUserAndUserEdit() {
        newUser("Gina Guest", "gina@jalvono.test", "guests");
        UserListActivity list = open(UserListActivity.class, null);
        TestSupport.waitFor(() -> names(list).size() == 1);
        clickRow(list, "Gina Guest");
        UserActivity user = open(UserActivity.class, shadowOf(list).getNextStartedActivity());
        TestSupport.click(user.findViewById(R.id.tv_edit));
        UserEditActivity edit = open(UserEditActivity.class, shadowOf(user).getNextStartedActivity());

        // the web service sends no password: the field opens empty, and a short one is refused
        TestSupport.click(edit.findViewById(R.id.ly_password_content));
        UserEditItemActivity item = open(UserEditItemActivity.class, shadowOf(edit).getNextStartedActivity());
        type(item, R.id.et_edit, "abc");
        TestSupport.click(item.findViewById(R.id.tv_right));
        assertEquals(item.getString(R.string.add_user_info_format_password_size), ShadowToast.getTextOfLatestToast());
        // The refused password leaves the server value that newUser set.
        assertEquals("secret1", server.users().get(1).password);

        TestSupport.click(edit.findViewById(R.id.ly_name_content));
        item = open(UserEditItemActivity.class, shadowOf(edit).getNextStartedActivity());
        // The name editor opens filled with the current name.
        assertEquals("Gina Guest", text(item, R.id.et_edit));
        type(item, R.id.et_edit, "Gina Green");
        TestSupport.click(item.findViewById(R.id.tv_right));
        TestSupport.waitFor(item::isFinishing);

        assertEquals("Gina Green", server.users().get(1).name);
        // One saved edit updates the edit, user and list screens still open behind it.
        assertEquals("Gina Green", text(edit, R.id.tv_name_content));
        assertEquals("Gina Green", text(user, R.id.tv_name_content));
        assertEquals("Gina Green", text(user, R.id.tv_title));
        assertEquals(Arrays.asList("Gina Green"), names(list));
    }

    @Test
    public void aRefusedEditShowsTheUpdateFailureOnlyAndKeepsTheEditor() {
        UserInfo gina = newUser("Gina Guest", "gina@jalvono.test", "guests");
        open(UserActivity.class, new Intent().putExtra("EXTRA_USER_INFO", gina));
        UserEditItemActivity item = open(UserEditItemActivity.class,
                new Intent().putExtra("EXTRA_USER_INFO", gina).putExtra("EXTRA_EDIT_TYPE", 1));
        // After this change the server refuses the update, as the assertions below show.
        server.users().get(1).parent_id = "someone else";
        type(item, R.id.et_edit, "5551234");
        TestSupport.click(item.findViewById(R.id.tv_right));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);

        assertEquals(item.getString(R.string.update_failure), ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the failure message and nothing else.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(item.isFinishing());
        // The latest dialog is no longer showing once the failure is reported.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheUserAndClosesTheScreen() {
        newUser("Gina Guest", "gina@jalvono.test", "guests");
        newUser("Adam Agent", "adam@jalvono.test", "agents");
        UserListActivity list = open(UserListActivity.class, null);
        TestSupport.waitFor(() -> names(list).size() == 2);
        clickRow(list, "Gina Guest");
        UserActivity user = open(UserActivity.class, shadowOf(list).getNextStartedActivity());

        TestSupport.click(user.findViewById(R.id.tv_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.waitFor(user::isFinishing);

        // The owner and the remaining agent.
        assertEquals(2, server.users().size());
        assertTrue(server.users().stream().noneMatch(u -> u.email.equals("gina@jalvono.test")));
        // The list screen behind it drops the deleted row.
        assertEquals(Arrays.asList("Adam Agent"), names(list));
    }
}
