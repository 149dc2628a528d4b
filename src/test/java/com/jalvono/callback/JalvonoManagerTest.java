/*
 * Runs JalvonoManager under Robolectric against a StandInWebService and, in one test, a
 * StandInLock. The recorder listener turns callbacks into names in events, kept in arrival order,
 * or into the latest payload in results under a fixed key. Tests start asynchronous calls and poll
 * these with waitFor, while search results are read straight away. Clearing the singleton fields
 * of JalvonoManager and AccountManager by reflection mimics a process restart.
 */
package com.jalvono.callback;

import static com.jalvono.TestSupport.OWNER_EMAIL;
import static com.jalvono.TestSupport.OWNER_PASSWORD;
import static com.jalvono.TestSupport.createBox;
import static com.jalvono.TestSupport.newUser;
import static com.jalvono.TestSupport.signIn;
import static com.jalvono.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.clj.fastble.data.BleDevice;
import com.jalvono.TestSupport;
import com.jalvono.account.AccountListener;
import com.jalvono.account.AccountManager;
import com.jalvono.account.Account;
import com.jalvono.api.ApiClient;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.bean.UserInfo;
import com.jalvono.bean.response.BaseResponse;
import com.jalvono.host.StandInLock;
import com.jalvono.host.StandInWebService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JalvonoManagerTest {

    /**
     * Started per test in setUp and stopped in tearDown; one test stops it early so the next
     * request fails.
     */
    private StandInWebService server;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback overwrites its key, so a second search replaces the first one's result.
     */
    private final Map<String, Object> results = new HashMap<>();

    /**
     * Only these callbacks leave a trace. Status callbacks are prefixed so a test can wait for one
     * status, such as reply 12.
     */
    private final DeviceEventAdapter recorder = new DeviceEventAdapter() {
        @Override public void onAutoLoginSuccess() { events.add("autoLogin"); }
        @Override public void onGetUserInfosSuccess(ArrayList<UserInfo> userInfos) { events.add("users"); }
        @Override public void onSearchUserInfosResult(ArrayList<UserInfo> userInfos) { results.put("userSearch", userInfos); }
        @Override public void onGetInventorysSuccess(ArrayList<KeyBox> keyBoxes) { results.put("boxes", keyBoxes); }
        @Override public void onSearchKeyBoxesResult(ArrayList<KeyBox> keyBoxes) { results.put("boxSearch", keyBoxes); }
        @Override public void onValidOtaRefreshed(ArrayList<OneTimeAccess> accesses) { events.add("otas"); }
        @Override public void onSearchValidOtaResult(ArrayList<OneTimeAccess> accesses) { results.put("otaSearch", accesses); }
        @Override public void onUpdateAccessUserDetailSuccess(KeyBox keyBox) { events.add("accessOk"); }
        @Override public void onUpdateAccessUserDetailFailed() { events.add("accessFailed"); }
        @Override public void onUpdateKeyBoxConnected(BleDevice device) { results.put("device", device); }
        @Override public void onUpdateKeyBoxSessionKey(String sessionKey) { results.put("key", sessionKey); }
        @Override public void onUpdateKeyBoxReply(String status) { events.add("reply " + status); }
        @Override public void onUpdateKeyBoxInvalidReply(String status) { events.add("invalid " + status); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds the recorder to whatever instance getInstance gives, so after restartManager the new
     * instance is the one listened to.
     */
    private JalvonoManager manager() {
        JalvonoManager manager = JalvonoManager.getInstance();
        manager.addListener(recorder);
        return manager;
    }

    /**
     * Nulls the static instance field of both singletons, so the next getInstance builds new
     * objects and anything still known afterwards was not held in the old ones.
     */
    private static void restartManager() throws Exception {
        for (Class<?> type : new Class<?>[]{JalvonoManager.class, AccountManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void roleComesFromTheLoginRolesAndTheSessionOutlivesARestart() throws Exception {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        // The owner's role is 0, an agent's role is 1, and logout sets it to -1.
        assertEquals(0, JalvonoManager.getInstance().getSessionRole());
        newUser("Alan Agent", "agent@jalvono.test", "agents");

        restartManager();
        // Role 0 comes back on a fresh instance before any new sign-in.
        assertEquals(0, JalvonoManager.getInstance().getSessionRole());
        // autoLogin on the fresh instance must still reach onAutoLoginSuccess.
        manager().autoLogin();
        waitFor(() -> events.contains("autoLogin"));

        // Cleared again so the agent's sign-in starts with no in-memory session.
        restartManager();
        signIn("agent@jalvono.test", "secret1");
        assertEquals(1, JalvonoManager.getInstance().getSessionRole());
    }

    @Test
    public void logoutRemovesTheAccountAndTellsItsListeners() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        AccountManager.getInstance().addListener(new AccountListener() {
            @Override public void onAccountRemoving() { events.add("removing"); }
            @Override public void onAccountRemoved(Account account) { events.add("removed " + account.getEmail()); }
        });
        JalvonoManager.getInstance().logout();
        assertEquals(-1, JalvonoManager.getInstance().getSessionRole());
        // The exact string fixes the order, removing before removed, and shows that the recorder
        // added nothing, since manager() is not called here.
        assertEquals("[removing, removed " + OWNER_EMAIL + "]", events.toString());
        assertNull(AccountManager.getInstance().getDefaultAccount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchesFilterUsersBoxesAndAccesses() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        UserInfo guest = newUser("Gina", "gina@jalvono.test", "guests");
        newUser("Tom", "tom@jalvono.test", "guests");
        manager().getUserInfos();
        waitFor(() -> events.contains("users"));
        // Read without waiting: the search works on the list that getUserInfos loaded and answers
        // at once.
        manager().searchUserInfos("gina");
        assertEquals("[gina@jalvono.test]", emails((List<UserInfo>) results.get("userSearch")));

        createBox(server, "AA:BB:CC:00:00:01", "123456", "1 Elm Street");
        createBox(server, "AA:BB:CC:00:00:02", "123456", "9 Oak Road");
        manager().getInventorys();
        waitFor(() -> results.containsKey("boxes"));
        // Lower-case cc:00:00:02 still finds the box whose MAC ends in CC:00:00:02.
        manager().searchKeyBoxes("cc:00:00:02");
        List<KeyBox> found = (List<KeyBox>) results.get("boxSearch");
        assertEquals(1, found.size());
        assertEquals("9 Oak Road", found.get(0).getAddress());

        int boxId = ((List<KeyBox>) results.get("boxes")).get(0).getId();
        String today = com.jalvono.utils.TimeUtils.FORMAT_DATE_ALT.format(new java.util.Date());
        // Tomorrow is now plus 86,400,000 ms, that is 24 hours, in the same format.
        String tomorrow = com.jalvono.utils.TimeUtils.FORMAT_DATE_ALT.format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // A one-slot array lets the lambda hand back the response.
        BaseResponse[] created = new BaseResponse[1];
        // The access runs from today 00:00 to tomorrow 23:59 for the guest on the first listed
        // box.
        ApiClient.getInstance().createOneTimeAccess(AccountManager.getInstance().getDefaultAccount().getAccessToken(), boxId, guest.getId(), "123456",
                today, 0, 0, tomorrow, 23, 59, observer(r -> created[0] = r));
        waitFor(() -> created[0] != null);
        // Loads the valid accesses, which searchOta then filters synchronously.
        manager().showOtaList("0", "15", 0, true);
        waitFor(() -> events.contains("otas"));
        manager().searchOta("Elm", 0);
        assertEquals(1, ((List<OneTimeAccess>) results.get("otaSearch")).size());
        // A miss replaces the earlier result with an empty list.
        manager().searchOta("Nowhere", 0);
        assertEquals(0, ((List<OneTimeAccess>) results.get("otaSearch")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSignInWithNoBoxesFindsNoneOfTheBoxesOfTheSignInBefore() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        newUser("Gina", "gina@jalvono.test", "guests");
        createBox(server, "AA:BB:CC:00:00:01", "123456", "1 Elm Street");
        manager().getInventorys();
        waitFor(() -> results.containsKey("boxes"));

        // Signs in as the guest without restarting the manager and without loading the inventory.
        signIn("gina@jalvono.test", "secret1");
        // An empty query finds nothing, so the owner's loaded boxes did not carry over to this
        // sign-in.
        manager().searchKeyBoxes("");
        assertEquals(0, ((List<KeyBox>) results.get("boxSearch")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAccessUpdateFlipsAndFlipsBackWhenRefused() {
        signIn(OWNER_EMAIL, OWNER_PASSWORD);
        UserInfo guest = newUser("Gina", "gina@jalvono.test", "guests");
        createBox(server, "AA:BB:CC:00:00:01", "123456", "1 Elm Street");
        manager().getInventorys();
        waitFor(() -> results.containsKey("boxes"));
        KeyBox box = ((List<KeyBox>) results.get("boxes")).get(0);
        // Starts from disabled so the update has a visible flip to Y.
        box.setEnabled("N");

        manager().updateAccessUserDetail(guest, box);
        // Checked before waiting: the box is flipped locally before the server answers.
        assertEquals("Y", box.getEnabled());
        waitFor(() -> events.contains("accessOk"));
        assertEquals("Y", server.boxAccesses().get(0).enabled);

        // With the server gone the same update fails, and the box must end at Y again.
        server.stop();
        manager().updateAccessUserDetail(guest, box);
        waitFor(() -> events.contains("accessFailed"));
        assertEquals("Y", box.getEnabled());
    }

    @Test
    public void theSessionKeyComesFromTheLockAndRepliesAreCheckedAgainstIt() {
        // The shadow adapter is switched on, and the lock answers at this MAC with key 123456.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInLock lock = StandInLock.install("11:22:33:44:55:66", "JALVONO", "123456");
        try {
            signIn(OWNER_EMAIL, OWNER_PASSWORD);
            manager().scanAndConnectKeyBox("11:22:33:44:55:66");
            // Advances the main looper six seconds so that delayed work posted while scanning can
            // run.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            waitFor(() -> results.containsKey("device"));
            BleDevice device = (BleDevice) results.get("device");

            // SESSION takes no arguments, and the key in the reply is eight characters long.
            manager().writeKeyBoxBle(device, RequestCommand.SESSION, null);
            waitFor(() -> results.containsKey("key"));
            String key = (String) results.get("key");
            assertEquals(8, key.length());

            // The arguments are the session key, the lock's current key 123456 and the new
            // password.
            manager().writeKeyBoxBle(device, RequestCommand.DIGITAL_PASSWORD, new String[]{key, "123456", "654321"});
            waitFor(() -> events.contains("reply 12"));
            assertEquals("654321", lock.getDigitalPassword());

            // A wrong current key, 999999, draws status 06 as invalid and leaves the lock key
            // unchanged.
            manager().writeKeyBoxBle(device, RequestCommand.REKEY, new String[]{key, "999999", "111111"});
            waitFor(() -> events.contains("invalid 06"));
            assertNotEquals("111111", lock.getLockKey());
        } finally {
            // The lock is removed in finally and the looper drained, so the lock cannot outlive a
            // failing test.
            lock.remove();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Joins the emails in list order into one string for a compact comparison.
     */
    private static String emails(List<UserInfo> users) {
        List<String> emails = new ArrayList<>();
        for (UserInfo user : users) {
            emails.add(user.getEmail());
        }
        return emails.toString();
    }

    /**
     * Passes each item to onNext and turns an error into an AssertionError instead of dropping it.
     */
    private static <T> Observer<T> observer(java.util.function.Consumer<T> onNext) {
        return new Observer<T>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(T t) { onNext.accept(t); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        };
    }
}
