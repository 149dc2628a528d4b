package com.jalvono;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanner;
import com.jalvono.account.AccountManager;
import com.jalvono.api.ApiClient;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.UserInfo;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.callback.JalvonoManager;
import com.jalvono.database.KeyBoxDao;
import com.jalvono.host.StandInWebService;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: a fresh stand-in web service and fresh app singletons for each
 * test, signing in, and waiting on the paused main looper and RxJava's io threads.
 */
public final class TestSupport {

    public static final String OWNER_EMAIL = "owner@jalvono.test";
    public static final String OWNER_PASSWORD = "Owner#2024";

    private TestSupport() {
    }

    /**
     * Starts a new stand-in web service and points the app at it; the app's singletons of the last
     * test go.
     */
    public static StandInWebService startApp() throws Exception {
        // The singletons kept from the last test are dropped below, so the next use builds them
        // afresh.
        StandInWebService server = StandInWebService.start();
        System.setProperty("jalvono.baseUrl", server.baseUrl());
        setStatic(ApiClient.class, "instance", null);
        setStatic(AccountManager.class, "instance", null);
        setStatic(JalvonoManager.class, "instance", null);
        ((Map<?, ?>) getStatic(KeyBoxDao.class, "instances")).clear();
        // A scan left running by the last test is stopped, and the connection map is emptied so no
        // device reads as connected.
        BleScanner.getInstance().stopScan();
        Field connections = BleManager.class.getDeclaredField("connections");
        connections.setAccessible(true);
        ((Map<?, ?>) connections.get(BleManager.getInstance())).clear();
        return server;
    }

    /** Signs in through the controller, as the login screen does. */
    public static void signIn(String email, String password) {
        // A one-element array works as a flag the listener can set, since a captured local must
        // stay effectively final.
        boolean[] done = new boolean[1];
        DeviceEventAdapter listener = new DeviceEventAdapter() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }
        };
        JalvonoManager.getInstance().addListener(listener);
        JalvonoManager.getInstance().login(email, password);
        waitFor(() -> done[0]);
        // Removed after success so later logins do not reach this listener.
        JalvonoManager.getInstance().removeListener(listener);
    }

    /**
     * Taps a view as a user would: ButterKnife ignores a tap until the main looper has run the
     * re-enabling of its last one (a static flag, which a test that ended before that leaves
     * off), so the flag is set and the looper idled around the tap.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            setStatic(DebouncingOnClickListener.class, "enabled", true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates a user through the controller as the signed-in owner or agent, with password secret1. */
    public static UserInfo newUser(String name, String email, String role) {
        UserInfo u = new UserInfo();
        u.setName(name);
        u.setPhone("5550" + name.length());
        u.setEmail(email);
        u.setPassword("secret1");
        u.setRole(role);
        // Only agents get an office name and phone; other roles get null.
        u.setOffice_name("agents".equals(role) ? "Office of " + name : null);
        u.setOffice_phone("agents".equals(role) ? "5559999" : null);
        JalvonoManager.getInstance().createUserInfo(u);
        // The controller fills in the id on u itself, so waiting on u shows the create has
        // finished.
        waitFor(() -> u.getId() != null);
        return u;
    }

    /**
     * Registers a box through the controller as the signed-in owner, as the add screen does; it
     * comes back with the id and serial the web service gave it.
     */
    public static KeyBox createBox(StandInWebService server, String mac, String lockKey, String address) {
        KeyBox box = new KeyBox();
        box.setDevice_mac(mac);
        box.setLock_key(lockKey);
        box.setDigital_password("123456");
        box.setAddress(address);
        box.setIs_timed_access("N");
        box.setTas(new HashMap<>());
        // The count is taken before the create, so the new box is expected at index count.
        int count = server.boxes().size();
        JalvonoManager.getInstance().createInventoryKeybox(box);
        waitFor(() -> server.boxes().size() == count + 1);
        box.setId(server.boxes().get(count).id);
        box.setSn(server.boxes().get(count).sn);
        return box;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each pass idles the main looper because results from the io threads
        // run only then, and the 10 ms sleep leaves those threads time to work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver, so only static fields can be read this way.
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields only, as for getStatic.
        field.set(null, value);
    }
}
