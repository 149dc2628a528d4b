package com.jalvono.ui.activity;

import static com.jalvono.TestSupport.OWNER_EMAIL;
import static com.jalvono.TestSupport.click;
import static com.jalvono.TestSupport.OWNER_PASSWORD;
import static com.jalvono.TestSupport.signIn;
import static com.jalvono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.host.StandInWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest {

    private StandInWebService server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void infoShowsTheHelpPageOfTheRole() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        WebView webView = info.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL loaded, here a page from the app's
        // assets.
        assertEquals("file:///android_asset/info.html", shadowOf(webView).getLastLoadedUrl());
        // Tapping tv_left finishes the screen.
        click(info.findViewById(R.id.tv_left));
        assertTrue(info.isFinishing());
    }

    @Test
    public void shopOpensTheStorePage() {
        ShopJalvonoActivity shop = Robolectric.setupActivity(ShopJalvonoActivity.class);
        WebView webView = shop.findViewById(R.id.webView);
        assertEquals("https://www.store.example", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void syncAsksFirstThenSyncsTheBoxes() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings.findViewById(R.id.rl_sync_data));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The success toast comes only once the sync has finished, so the wait compares the latest
        // toast to the success string.
        waitFor(() -> settings.getString(R.string.setting_sync_data_successful).equals(ShadowToast.getTextOfLatestToast()));

        click(settings.findViewById(R.id.rl_change_password));
        assertEquals(SettingsChangeMyPasswordActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksBothFieldsThenChangesIt() {
        SettingsChangeMyPasswordActivity change = Robolectric.setupActivity(SettingsChangeMyPasswordActivity.class);
        EditText password = change.findViewById(R.id.et_password);
        EditText again = change.findViewById(R.id.et_password_again);

        // Only the first field is filled, so the empty-field message comes first.
        password.setText("newSecret");
        click(change.findViewById(R.id.tv_right));
        assertEquals(change.getString(R.string.settings_change_password_format_all_no_empty), ShadowToast.getTextOfLatestToast());

        // This differs from the first entry only in the case of its last letter, and it is still
        // refused as different.
        again.setText("newSecreT");
        click(change.findViewById(R.id.tv_right));
        assertEquals(change.getString(R.string.settings_change_password_format_different), ShadowToast.getTextOfLatestToast());

        again.setText("newSecret");
        click(change.findViewById(R.id.tv_right));
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.settings_change_modify_success), ShadowToast.getTextOfLatestToast());
        // The new password reaches the server record at index 0, the signed-in owner.
        assertEquals("newSecret", server.users().get(0).password);
    }
}
