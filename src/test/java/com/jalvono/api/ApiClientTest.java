/*
 * Exercises ApiClient against a StandInWebService started for each test; its base URL is set in
 * the jalvono.baseUrl system property before the client is fetched. Each call gets an Answer
 * observer, whose await idles the paused main looper until the call finishes and then checks the
 * callback ran on the main thread. Most tests log in as the service's first user and create a key
 * box with three timed-access windows. They then cover timed access, one-time access and agent
 * management, reading results back through the client and the service's own records.
 */
package com.jalvono.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalvono.bean.KeyBox;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.bean.Tas;
import com.jalvono.bean.UserInfo;
import com.jalvono.bean.response.AutoLoginResponse;
import com.jalvono.bean.response.BaseResponse;
import com.jalvono.host.StandInWebService;
import com.jalvono.utils.TimeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private StandInWebService server;
    private ApiClient client;
    private String email;

    @Before
    public void setUp() throws Exception {
        server = StandInWebService.start();
        System.setProperty("jalvono.baseUrl", server.baseUrl());
        client = ApiClient.getInstance();
        // The service's first user, whose password the tests also read from the service.
        email = server.users().get(0).email;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records what an observer is told, and on which thread. */
    private static class Answer<T> implements Observer<T> {
        /**
         * value holds the last onNext item; done is set by onError or onComplete; thread is where
         * onNext or onError ran.
         */
        T value;
        Throwable error;
        boolean done;
        Thread thread;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            value = t;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            thread = Thread.currentThread();
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }

        T await() throws InterruptedException {
            // Polls for up to 10 seconds, idling the main looper every 5 ms so results posted to
            // the main thread get delivered.
            for (long end = System.currentTimeMillis() + 10000; !done && System.currentTimeMillis() < end; ) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("observer not called", done);
            // A completion with no onNext or onError leaves thread null, so await expects at least
            // one of them.
            assertSame(getMainLooper().getThread(), thread);
            return value;
        }
    }

    private String login(String password) throws Exception {
        Answer<String> a = new Answer<>();
        client.login(email, password, a);
        // The login reply is a JSON string; only its access_token is returned.
        return new JSONObject(a.await()).getString("access_token");
    }

    private void assertOk(BaseResponse r) {
        // On failure, the server's msg becomes the assertion message.
        assertEquals(r.getMsg(), "ok", r.getResult());
    }

    @Test
    public void loginIsFormEncodedAndTokenGoesAsBearer() throws Exception {
        Answer<String> login = new Answer<>();
        client.login(email, server.users().get(0).password, login);
        JSONObject json = new JSONObject(login.await());
        assertTrue(json.getString("roles").contains("acct_premiums"));
        String token = json.getString("access_token");

        Answer<AutoLoginResponse> current = new Answer<>();
        client.getCurrentUser(token, current);
        assertEquals(email, current.await().getUsername());

        // characters that form encoding must escape
        Answer<BaseResponse> change = new Answer<>();
        client.changePassword(token, "a&b=c d+e%", change);
        assertOk(change.await());
        // A login with the new password only succeeds if the server stored it unchanged.
        assertNotNull(login("a&b=c d+e%"));
    }

    @Test
    public void refusedCallsReachOnError() throws Exception {
        Answer<String> login = new Answer<>();
        client.login(email, "wrong", login);
        login.await();
        // A wrong password reaches onError as an HTTP 400; a bad token gives 401, and onNext never
        // runs, so there is no value.
        assertEquals(400, ((HttpException) login.error).code());

        Answer<AutoLoginResponse> current = new Answer<>();
        client.getCurrentUser("not-a-token", current);
        assertNull(current.await());
        assertEquals(401, ((HttpException) current.error).code());
    }

    /**
     * A window for the given day, enabled, from startHour:15 to 20:45.
     */
    private static Tas window(int day, int startHour) {
        Tas tas = new Tas();
        tas.setDay_type("" + day);
        tas.setEnabled("Y");
        tas.setStart_hour(startHour);
        tas.setStart_minute(15);
        tas.setEnd_hour(20);
        tas.setEnd_minute(45);
        return tas;
    }

    /**
     * Creates a timed box with windows tas0 to tas2 for days 0 to 2, starting 6:15, 7:15 and 8:15,
     * then returns the first box listed for type 0, which carries the id the service assigned.
     */
    private KeyBox createBox(String token) throws Exception {
        KeyBox box = new KeyBox();
        box.setDevice_mac("C8FD19A0B1C2");
        box.setLock_key("0A1B2C");
        box.setDigital_password("4321");
        box.setAddress("12 Elm Street");
        box.setIs_timed_access("Y");
        Map<String, Tas> tas = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            tas.put("tas" + i, window(i, 6 + i));
        }
        box.setTas(tas);
        Answer<BaseResponse> created = new Answer<>();
        client.createInventory(token, box, created);
        assertOk(created.await());

        Answer<ArrayList<KeyBox>> list = new Answer<>();
        client.getInventoryByType(0, token, list);
        return list.await().get(0);
    }

    @Test
    public void keyBoxGoesWithItsWindowsAndOpensWithItsLockKey() throws Exception {
        String token = login(server.users().get(0).password);
        KeyBox box = createBox(token);
        assertEquals("Y", box.getIs_timed_access());
        for (int i = 0; i < 3; i++) {
            Tas tas = box.getTas().get("tas" + i);
            assertEquals("" + i, tas.getDay_type());
            assertEquals(6 + i, tas.getStart_hour());
            assertEquals(45, tas.getEnd_minute());
        }

        Answer<BaseResponse> update = new Answer<>();
        // Replaces the day-1 window with one starting at 10; the service's record for tas1 then
        // reads 10:15.
        client.updateInventoryTimeAccess(token, box, window(1, 10), update);
        assertOk(update.await());
        StandInWebService.Window saturday = server.boxes().get(0).tas.get("tas1");
        assertEquals(10, saturday.start_hour);
        assertEquals(15, saturday.start_minute);

        Answer<BaseResponse> okl = new Answer<>();
        client.createOkl(token, 0x1234, box.getDevice_mac(), okl);
        // The msg is a decimal number whose XOR with the 0x1234 sent gives the lock key 0A1B2C
        // read as hex; worked: 0x0A1B2C ^ 0x1234 = 0x0A0918, so the msg is 657688.
        assertEquals(0x0A1B2C, Integer.parseInt(okl.await().getMsg()) ^ 0x1234);
    }

    @Test
    public void oneTimeAccessOpensWithItsCodeAndCloses() throws Exception {
        String token = login(server.users().get(0).password);
        KeyBox box = createBox(token);
        String today = TimeUtils.FORMAT_DATE_ALT.format(new Date());
        // 86400000 ms is one day, so the access runs from today 00:00 to tomorrow 23:59 and is
        // valid now.
        String tomorrow = TimeUtils.FORMAT_DATE_ALT.format(new Date(System.currentTimeMillis() + 86400000L));
        Answer<BaseResponse> created = new Answer<>();
        client.createOneTimeAccess(token, box.getId(), server.users().get(0).id, "8080",
                today, 0, 0, tomorrow, 23, 59, created);
        assertOk(created.await());

        Answer<ArrayList<OneTimeAccess>> valid = new Answer<>();
        client.getOneTimeAccessesByType(0, token, "0", "10", "valid", valid);
        OneTimeAccess ota = valid.await().get(0);
        assertEquals("8080", ota.getCode());

        Answer<BaseResponse> wrongCode = new Answer<>();
        client.requestOneTimeAccess(token, ota.getId(), ota.getDevice_mac(), "8081", 77, wrongCode);
        // A wrong code comes back as a normal reply with result "error", not through onError.
        assertEquals("error", wrongCode.await().getResult());
        Answer<BaseResponse> open = new Answer<>();
        client.requestOneTimeAccess(token, ota.getId(), ota.getDevice_mac(), "8080", 77, open);
        // With the right code the msg is the lock key XOR 77: 0x0A1B2C ^ 0x4D = 0x0A1B61, so the
        // msg is 662369.
        assertEquals(0x0A1B2C, Integer.parseInt(open.await().getMsg()) ^ 77);

        Answer<BaseResponse> close = new Answer<>();
        client.closeOneTimeAccess(token, ota.getId(), "All fine", close);
        assertOk(close.await());
        Answer<OneTimeAccess> closed = new Answer<>();
        client.getClosedOneTimeAccess(token, ota.getId(), closed);
        // Closing stores the feedback text, which the closed access returns.
        assertEquals("All fine", closed.await().getFeedback());
        Answer<OneTimeAccess> byId = new Answer<>();
        client.getOneTimeAccess(token, ota.getId(), byId);
        assertEquals(ota.getId(), byId.await().getId());
    }

    @Test
    public void ownerEnablesABoxForAnAgentAndDeletesHim() throws Exception {
        String token = login(server.users().get(0).password);
        KeyBox box = createBox(token);
        Answer<BaseResponse> created = new Answer<>();
        client.createUser(token, "Al Agent", "5550199", "al@jalvono.test", "pw", "agents", "Al's", "5550198", created);
        // The new user's id comes back as the reply's msg.
        String agentId = created.await().getMsg();

        Answer<BaseResponse> enable = new Answer<>();
        client.updateInventoryAccess(token, agentId, box.getId(), box.getDevice_mac(), "Y", enable);
        assertOk(enable.await());
        Answer<ArrayList<KeyBox>> boxes = new Answer<>();
        client.getUserInventory(token, agentId, boxes);
        // After enabling, the agent's inventory lists the box with enabled "Y".
        assertEquals("Y", boxes.await().get(0).getEnabled());

        Answer<BaseResponse> deleted = new Answer<>();
        client.deleteUser(token, agentId, deleted);
        assertOk(deleted.await());
        Answer<ArrayList<UserInfo>> users = new Answer<>();
        client.getUsers(token, users);
        // The agent was the only user created in this test, so after the deletion the owner's user
        // list is empty.
        assertTrue(users.await().isEmpty());
    }
}
