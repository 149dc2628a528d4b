/*
 * Walks the app's entry screens and main grid under Robolectric, each test against a fresh web
 * service from TestSupport.startApp that tearDown stops. Tests start an activity, tap a view and
 * read which screen was launched through nextScreen(). Each nextScreen() call consumes one started
 * intent from the application, so the calls must follow the launch order. Sign-in state is read
 * back through JalvonoManager's session role and AccountManager's default account after login and
 * logout.
 */
package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.OWNER_EMAIL;
import static com.jalvono.TestSupport.OWNER_PASSWORD;
import static com.jalvono.TestSupport.click;
import static com.jalvono.TestSupport.newUser;
import static com.jalvono.TestSupport.signIn;
import static com.jalvono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.account.AccountManager;
import com.jalvono.callback.JalvonoManager;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private StandInWebService server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
     * removes the intent it returns, so the value must be kept from the same call that was tested
     * for null.
     */
    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String nextScreen() {
        // getShortClassName gives the name relative to the package, such as
        // ".ui.activity.MainActivity"; removing the prefix leaves "MainActivity".
        return nextStarted().getComponent().getShortClassName().replace(".ui.activity.", "");
    }

    @Test
    public void welcomeMovesOnToAutoLoginWhichOffersTheLogin() {
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("AutoLoginActivity", nextScreen());
        // Welcome may finish itself after starting the next screen, so finishing is polled.
        waitFor(welcome::isFinishing);

        AutoLoginActivity autoLogin = Robolectric.setupActivity(AutoLoginActivity.class);
        click(autoLogin.findViewById(R.id.bt_login));
        assertEquals("LoginActivity", nextScreen());
    }

    @Test
    public void loginChecksTheFieldsAndRefusesWrongCredentials() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);

        // With an account but an empty password, the password message appears, so the password is
        // checked before the e-mail format.
        account.setText("owner");
        click(login.findViewById(R.id.bt_sure));
        assertEquals(login.getString(R.string.login_format_password_wrong), ShadowToast.getTextOfLatestToast());
        // A non-empty password moves the check on to the account, which fails because "owner" is
        // not an e-mail address.
        password.setText("wrong");
        click(login.findViewById(R.id.bt_sure));
        assertEquals(login.getString(R.string.login_format_email_wrong), ShadowToast.getTextOfLatestToast());

        account.setText(OWNER_EMAIL);
        click(login.findViewById(R.id.bt_sure));
        // A well-formed but wrong pair reaches the web service and fails, and role -1 shows no
        // session was set.
        waitFor(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, JalvonoManager.getInstance().getSessionRole());

        password.setText(OWNER_PASSWORD);
        click(login.findViewById(R.id.bt_sure));
        assertEquals("MainActivity", nextScreen());
        // A successful owner login leaves session role 0.
        assertEquals(0, JalvonoManager.getInstance().getSessionRole());
    }

    @Test
    public void autoLoginWithAStoredSessionOpensMain() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        Robolectric.setupActivity(AutoLoginActivity.class);
        assertEquals("MainActivity", nextScreen());
    }

    @Test
    public void theGridOfEachRoleOpensItsScreens() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        // Screens are listed in grid order, and the owner's grid offers eight entries.
        assertEquals("[AddJalvonoActivity, UserListActivity, OpenJalvonoActivity, AccessUserActivity, SettingsActivity, "
                + "InventoryKeyboxesActivity, ShopJalvonoActivity, OneTimeAccessActivity]", gridScreens());
        // newUser adds one account in the agents group and one in the guests group, and the later
        // sign-ins use "secret1" for both.
        newUser("Alan Agent", "agent@jalvono.test", "agents");
        newUser("Gina Guest", "guest@jalvono.test", "guests");

        signIn("agent@jalvono.test", "secret1");
        // An agent gets five entries and a guest four, each a subset of the owner's in the same
        // order.
        assertEquals("[UserListActivity, OpenJalvonoActivity, SettingsActivity, InventoryKeyboxesActivity, "
                + "OneTimeAccessActivity]", gridScreens());
        signIn("guest@jalvono.test", "secret1");
        assertEquals("[OpenJalvonoActivity, SettingsActivity, InventoryKeyboxesActivity, OneTimeAccessActivity]", gridScreens());
    }

    @Test
    public void logoutAfterConfirmingRemovesTheAccountAndReturnsToAutoLogin() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.tv_right));
        assertEquals("InfoActivity", nextScreen());

        // tv_left asks for confirmation first, and only the positive button logs out.
        click(main.findViewById(R.id.tv_left));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("AutoLoginActivity", nextScreen());
        assertTrue(main.isFinishing());
        // The stored account is gone, so no default account is left for auto login.
        assertEquals(null, AccountManager.getInstance().getDefaultAccount());
    }

    /**
     * A new MainActivity is built on each call so the grid reflects whoever is signed in. Each
     * position is clicked in turn and the launched screen recorded, giving a string such as
     * "[OpenJalvonoActivity, SettingsActivity, ...]".
     */
    private static String gridScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.grid);
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            screens.add(nextScreen());
        }
        return screens.toString();
    }
}
