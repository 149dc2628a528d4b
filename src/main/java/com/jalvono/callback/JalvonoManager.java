/*
 * Acts as the single shared hub between the app's screens and three back ends: the REST client,
 * the local account store and keybox database, and Bluetooth keyboxes reached through BleManager.
 * The network and Bluetooth operations return nothing. They report progress through the registered
 * DeviceEventAdapter listeners, usually as a Start event followed by a Success or Failed event.
 * Most server calls first require a session whose role type is not -1. login then syncData
 * establish that session, or it is restored from the stored default account and checked by
 * autoLogin. Each Bluetooth flow (update, add, open) runs scan, connect, enable notify, write a
 * SESSION frame to derive a session key, then send further command frames. All three flows share
 * one nonce and key pair.
 */
package com.jalvono.callback;

import android.bluetooth.BluetoothGatt;


import com.annimon.stream.Stream;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRule;
import com.jalvono.api.ApiClient;
import com.jalvono.bean.ActivityBean;
import com.jalvono.bean.ActivityInfoBean;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.bean.Tas;
import com.jalvono.bean.UserInfo;
import com.jalvono.bean.response.AutoLoginResponse;
import com.jalvono.bean.response.BaseResponse;
import com.jalvono.database.KeyBoxDao;
import com.jalvono.exception.ServiceException;
import com.jalvono.account.AccountManager;
import com.jalvono.account.Account;
import com.jalvono.utils.DebugConfig;
import com.jalvono.utils.StringUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class JalvonoManager {

    private static final String TAG = JalvonoManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; every caller then works on this one object, so all cached
     * lists, the session and the listener set below are shared app-wide.
     */
    private static JalvonoManager instance = null;

    /**
     * Cache of users from getUsers, searched in memory by searchUserInfos and
     * searchUserInfosLocal; getUserInfos and refreshUserInfos replace the list object, while
     * createUserInfo and deleteUserInfo add to or remove from it in place.
     */
    private ArrayList<UserInfo> userInfos = new ArrayList<>();               //用户列表
    /**
     * Keyed by user id; getAccessUserDetail stores an entry here only when the server returns a
     * non-empty list, and logout leaves this map untouched.
     */
    private Map<String, ArrayList<KeyBox>> keyBoxesByUser = new ConcurrentHashMap<>();  //一个用户下的keybox对象集合
    /**
     * Current inventory of keyboxes: replaced as a whole by syncData, getInventorys and
     * settingSyncData, edited in place by the update methods, searched by searchKeyBoxes and
     * searchInventory, and reset to an empty list by logout.
     */
    private ArrayList<KeyBox> keyBoxes = new ArrayList<>();                   //所有keybox对象集合

    /**
     * The three OneTimeAccess lists keep their object identity: showOtaList clears and refills
     * them in place, so a listener that kept a reference from an earlier callback sees later pages
     * and refreshes.
     */
    private ArrayList<OneTimeAccess> validAccesses = new ArrayList<>();                //有效的一次性访问
    private ArrayList<OneTimeAccess> closedAccesses = new ArrayList<>();                //已关闭的一次性访问
    private ArrayList<OneTimeAccess> expiredAccesses = new ArrayList<>();              //过期的的一次性访问

    /**
     * Hex string written by every SESSION write in writeKeyBoxBle, writeAddKeyBox and
     * writeOpenKeyBox, and read back when the keybox answers; a second SESSION write in any flow
     * overwrites the nonce the first one is waiting on.
     */
    private String sessionNonce = "";
    /**
     * Derived from the keybox's SESSION reply XOR sessionNonce; later non-session replies count as
     * valid only when their payload equals this string.
     */
    private String sessionKey = "";

    private AccountManager storage = AccountManager.getInstance();
    /**
     * Initialised from the stored default account when the singleton is built, so a login saved
     * earlier is present after a restart and autoLogin can check it; null when storage has no
     * default account.
     */
    private Account session = storage.getDefaultAccount();
    /**
     * Null until the first addDisposable and again after disposeAll; holds the subscriptions of
     * most API calls so they can be cancelled together.
     */
    private CompositeDisposable disposables;

    /**
     * Copy-on-write set: each notification loop iterates over a snapshot, so a listener may add or
     * remove listeners from inside a callback without disturbing the loop, and adding the same
     * listener twice has no effect.
     */
    private Set<DeviceEventAdapter> listeners = new CopyOnWriteArraySet<>();

    /**
     * Double-checked creation: the unsynchronised null test avoids locking once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two managers.
     */
    public static JalvonoManager getInstance() {
        if (instance == null) {
            synchronized (JalvonoManager.class) {
                if (instance == null) {
                    instance = new JalvonoManager();
                }
            }
        }
        return instance;
    }

    public Set<DeviceEventAdapter> getListeners() {
        // Returns the live set rather than a copy, so anything added or removed through it changes
        // which listeners receive later events.
        return listeners;
    }

    public void addListener(DeviceEventAdapter listener){
        listeners.add(listener);
    }

    public void removeListener(DeviceEventAdapter listener){
        listeners.remove(listener);
    }

    public void saveSession(Account session) {
        // Only writes to the account store; the in-memory session field is not changed, so guarded
        // methods keep using whatever session was already set.
        this.storage.addAccount(session);
    }


    public void deleteSession(Account session) {
        this.storage.removeAccount(session);
    }

    //保存一个Disposable对象到compositeDisposable集合中,统一管理
    public void addDisposable(Disposable disposable) {
        // Created on demand because disposeAll sets the field to null; a disposed
        // CompositeDisposable would immediately dispose anything added to it later, so a fresh one
        // is needed after each disposeAll.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    //取消所有订阅
    public void disposeAll() {
        if (disposables != null) {
            // Cancels every tracked subscription; their observers get no further callbacks, so
            // listeners may be left with a Start event that has no matching Success or Failed.
            disposables.dispose();
        }
        // Dropping the disposed container makes the next addDisposable start a new one instead of
        // reusing a dead one.
        disposables = null;
    }

    //获取当前session的角色，没有session时返回-1
    public int getSessionRole() {
        // Role types come from login: 0 for acct_premiums, 1 for agents, 2 for guests, and -1 when
        // no known role matched; -1 is also returned with no session, so callers cannot tell the
        // two cases apart.
        return session != null ? session.getRoleType() : -1;
    }


    /**
     * @param username
     * @param password
     * @Description: 执行登录操作
     */
    public void login(final String username, final String password) {
        // Login is two network steps: this call gets a token and roles, then syncData fetches the
        // keybox inventory and only then stores the session and fires onLoginSuccess; a failure in
        // either step fires its own failure event.
        for (DeviceEventAdapter listener : getListeners()) {
            listener.onLoginStart();
        }

        // The disposable is registered so disposeAll can cancel a login in progress.
        ApiClient.getInstance().login(username, password, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(Object o) {
                // The login endpoint's result arrives as a raw JSON string and is parsed by hand
                // below.
                handle((String) o);
            }

            public void handle(String t) {
                // A fresh Account is made before parsing, so session is non-null while the token
                // is checked; every failure path below goes through onError, which sets it back to
                // null.
                session = new Account(username);

                try {
                    JSONObject jsonObj = new JSONObject(t);
                    String token = jsonObj.getString("access_token"); //授权码
                    String roles = jsonObj.getString("roles");

                    // Roles are matched by substring in a fixed priority. For example, roles text
                    // ["guests","agents"] gives agents and 1, because agents is tested before
                    // guests. Text with none of the three names leaves role -1 and an empty name;
                    // syncData still runs, but the stored session then fails every role check in
                    // the guarded methods.
                    String roleName = "";
                    int role = -1;
                    if (roles.contains("acct_premiums")) {
                        roleName = "acct_premiums";
                        role = 0;
                    } else if (roles.contains("agents")) {
                        roleName = "agents";
                        role = 1;
                    } else if (roles.contains("guests")) {
                        roleName = "guests";
                        role = 2;
                    }
                    // An empty token is treated like a parse error, so listeners receive
                    // onLoginFailed instead of a sync being started with no credentials.
                    if (!StringUtils.isEmpty(token)) {
                        syncData(token, roleName, role);
                    } else {
                        onError(new JSONException("empty access_token"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calls the same observer's onError directly, which logs, clears the session
                    // and notifies onLoginFailed, so JSON errors and network errors look the same
                    // to listeners.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                DebugConfig.error(TAG, "login onError " + e.toString());
                session = null;
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onLoginFailed();
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * @param token
     * @param roleName
     * @param role
     * @Description: 登录成功按角色获取所有的keybox列表
     */
    private void syncData(final String token, final String roleName, final int role) {
        // Runs only from login's success path with the freshly parsed token and role, before those
        // values have been stored on the session.
        for (DeviceEventAdapter listener : getListeners()) {
            listener.onSyncDataStart();
        }

        // The role type chooses which inventory the server returns, so a login with role -1
        // requests the inventory with that value.
        ApiClient.getInstance().getInventoryByType(role, token, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(Object o) {
                handle((ArrayList<KeyBox>) o);
            }

            public void handle(ArrayList<KeyBox> t) {
                DebugConfig.info(TAG, "syncData " + t.toString());

                // This local variable shadows the field; it holds the previously stored default
                // account, which is removed so the new login replaces it instead of sitting beside
                // it.
                Account session = storage.getDefaultAccount();
                if (session != null) {
                    storage.removeAccount(session);
                }
                // The token and role are written only after the inventory request has succeeded,
                // so a failed sync leaves no half-filled account in storage.
                JalvonoManager.this.session.setAccessToken(token);
                JalvonoManager.this.session.setRole(roleName);
                JalvonoManager.this.session.setRoleType(role);

                // The order matters: the account is added, saved and made the default before it is
                // read back, so the field afterwards holds whatever object the store reports as
                // default.
                storage.addAccount(JalvonoManager.this.session);
                JalvonoManager.this.session.save();
                storage.setDefaultAccount(JalvonoManager.this.session);

                JalvonoManager.this.session = storage.getDefaultAccount();

                // onLoginSuccess fires before keyBoxes is assigned below, so a listener that reads
                // the inventory inside this callback still sees the previous list.
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onLoginSuccess();
                }

                JalvonoManager.this.keyBoxes = t;
                // An empty inventory still replaces keyBoxes but skips the database; unlike
                // getInventorys and settingSyncData, no clearAll runs here, so rows from an
                // earlier account stay unless insertAll overwrites them.
                if (t.size() > 0) {
                    try {
                        KeyBoxDao.getInstance(JalvonoManager.this.session).insertAll(keyBoxes);
                    } catch (ServiceException e) {
                        // A database failure is only printed; the login still counts as successful
                        // and the in-memory list is already set.
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onError(Throwable e) {
                DebugConfig.info(TAG, "syncData " + e.toString());
                // Clears the session even though the token request succeeded; storage was not
                // modified yet, so the previous default account is still stored.
                session = null;

                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onSyncDataFailed();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * @Description: 执行自动登录操作，根据token获取当前用户的基本信息，如果用户名相同是自动登录有效的
     */
    public void autoLogin() {
        // With no usable session nothing is sent and no listener is told anything, unlike most
        // guarded methods here, which fire a failure event.
        if (session != null && session.getRoleType() != -1) {
            DebugConfig.info(TAG, "aotuLogin Start ");
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onAutoLoginStart();
            }

            ApiClient.getInstance().getCurrentUser(session.getAccessToken(), new Observer() {
                // This subscription is not passed to addDisposable, so disposeAll does not cancel
                // an auto-login in progress.
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "aotuLogin onSubscribe");
                }

                @Override
                public void onNext(Object o) {
                    handle((AutoLoginResponse) o);
                }

                public void handle(AutoLoginResponse t) {
                    DebugConfig.info(TAG, "aotuLogin onNext " + t.toString());

                    String username = t.getUsername();

                    // The token counts as valid only if the server's username equals the email
                    // stored on the session, compared exactly and case-sensitively; an empty or
                    // different name fires onAutoLoginFailed, but the session is kept.
                    if (!StringUtils.isEmpty(username) && session.getEmail().equals(username)) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onAutoLoginSuccess();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onAutoLoginFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "aotuLogin onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onAutoLoginFailed();
                    }
                }

                @Override
                public void onComplete() {
                    DebugConfig.info(TAG, "aotuLogin onNext onComplete");
                }
            });
        }
    }

    /**
     * @Description: 执行退出操作
     */
    public void logout() {
        // Removes the stored account and clears the session and keybox cache; the user list,
        // per-user keybox map, OneTimeAccess lists, keybox database rows and pending subscriptions
        // are left as they are.
        if (session != null && session.getRoleType() != -1) {
            storage.removeAccount(session);
            session = null;
            keyBoxes = new ArrayList<>();
        }
    }


    /**
     * @Description: 获取用户列表，如果session存在
     */
    public void getUserInfos() {
        // Fetches the full user list for the session's token and makes it the in-memory cache that
        // the search methods filter.
        if (session != null && session.getRoleType() != -1) {
            DebugConfig.info(TAG, "getUserInfosStart ");
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onGetUserInfosStart();
            }

            ApiClient.getInstance().getUsers(session.getAccessToken(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "getUserInfos onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<UserInfo>) o);
                }

                public void handle(ArrayList<UserInfo> t) {
                    DebugConfig.info(TAG, "getUserInfos onNext " + t.toString());
                    // The old list object is emptied before the reference is replaced, so a
                    // listener still holding the list from an earlier callback sees it become
                    // empty; the new server list object is both the cache and what listeners
                    // receive.
                    userInfos.clear();
                    userInfos = t;
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onGetUserInfosSuccess(t);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "getUserInfos onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onGetUserInfosFailed();
                    }
                }

                @Override
                public void onComplete() {
                    DebugConfig.info(TAG, "getUserInfos onNext onComplete");
                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onGetUserInfosFailed();
            }
        }
    }

    /**
     * @param searchKey
     * @Description: 在本地内存中查找用户，对象保存在userInfos的集合中
     */
    public void searchUserInfos(String searchKey) {
        if (session != null && session.getRoleType() != -1) {
            // Case-sensitive substring match on name or email over the cached users only; an empty
            // searchKey matches every user because String.contains of an empty string is true.
            List<UserInfo> searchList = Stream.of(userInfos)
                    .filter(
                            u -> u.getName().contains(searchKey) || u.getEmail().contains(searchKey)
                    )
                    .toList();

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchUserInfosResult((ArrayList<UserInfo>) searchList);
            }
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchUserInfosFailed();
            }
        }
    }


    /**
     * @param userinfo
     * @Description: 删除用户
     */
    public void deleteUserInfo(final UserInfo userinfo) {
        // Deletes on the server by user id and removes the user from the cache only after the
        // server replies ok.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onDeleteUserInfoStart();
            }

            ApiClient.getInstance().deleteUser(session.getAccessToken(), userinfo.getId(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "deleteUserInfo onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "deleteUserInfo onNext " + t.toString());
                    if (t.getResult().equals("ok")) {
                        // Removal uses UserInfo.equals, so the argument must equal an element of
                        // the cache for the local list to shrink; listeners get the cache list
                        // itself.
                        userInfos.remove(userinfo);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onDeleteUserInfoSuccess(userInfos);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            // Delete, update and unexpected server replies share
                            // onUserInfoChangeFailed, so a listener cannot tell which operation
                            // failed from this event.
                            listener.onUserInfoChangeFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "deleteUserInfo onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onUserInfoChangeFailed();
                    }
                }

                @Override
                public void onComplete() {
                    DebugConfig.info(TAG, "deleteUserInfo onNext onComplete");
                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUserInfoChangeFailed();
            }
        }
    }

    /**
     * @param userInfo
     * @Description: 修改用户信息
     */
    public void updateUserInfo(UserInfo userInfo, final int editItem, final String editValue) {
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateUserInfoStart();
            }

            // single() requires exactly one cached user with this id; with none or several it
            // throws here, after onUpdateUserInfoStart has fired and before any request is sent.
            final UserInfo existUser = Stream.of(userInfos).filter(e -> e.getId().equals(userInfo.getId())).single();

            String editField = "";
            // Edit codes 0 to 4 map to the server's field names. Any other code sends an empty
            // field name; if the server still answers ok, no local setter runs but
            // onUpdateUserInfoSuccess fires with the unchanged user.
            switch (editItem) {
                case 0:
                    editField = "name";
                    break;
                case 1:
                    editField = "phone";
                    break;
                case 2:
                    editField = "password";
                    break;
                case 3:
                    editField = "office_name";
                    break;
                case 4:
                    editField = "office_phone";
                    break;
            }


            ApiClient.getInstance().updateUserField(session.getAccessToken(), userInfo.getId(), editField, editValue, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "updateUserInfo onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "updateUserInfo onNext " + t.toString());
                    if (t.getResult().equals("ok")) {
                        // The cached user is changed only after the server accepts the edit, so a
                        // failed request leaves local data matching the server.
                        switch (editItem) {
                            case 0:
                                existUser.setName(editValue);
                                break;
                            case 1:
                                existUser.setPhone(editValue);
                                break;
                            case 2:
                                existUser.setPassword(editValue);
                                break;
                            case 3:
                                existUser.setOffice_name(editValue);
                                break;
                            case 4:
                                existUser.setOffice_phone(editValue);
                                break;
                        }
                        for (DeviceEventAdapter listener : getListeners()) {
                            // Listeners receive the cached object that was edited in place, not
                            // the UserInfo passed in by the caller.
                            listener.onUpdateUserInfoSuccess(existUser);
                        }
                    } else {
                        DebugConfig.error(TAG, "updateUserInfo Failure ");
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUserInfoChangeFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "updateUserInfo onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onUserInfoChangeFailed();
                    }
                }

                @Override
                public void onComplete() {
                    DebugConfig.info(TAG, "updateUserInfo onNext onComplete");
                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                // Without a session this fires onUpdateUserInfoFailed, whereas server-side
                // failures above fire onUserInfoChangeFailed.
                listener.onUpdateUserInfoFailed();
            }
        }
    }

    /**
     * @param user
     * @Description: 创建新用户
     */
    public void createUserInfo(final UserInfo user) {
        // Sends all user fields in one request; the user object is added to the cache only after
        // the server confirms.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCreateUserInfoStart();
            }

            ApiClient.getInstance().createUser(session.getAccessToken(), user.getName(), user.getPhone(), user.getEmail(), user.getPassword(), user.getRole(), user.getOffice_name(), user.getOffice_phone(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "createUserInfo onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    if (t.getResult().equals("ok")) {
                        DebugConfig.info(TAG, "createUserInfo onNext " + t.toString());
                        // On success the response message carries the new user's id, which is
                        // written onto the caller's object before it is cached and reported.
                        user.setId(t.getMsg());
                        userInfos.add(user);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCreateUserInfoSuccess(user);
                        }
                    } else {
                        // A null message becomes an empty string so listeners always receive a
                        // non-null reason.
                        String msg = t.getMsg() == null ? "" : t.getMsg();
                        DebugConfig.error(TAG, "createUserInfo onNext Failure " + msg);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCreateUserInfoFailed(msg);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "createUserInfo onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onCreateUserInfoFailed("");
                    }
                }

                @Override
                public void onComplete() {
                    DebugConfig.info(TAG, "createUserInfo onNext onComplete");
                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCreateUserInfoFailed("");
            }
        }
    }


    /**
     * @param user
     * @Description: 获取用户可访问的keybox列表
     */
    public void getAccessUserDetail(final UserInfo user) {
        // Loads the keyboxes a given user can reach; with no session it returns without firing any
        // event.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onGetAccessUserDetailStart();
            }

            ApiClient.getInstance().getUserInventory(session.getAccessToken(), user.getId(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "getAccessUserDetail onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<KeyBox>) o);
                }

                public void handle(ArrayList<KeyBox> t) {
                    DebugConfig.info(TAG, "getAccessUserDetail onNext " + t.toString());
                    // An empty list is reported as failure and is not cached, so keyBoxesByUser
                    // keeps any earlier list for this user.
                    if (t.size() > 0) {
                        keyBoxesByUser.put(user.getId(), t);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onGetAccessUserDetailSuccess(t);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onGetAccessUserDetailFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "getAccessUserDetail onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onGetAccessUserDetailFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * @param user
     * @param keyBox
     * @Description: 改变用户的访问状态
     */
    public void updateAccessUserDetail(final UserInfo user, final KeyBox keyBox) {
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateAccessUserDetailStart();
            }

            // The flag is flipped before the request so the change is sent and the UI can show it
            // at once: "Y" becomes "N", and any other value, including "N", becomes "Y".
            keyBox.setEnabled(keyBox.getEnabled().equals("Y") ? "N" : "Y");

            ApiClient.getInstance().updateInventoryAccess(session.getAccessToken(), user.getId(), keyBox.getId(), keyBox.getDevice_mac(), keyBox.getEnabled(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "updateAccessUserDetail onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "updateAccessUserDetail onNext " + t.toString());

                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateAccessUserDetailSuccess(keyBox);
                        }
                    } else {
                        // Server rejection flips the flag back. This restores the old value for
                        // "Y" and "N", but a value other than those two returns as "N", not as it
                        // was.
                        keyBox.setEnabled(keyBox.getEnabled().equals("Y") ? "N" : "Y");
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateAccessUserDetailFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "updateAccessUserDetail onError " + e.toString());
                    // A network error undoes the optimistic flip the same way as a rejected reply.
                    keyBox.setEnabled(keyBox.getEnabled().equals("Y") ? "N" : "Y");
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onUpdateAccessUserDetailFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * @Description: 获取用户拥有的所有KeyBox
     */
    public void getInventorys() {
        // Reloads the inventory for the session's role and, when it is non-empty, makes it both
        // the in-memory list and the database contents.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onGetInventorysStart();
            }

            ApiClient.getInstance().getInventoryByType(session.getRoleType(), session.getAccessToken(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "getInventorys onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<KeyBox>) o);
                }

                public void handle(ArrayList<KeyBox> t) {
                    DebugConfig.info(TAG, "getInventorys onNext " + t.toString());
                    // An empty result is reported as failure and the previous in-memory list and
                    // database rows are kept.
                    if (t.size() > 0) {
                        keyBoxes = t;
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onGetInventorysSuccess(t);
                        }

                        try {
                            // The database is cleared before inserting so keyboxes deleted on the
                            // server vanish locally; listeners were already notified, so a
                            // database error here is only printed.
                            KeyBoxDao dao = KeyBoxDao.getInstance(session);
                            dao.clearAll();
                            dao.insertAll(keyBoxes);
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onGetInventorysFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "getInventorys onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onGetInventorysFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * @Description: 在本地内存中查找KeyBox,对象保存在keyBoxes的集合中
     */
    public void searchKeyBoxes(String searchKey) {
        if (session != null && session.getRoleType() != -1) {
            // The device MAC is checked as typed and upper-cased, so "ab:cd" finds a box with MAC
            // "AB:CD"; serial number and address are matched case-sensitively, and an empty key
            // matches every cached keybox.
            List<KeyBox> searchList = Stream.of(keyBoxes)
                    .filter(k -> k.getDevice_mac().contains(searchKey) || k.getDevice_mac().contains(searchKey.toUpperCase())
                            || k.getSn().contains(searchKey) || k.getAddress().contains(searchKey))
                    .toList();

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchKeyBoxesResult((ArrayList<KeyBox>) searchList);
            }
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchKeyBoxesFailed();
            }
        }
    }


    /**
     * @param keyBox
     * @Description: 删除inventory(删除设备)
     */
    public void deleteInventoryKeybox(final KeyBox keyBox) {
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onDeleteInventoryStart();
            }

            // The id is sent as a string by concatenating it with an empty string.
            ApiClient.getInstance().deleteInventory(session.getAccessToken(), keyBox.getId() + "", new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "deleteInventoryKeybox onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "deleteInventoryKeybox onNext " + t.toString());
                    if (t.getResult().equals("ok")) {
                        // The box is removed from memory by equals, listeners receive the shrunken
                        // list, and then the database row is deleted by id.
                        keyBoxes.remove(keyBox);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onDeleteInventorySuccess(keyBoxes);
                        }

                        try {
                            KeyBoxDao.getInstance(session).deleteById(keyBox.getId());
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DebugConfig.error(TAG, "deleteInventoryKeybox Failure ");
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onDeleteInventoryFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "deleteInventoryKeybox onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onDeleteInventoryFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onDeleteInventoryFailed();
            }
        }
    }

    public void updateInventoryKeybox(KeyBox keyBox, final int field, final String value) {
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateInventoryStart(field);
            }

            // The cached keybox is found by comparing ids with ==; single() throws unless exactly
            // one cached box matches, after onUpdateInventoryStart has fired and before any
            // request.
            final KeyBox existKeybox = Stream.of(keyBoxes).filter(e -> e.getId() == keyBox.getId()).single();

            String editField = "";
            // Field codes 0 to 2 map to server field names; the same code is echoed in every
            // start, success and failure event. Any other code sends an empty field name and, if
            // accepted, changes nothing locally.
            switch (field) {
                case 0:
                    editField = "timed_access";
                    break;
                case 1:
                    editField = "address";
                    break;
                case 2:
                    editField = "digital_password";
                    break;
            }

            ApiClient.getInstance().updateInventory(session.getAccessToken(), keyBox.getId() + "", editField, value, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "updateInventoryKeybox onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "updateInventoryKeybox onNext " + t.toString());
                    if (t.getResult().equals("ok")) {
                        switch (field) {
                            // Code 0 is sent to the server as timed_access but stored locally
                            // through setIs_timed_access.
                            case 0:
                                existKeybox.setIs_timed_access(value);
                                break;
                            case 1:
                                existKeybox.setAddress(value);
                                break;
                            case 2:
                                existKeybox.setDigital_password(value);
                                break;
                        }
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateInventorySuccess(field, existKeybox);
                        }

                        try {
                            // The edited box is written back through insert so the database
                            // matches the in-memory copy; a failure here is only printed after
                            // listeners already heard of success.
                            KeyBoxDao.getInstance(session).insert(existKeybox);
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }

                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateInventoryFailed(field);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "updateInventoryKeybox onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onUpdateInventoryFailed(field);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateInventoryFailed(field);
            }
        }


    }

    /**
     * Codes 3 to 5 continue the numbering of updateInventoryKeybox's fields, so one listener can
     * handle both through onUpdateInventoryStart, Success and Failed.
     */
    public void updateInventoryTas(KeyBox keyBox, Tas tas, int slot) {
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateInventoryStart(slot);
            }

            // Same lookup as updateInventoryKeybox: exactly one cached keybox must share the id,
            // otherwise single() throws before the request.
            final KeyBox existKeybox = Stream.of(keyBoxes).filter(e -> e.getId() == keyBox.getId()).single();

            ApiClient.getInstance().updateInventoryTimeAccess(session.getAccessToken(), keyBox, tas, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "updateInvTa onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "updateInvTa onNext ==>   " + t.toString());
                    if (t.getResult().equals("ok")) {
                        // Slot 3 stores the Tas under key tas0, slot 4 under tas1 and slot 5 under
                        // tas2. Any other slot leaves the map unchanged while success is still
                        // reported.
                        switch (slot) {
                            case 3:
                                existKeybox.getTas().put("tas0", tas);
                                break;
                            case 4:
                                existKeybox.getTas().put("tas1", tas);
                                break;
                            case 5:
                                existKeybox.getTas().put("tas2", tas);
                                break;
                        }
                        // Unlike updateInventoryKeybox, the changed keybox is not written to the
                        // database here, so stored Tas entries stay as they were until the next
                        // inventory sync.
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateInventorySuccess(slot, existKeybox);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateInventoryFailed(slot);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "updateInvTa onError ==>   " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onUpdateInventoryFailed(slot);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateInventoryFailed(slot);
            }
        }


    }


    /**
     * The online and offline screens use the same showings request for a keybox and time range;
     * isOnline only chooses which set of listener events is fired.
     */
    public void showActivities(KeyBox keyBox, String startTime, String endTime, final boolean isOnline) {
        if (session != null && session.getRoleType() != -1) {
            if (isOnline) {
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOnlineActivitiesStart();
                }
            } else {
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOfflineActivitiesStart();
                }
            }


            ApiClient.getInstance().getShowings(session.getAccessToken(), keyBox.getId() + "", startTime, endTime, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<ActivityBean>) o);
                }

                public void handle(ArrayList<ActivityBean> t) {
                    DebugConfig.info(TAG, "activityShowing onNext  " + t.toString());
                    if (isOnline) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOnlineActivitiesSuccess(t);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOfflineActivitiesSuccess(t);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "activityShowing onError  " + e.toString());
                    if (isOnline) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOnlineActivitiesFailed();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOfflineActivitiesFailed();
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            if (isOnline) {
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOnlineActivitiesFailed();
                }
            } else {
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOfflineActivitiesFailed();
                }
            }
        }
    }


    /**
     * Fetches the details of one showing by id, sent as a string, and passes the result on
     * unchanged.
     */
    public void showingInfo(int showId) {
        if (session != null && session.getRoleType() != -1) {

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onShowingInfoStart();
            }
            ApiClient.getInstance().getShowing(session.getAccessToken(), showId + "", new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ActivityInfoBean) o);
                }

                public void handle(ActivityInfoBean t) {
                    DebugConfig.info(TAG, "showingInfo onNext " + t);
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onShowingInfoSuccess(t);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "showingInfo onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onShowingInfoFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onShowingInfoFailed();
            }
        }
    }


    /**
     * Finds the keybox whose Bluetooth name contains the serial number and connects to it for
     * update commands; results arrive through the onUpdateKeyBox events.
     */
    public void scanAndConnectKeyBox(String sn) {
        // Filters on one service UUID with fuzzy name matching and stops after 5000 ms; the rule
        // is installed on the shared BleManager, so it also affects any scan started later until
        // replaced.
        BleScanRule scanRule = new BleScanRule.Builder()
                .setServiceUuids(new UUID[]{UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCAC9E")})
                .setFuzzy(true)
                .setTimeout(5000L)
                .build();
        BleManager.getInstance().initScanRule(scanRule);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                DebugConfig.info(TAG, "updateKeyboxBleScanAndConnect onScanStarted ");

                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onUpdateKeyBoxScanStarted();
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                DebugConfig.info(TAG, "updateKeyboxBleScanAndConnect onScanning ");
            }

            @Override
            public void onScanFinished(List<BleDevice> devices) {
                DebugConfig.info(TAG, "updateKeyboxBleScanAndConnect onScanFinished ");
                //已连接的设备中有目标设备时直接使用已连接的设备，否则从本次扫描结果中查找
                List<BleDevice> list = new ArrayList<>();
                boolean noConnect = true;
                // Checks links that already exist because a connected box may not show up among
                // scan results; every connected match is collected, but only the first is used
                // below.
                List<BleDevice> connectedDevices = BleManager.getInstance().getAllConnectedDevice();
                if (connectedDevices.size() > 0) {
                    for (BleDevice connectDevice : connectedDevices) {
                        if (connectDevice.getName().contains(sn)) {
                            noConnect = false;
                            list.add(connectDevice);
                        }
                    }
                }

                if (noConnect) {
                    // Among scanned devices only the first whose name contains sn is taken; for sn
                    // "123", names "KB-1234" and "KB-0123" both match, and whichever comes first
                    // in the list wins.
                    for (BleDevice device : devices) {
                        if (device.getName().contains(sn)) {
                            list.add(device);
                            break;
                        }
                    }
                }

                if (list.size() > 0) {
                    // The first candidate is connected even if it is an existing link; with no
                    // candidate the flow ends with onUpdateKeyBoxConnectFailed.
                    connectKeyBoxBle(list.get(0));
                } else {
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onUpdateKeyBoxConnectFailed();
                    }
                }
            }
        });
    }


    private void connectKeyBoxBle(final BleDevice device) {
        // Connection success does not notify listeners by itself; the flow continues into enabling
        // notifications, and onUpdateKeyBoxConnected fires only after that succeeds.
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                DebugConfig.info(TAG, "updateKeyboxBleConnect onStartConnect ");

            }

            @Override
            public void onConnectFail(BleException e) {
                DebugConfig.info(TAG, "updateKeyboxBleConnect onConnectFail ");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onUpdateKeyBoxConnectFailed();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                DebugConfig.info(TAG, "updateKeyboxBleConnect onConnectSuccess ");
                notifyKeyBoxBle(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                DebugConfig.info(TAG, "updateKeyboxBleConnect onDisConnected ");
                // A later disconnect is reported with the same event as a failed connect, so
                // listeners see both as onUpdateKeyBoxConnectFailed.
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onUpdateKeyBoxConnectFailed();
                }
            }
        });
    }


    private void notifyKeyBoxBle(final BleDevice device) {
        // Subscribes to notifications on the same service and characteristic pair that
        // writeKeyBoxBle writes to, so the box's replies to written frames come back through
        // onCharacteristicChanged.
        BleManager.getInstance().notify(device, "6E400001-B5A3-F393-E0A9-E50E24DCAC9E", "6E400002-B5A3-F393-E0A9-E50E24DCAC9E", new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                DebugConfig.info(TAG, "updateKeyboxBleNotify ==>   onNotifySuccess");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onUpdateKeyBoxConnected(device);
                }
            }

            @Override
            public void onNotifyFailure(BleException e) {
                DebugConfig.info(TAG, "updateKeyboxBleNotify ==>   onNotifyFailure");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onUpdateKeyBoxConnectFailed();
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                DebugConfig.info(TAG, "updateKeyboxBleNotify==>   " + data.length);
                if (data.length > 0) {
                    // Each non-empty notification is split by FrameBuilder into a status code and
                    // a hex payload; the status decides whether this is the session handshake
                    // reply or a reply to a later command.
                    String status = FrameBuilder.extractStatus(data);
                    String payload = FrameBuilder.extractPayload(data);

                    if (ReplyCommand.SESSION.getCommand().equals(status)) {
                        // The session key is the reply XOR the nonce sent earlier. For example,
                        // nonce 1A2B3C4D and reply 0000FFFF give 1A2BC3B2. sessionNonce must
                        // already hold hex from a SESSION write; while it is still empty,
                        // Long.parseLong throws here.
                        long reply = Long.parseLong(payload, 16);
                        long nonce = Long.parseLong(sessionNonce, 16);
                        long key = reply ^ nonce;
                        // The key is upper-cased, so any later comparison with payloads must use
                        // upper-case hex; padLeft brings it to width 8, for example EDCB from a
                        // small XOR result.
                        sessionKey = StringUtils.padLeft(Long.toHexString(key).toUpperCase(), 8);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateKeyBoxSessionKey(sessionKey);
                        }
                    } else {
                        // Non-session replies must carry the current session key as payload; a
                        // mismatch is reported as invalid together with the status, and a match as
                        // a normal reply.
                        if (!sessionKey.equals(payload)) {
                            for (DeviceEventAdapter listener : getListeners()) {
                                listener.onUpdateKeyBoxInvalidReply(status);
                            }
                        } else {
                            for (DeviceEventAdapter listener : getListeners()) {
                                listener.onUpdateKeyBoxReply(status);
                            }
                        }
                    }
                } else {
                    for (DeviceEventAdapter listener : getListeners()) {
                        // A zero-length notification is reported on its own so listeners can tell
                        // it apart from a frame with an unknown status.
                        listener.onUpdateKeyBoxEmptyNotify();
                    }
                }
            }
        });
    }

    public void writeKeyBoxBle(BleDevice device, RequestCommand command, Object data) {
        // Builds one command frame, splits it into packets and writes them to the box; the caller
        // picks the command and passes data whose shape depends on the command.
        for (DeviceEventAdapter listener : getListeners()) {
            listener.onUpdateKeyBoxWriteStart();
        }

        // Stays null for any command not handled below, so such a command ends in
        // onUpdateKeyBoxWriteFailed without touching the device.
        byte[] srcData = null;

        switch (command) {
            case SESSION:       //session会话请求
                DebugConfig.info(TAG, "updateKeyboxBleWrite==>   " + command.getCommand());
                // The nonce is stored before the frame is built so the notify handler can XOR the
                // box's reply with it.
                sessionNonce = FrameBuilder.randomToken();
                srcData = FrameBuilder.buildSessionFrame(sessionNonce);
                break;
            case REKEY:         //修改密钥
                DebugConfig.info(TAG, "updateKeyboxBleWrite==>   " + command.getCommand());
                // REKEY expects a String array with at least three entries, all passed to the
                // frame builder; a shorter array throws here.
                String[] rpasswords = (String[]) data;
                srcData = FrameBuilder.buildRekeyFrame(rpasswords[0], rpasswords[1], rpasswords[2]);
                break;
            case DIGITAL_PASSWORD: //修改digitalPassword
                DebugConfig.info(TAG, "updateKeyboxBleWrite==>   " + command.getCommand());
                // DIGITAL_PASSWORD also expects at least three strings, in the order
                // FrameBuilder.buildDigitalPasswordFrame takes them.
                String[] dPas = (String[]) data;
                srcData = FrameBuilder.buildDigitalPasswordFrame(dPas[0], dPas[1], dPas[2]);
                break;
        }
        if (srcData == null) {
            DebugConfig.info(TAG, "updateKeyboxBleWrite==>   srcData==null");
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onUpdateKeyBoxWriteFailed();
            }
        } else {
            //按每包20字节分包写入
            for (int index = 0; index < srcData.length; index = index + 20) {
                byte[] packet = null;
                // A 45-byte frame becomes packets of 20, 20 and 5 bytes; a frame of exactly 20
                // bytes takes the else branch once and is sent as a single 20-byte packet.
                if (index + 20 < srcData.length) {
                    packet = new byte[20];
                    System.arraycopy(srcData, index, packet, 0, 20);
                } else {
                    packet = new byte[srcData.length - index];
                    System.arraycopy(srcData, index, packet, 0, srcData.length - index);
                }

                // Every packet is written at once without waiting for the previous callback, and
                // each packet has its own callback, so a three-packet frame can fire
                // onUpdateKeyBoxWriteSuccess up to three times.
                BleManager.getInstance().write(device, "6E400001-B5A3-F393-E0A9-E50E24DCAC9E", "6E400002-B5A3-F393-E0A9-E50E24DCAC9E", packet, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateKeyBoxWriteSuccess();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException e) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onUpdateKeyBoxWriteFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * @Description: 重新获取keybox列表并更新本地数据库
     */
    public void settingSyncData() {
        // Reloads the inventory from the settings screen using the stored role and token, much
        // like getInventorys but with its own events.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSettingSyncStart();
            }

            ApiClient.getInstance().getInventoryByType(session.getRoleType(), session.getAccessToken(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<KeyBox>) o);
                }

                public void handle(ArrayList<KeyBox> t) {
                    DebugConfig.info(TAG, "settingSyncData " + t.toString());
                    // Success is reported as soon as any list arrives, even an empty one, and
                    // before the database is updated.
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSettingSyncSuccess();
                    }

                    // An empty result leaves both the in-memory list and the database as they
                    // were.
                    if (t.size() > 0) {
                        keyBoxes = t;
                        try {
                            KeyBoxDao dao = KeyBoxDao.getInstance(session);
                            dao.clearAll();
                            dao.insertAll(keyBoxes);
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.info(TAG, "settingSyncData " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSettingSyncFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSettingSyncFailed();
            }
        }
    }

    /**
     * @param password
     * @Description: 修改当前用户的密码
     */
    public void changeMyPassword(String password) {
        // Only asks the server to change the password; no cached account or user data is changed
        // either way.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onChangePasswordStart();
            }

            ApiClient.getInstance().changePassword(session.getAccessToken(), password, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "changeMyPassword " + t.toString());
                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onChangePasswordSuccess();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onChangePasswordFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.info(TAG, "changeMyPassword " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onChangePasswordFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onChangePasswordFailed();
            }
        }
    }

    public void refreshUserInfos() {
        // Same request and cache replacement as getUserInfos, but reports through the
        // onRefreshUserInfos events so a pull-to-refresh can be told apart from the first load.
        if (session != null && session.getRoleType() != -1) {
            DebugConfig.info(TAG, "getUserInfosStart ");
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onRefreshUserInfosStart();
            }

            ApiClient.getInstance().getUsers(session.getAccessToken(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    DebugConfig.info(TAG, "getUserInfos onSubscribe");
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<UserInfo>) o);
                }

                public void handle(ArrayList<UserInfo> t) {
                    DebugConfig.info(TAG, "getUserInfos onNext " + t.toString());

                    // As in getUserInfos, the old list object is emptied before the reference
                    // moves to the server's list.
                    userInfos.clear();
                    userInfos = t;
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onRefreshUserInfosSuccess(t);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "getUserInfos onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onRefreshUserInfosFailed();
                    }
                }

                @Override
                public void onComplete() {
                    DebugConfig.info(TAG, "getUserInfos onNext onComplete");
                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onRefreshUserInfosFailed();
            }
        }
    }

    public void scanKeyBoxes() {
        // Uses the same UUID filter and fuzzy matching as the other scans but runs for 10000 ms,
        // and forwards every device found to listeners as it appears.
        BleScanRule scanRule = new BleScanRule.Builder()
                .setServiceUuids(new UUID[]{UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCAC9E")})
                .setFuzzy(true)
                .setTimeout(10000L)
                .build();
        BleManager.getInstance().initScanRule(scanRule);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                DebugConfig.info(TAG, "onScanStarted ");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onScanStarted(success);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                DebugConfig.info(TAG, "onScanning ");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onScanning(bleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> devices) {
                DebugConfig.info(TAG, "onScanFinished ");
                //本次扫描到的设备加上已连接的设备
                devices.addAll(BleManager.getInstance().getAllConnectedDevice());
                // Listeners get scan results plus existing connections appended without
                // de-duplication, so a device that was both scanned and already connected can
                // appear twice.
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onScanFinished(devices);
                }
            }
        });
    }

    public void checkKeyBoxExist(final BleDevice device) {
        // Asks the server whether the keybox's serial number is registered; the result decides
        // whether the add flow may continue with this device.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCheckKeyBoxStart();
            }

            // The serial is the second hyphen-separated part of the Bluetooth name: "ABC-12345-X"
            // gives "12345", while a null name or a name with no hyphen gives an empty serial.
            String[] nameParts = device.getName() == null ? new String[0] : device.getName().split("-");
            String sn = nameParts.length < 2 ? "" : nameParts[1];
            ApiClient.getInstance().checkInventoryExists(session.getAccessToken(), sn, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "checkKeyBoxExist " + t.toString());
                    // An ok reply hands the same device back to listeners; any other result passes
                    // the server's message on, and transport errors use a separate event.
                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCheckKeyBoxSuccess(device);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCheckKeyBoxFailed(t.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.info(TAG, "checkKeyBoxExist " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onCheckKeyBoxError();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCheckKeyBoxFailed("");
            }
        }
    }

    public void addKeyBoxConnect(final BleDevice device) {
        // Connects for the add-keybox flow; the connection counts as usable only after
        // addKeyBoxNotify succeeds.
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleConnect ==>   onStartConnect");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onAddKeyBoxConnectStart();
                }
            }

            @Override
            public void onConnectFail(BleException exception) {
                DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleConnect ==>   onConnectFail");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onAddKeyBoxConnectFailed(exception);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleConnect ==>   onConnectSuccess");
                addKeyBoxNotify(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                for (DeviceEventAdapter listener : getListeners()) {
                    // Unlike the update and open flows, disconnect details are forwarded as they
                    // are, so listeners can check whether the app itself closed the link.
                    listener.onAddKeyBoxDisconnected(isActiveDisConnected, device, gatt, status);
                }
            }
        });
    }


    private void addKeyBoxNotify(final BleDevice device) {
        BleManager.getInstance().notify(device, "6E400001-B5A3-F393-E0A9-E50E24DCAC9E", "6E400002-B5A3-F393-E0A9-E50E24DCAC9E", new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                DebugConfig.info(TAG, "openAddJalvonoKeyBoxCreateBleNotify ==>   onNotifySuccess");
                for (DeviceEventAdapter listener : getListeners()) {
                    // No BluetoothGatt is available at this point, so null is passed together with
                    // GATT_SUCCESS once notifications are on.
                    listener.onAddKeyBoxConnected(device, null, BluetoothGatt.GATT_SUCCESS);
                }
            }

            @Override
            public void onNotifyFailure(BleException e) {
                DebugConfig.info(TAG, "openAddJalvonoKeyBoxCreateBleNotify ==>   onNotifyFailure");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onAddKeyBoxConnectFailed(e);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                DebugConfig.info(TAG, "onCharacteristicChanged==>   " + data.length);
                if (data.length > 0) {
                    String status = FrameBuilder.extractStatus(data);
                    String payload = FrameBuilder.extractPayload(data);

                    if (ReplyCommand.SESSION.getCommand().equals(status)) {
                        // Same handshake as the update flow and the same shared sessionNonce, so
                        // an add and an update session must not overlap. For example, nonce
                        // 0000FFFF and reply 00001234 give EDCB before padding to 8.
                        long reply = Long.parseLong(payload, 16);
                        long nonce = Long.parseLong(sessionNonce, 16);
                        long key = reply ^ nonce;
                        sessionKey = StringUtils.padLeft(Long.toHexString(key).toUpperCase(), 8);

                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onAddKeyBoxSessionKey(sessionKey);
                        }

                    } else {
                        // Later replies are checked against the shared sessionKey, which the most
                        // recent SESSION reply in any flow may have replaced.
                        if (!sessionKey.equals(payload)) {
                            for (DeviceEventAdapter listener : getListeners()) {
                                listener.onAddKeyBoxInvalidReply(status);
                            }
                        } else {
                            for (DeviceEventAdapter listener : getListeners()) {
                                listener.onAddKeyBoxReply(status);
                            }
                        }
                    }
                } else {
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onAddKeyBoxEmptyNotify();
                    }
                }
            }
        });
    }

    public void writeAddKeyBox(BleDevice device, RequestCommand command, Object data) {
        // Mirrors writeKeyBoxBle for the add flow: the same three commands, the same data shapes
        // and the same 20-byte packets, but reporting through the onAddKeyBox events.
        for (DeviceEventAdapter listener : getListeners()) {
            listener.onAddKeyBoxWriteStart();
        }

        byte[] srcData = null;

        switch (command) {
            case SESSION:       //session会话请求
                DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleWrite==>   " + command.getCommand());
                // A new nonce is chosen for each SESSION request, so a reply to an older request
                // no longer yields the right key.
                sessionNonce = FrameBuilder.randomToken();
                srcData = FrameBuilder.buildSessionFrame(sessionNonce);
                break;
            case REKEY:         //修改密钥
                DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleWrite==>   " + command.getCommand());
                String[] rpasswords = (String[]) data;
                srcData = FrameBuilder.buildRekeyFrame(rpasswords[0], rpasswords[1], rpasswords[2]);
                break;
            case DIGITAL_PASSWORD: //修改digitalPassword
                DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleWrite==>   " + command.getCommand());
                String[] dPas = (String[]) data;
                srcData = FrameBuilder.buildDigitalPasswordFrame(dPas[0], dPas[1], dPas[2]);
                break;
        }
        if (srcData == null) {
            DebugConfig.info(TAG, "addJalvonoKeyBoxCreateBleWrite==>   srcData==null");
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onAddKeyBoxWriteFailed();
            }
        } else {
            //按每包20字节分包写入
            for (int index = 0; index < srcData.length; index = index + 20) {
                byte[] packet = null;
                // Same packet split as in writeKeyBoxBle: whole 20-byte packets, then whatever
                // remains, from 1 to 20 bytes.
                if (index + 20 < srcData.length) {
                    packet = new byte[20];
                    System.arraycopy(srcData, index, packet, 0, 20);
                } else {
                    packet = new byte[srcData.length - index];
                    System.arraycopy(srcData, index, packet, 0, srcData.length - index);
                }

                BleManager.getInstance().write(device, "6E400001-B5A3-F393-E0A9-E50E24DCAC9E", "6E400002-B5A3-F393-E0A9-E50E24DCAC9E", packet, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onAddKeyBoxWriteSuccess();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onAddKeyBoxWriteFailed();
                        }
                    }
                });
            }
        }
    }


    //创建新的设备
    public void createInventoryKeybox(KeyBox keyBox) {
        // Unlike most methods here, the Start event fires before the session check, so a call
        // without a session produces Start followed by onCreateInventoryFailed with an empty
        // message.
        for (DeviceEventAdapter listener : getListeners()) {
            listener.onCreateInventoryStart();
        }
        if (session != null && session.getRoleType() != -1) {

            ApiClient.getInstance().createInventory(session.getAccessToken(), keyBox, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "inventoryKeyboxCreate==>  onNext  " + t.toString());

                    // A rejected request passes the server's message on through
                    // onCreateInventoryFailed, while transport errors use onCreateInventoryError
                    // with no detail.
                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCreateInventorySuccess();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCreateInventoryFailed(t.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "inventoryKeyboxCreate==>   onError   " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onCreateInventoryError();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCreateInventoryFailed("");
            }
        }
    }

    public void openKeyboxCreate(final KeyBox keyBox) {
        // Gets a code for the keybox by a masked exchange: a random value goes to the server with
        // the device MAC, and the server's answer is XORed with it locally.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onOpenKeyboxCreateStart();
            }

            // The remainder of a random int modulo 65536 lies between -65535 and 65535, so its
            // absolute value lies between 0 and 65535.
            final int op = Math.abs(new SecureRandom().nextInt() % (int) Math.pow(2, 16));

            ApiClient.getInstance().createOkl(session.getAccessToken(), op, keyBox.getDevice_mac(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "openKeyboxCreate==>  onNext  " + t.toString());

                    if (t.getResult().equals("ok")) {
                        //服务器返回值与随机数异或，得到6位十六进制码
                        final int oc = Integer.parseInt(t.getMsg());
                        // The message must be a decimal integer or parsing throws. For example, a
                        // message of 1193046 (0x123456) XOR random value 0x1234 gives 0x122662, or
                        // "122662"; a message of 255 with 0 gives "ff", brought to width 6 by
                        // padLeft. The hex stays lower-case.
                        final int cl = oc ^ op;
                        final String oklstr = StringUtils.padLeft(Long.toHexString(cl), 6);

                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOpenKeyboxCreateSuccess(oklstr);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            // Failures pass the server's message on unchanged, which may be null;
                            // transport errors go through onOpenKeyboxCreateError instead.
                            listener.onOpenKeyboxCreateFailed(t.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "openKeyboxCreate==>   onError   " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onOpenKeyboxCreateError();
                    }

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onOpenKeyboxCreateFailed("");
            }
        }
    }

    /**
     * Scan and connect for the open flow, identical to scanAndConnectKeyBox in rule, timeout and
     * device choice, but reporting through the onOpenKeyBox events.
     */
    public void scanOpenKeyBox(String sn) {
        BleScanRule scanRule = new BleScanRule.Builder()
                .setServiceUuids(new UUID[]{UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCAC9E")})
                .setFuzzy(true)
                .setTimeout(5000L)
                .build();
        BleManager.getInstance().initScanRule(scanRule);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                DebugConfig.info(TAG, "openKeyboxBleScanAndConnect onScanStarted ");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOpenKeyBoxScanStarted();
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                DebugConfig.info(TAG, "openKeyboxBleScanAndConnect onScanning ");
            }

            @Override
            public void onScanFinished(List<BleDevice> devices) {
                DebugConfig.info(TAG, "openKeyboxBleScanAndConnect onScanFinished ");
                //已连接的设备中有目标设备时直接使用已连接的设备，否则从本次扫描结果中查找
                List<BleDevice> list = new ArrayList<>();
                // An existing connection whose name contains sn is used in preference to any scan
                // result.
                boolean noConnect = true;
                List<BleDevice> connectedDevices = BleManager.getInstance().getAllConnectedDevice();
                if (connectedDevices.size() > 0) {
                    for (BleDevice connectDevice : connectedDevices) {
                        if (connectDevice.getName().contains(sn)) {
                            noConnect = false;
                            list.add(connectDevice);
                        }
                    }
                }

                if (noConnect) {
                    for (BleDevice device : devices) {
                        if (device.getName().contains(sn)) {
                            list.add(device);
                            break;
                        }
                    }
                }

                if (list.size() > 0) {
                    // The first collected candidate is connected; an empty list ends the flow with
                    // onOpenKeyBoxConnectFailed.
                    connectOpenKeyBox(list.get(0));
                } else {
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onOpenKeyBoxConnectFailed();
                    }
                }
            }
        });
    }


    private void connectOpenKeyBox(final BleDevice device) {
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                DebugConfig.info(TAG, "openKeyboxBleConnect onStartConnect ");
            }

            @Override
            public void onConnectFail(BleException e) {
                DebugConfig.info(TAG, "openKeyboxBleConnect onConnectFail ");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOpenKeyBoxConnectFailed();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                DebugConfig.info(TAG, "openKeyboxBleConnect onConnectSuccess ");
                // Notifications are enabled before the flow counts as connected, so replies to the
                // first written frame are not missed.
                notifyOpenKeyBox(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                DebugConfig.info(TAG, "openKeyboxBleConnect onDisConnected ");
                for (DeviceEventAdapter listener : getListeners()) {
                    // As in the update flow, a disconnect is reported with the same event as a
                    // failed connect.
                    listener.onOpenKeyBoxConnectFailed();
                }
            }
        });
    }


    private void notifyOpenKeyBox(final BleDevice device) {
        // Same service and characteristic pair as the other flows; replies are handled with the
        // same status and payload rules.
        BleManager.getInstance().notify(device, "6E400001-B5A3-F393-E0A9-E50E24DCAC9E", "6E400002-B5A3-F393-E0A9-E50E24DCAC9E", new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                DebugConfig.info(TAG, "openKeyboxBleNotify ==>   onNotifySuccess");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOpenKeyBoxConnected(device);
                }
            }

            @Override
            public void onNotifyFailure(BleException e) {
                DebugConfig.info(TAG, "openKeyboxBleNotify ==>   onNotifyFailure");
                for (DeviceEventAdapter listener : getListeners()) {
                    listener.onOpenKeyBoxConnectFailed();
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                DebugConfig.info(TAG, "openKeyboxBleNotify==>   " + data.length);
                if (data.length > 0) {
                    String status = FrameBuilder.extractStatus(data);
                    String payload = FrameBuilder.extractPayload(data);

                    if (ReplyCommand.SESSION.getCommand().equals(status)) {
                        // Same XOR derivation as the other flows, using the shared sessionNonce,
                        // so the SESSION write must come from writeOpenKeyBox or another flow
                        // before this reply arrives.
                        long reply = Long.parseLong(payload, 16);
                        long nonce = Long.parseLong(sessionNonce, 16);
                        long key = reply ^ nonce;
                        sessionKey = StringUtils.padLeft(Long.toHexString(key).toUpperCase(), 8);

                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOpenKeyBoxSessionKey(sessionKey);
                        }

                    } else {
                        // An open reply counts only if its payload equals the current session key;
                        // otherwise listeners get onOpenKeyBoxInvalidReply with the status.
                        if (!sessionKey.equals(payload)) {
                            for (DeviceEventAdapter listener : getListeners()) {
                                listener.onOpenKeyBoxInvalidReply(status);
                            }
                        } else {
                            for (DeviceEventAdapter listener : getListeners()) {
                                listener.onOpenKeyBoxReply(status);
                            }
                        }
                    }
                } else {
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onOpenKeyBoxEmptyNotify();
                    }
                }
            }
        });
    }

    public void writeOpenKeyBox(BleDevice device, RequestCommand command, Object data) {
        // Supports only SESSION and OPEN_KEYBOX; any other command, REKEY for example, leaves
        // srcData null and ends in onOpenKeyBoxWriteFailed.
        for (DeviceEventAdapter listener : getListeners()) {
            listener.onOpenKeyBoxWriteStart();
        }

        byte[] srcData = null;

        switch (command) {
            case SESSION:       //session会话请求
                DebugConfig.info(TAG, "openJalvonoBleWrite==>   " + command.getCommand());
                // A new nonce replaces any earlier one before the frame is built, so the notify
                // handler XORs the reply with this value.
                sessionNonce = FrameBuilder.randomToken();
                srcData = FrameBuilder.buildSessionFrame(sessionNonce);
                break;
            case OPEN_KEYBOX:     //开锁请求
                DebugConfig.info(TAG, "openJalvonoBleWrite==>   " + command.getCommand());
                // OPEN_KEYBOX expects a String array with at least two entries, passed in order to
                // buildOpenKeyboxFrame.
                String[] openArrays = (String[]) data;
                srcData = FrameBuilder.buildOpenKeyboxFrame(openArrays[0], openArrays[1]);
                break;
        }
        if (srcData == null) {
            DebugConfig.info(TAG, "openKeyboxBleWrite==>   srcData==null");
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onOpenKeyBoxWriteFailed();
            }
        } else {
            //按每包20字节分包写入
            for (int index = 0; index < srcData.length; index = index + 20) {
                byte[] packet = null;
                // Whole 20-byte packets are cut while more than 20 bytes remain, and the rest goes
                // in one final packet.
                if (index + 20 < srcData.length) {
                    packet = new byte[20];
                    System.arraycopy(srcData, index, packet, 0, 20);
                } else {
                    packet = new byte[srcData.length - index];
                    System.arraycopy(srcData, index, packet, 0, srcData.length - index);
                }

                // Each packet fires its own write callback, so listeners may get several success
                // or failure events for one command.
                BleManager.getInstance().write(device, "6E400001-B5A3-F393-E0A9-E50E24DCAC9E", "6E400002-B5A3-F393-E0A9-E50E24DCAC9E", packet, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOpenKeyBoxWriteSuccess();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOpenKeyBoxWriteFailed();
                        }
                    }
                });
            }
        }
    }

    //获取一次性访问列表，结果按类型(valid/closed/expired)保存在对应的集合中
    public void showOtaList(String skip, String date, final int accessType, boolean isReset) {
        // accessType 0, 1 and 2 pick the valid, closed and expired list; isReset chooses between a
        // refresh, which replaces the list, and a load-more, which appends a page.
        if (session != null && session.getRoleType() != -1) {
            String type = "";
            // Any other accessType sends an empty type with no Start event, and its result or
            // error is ignored because the switches below have no default branch.
            switch (accessType) {
                case 0:
                    type = "valid";
                    if (isReset) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onValidOtaRefreshStart();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onValidOtaLoadMoreStart();
                        }
                    }
                    break;
                case 1:
                    type = "closed";
                    if (isReset) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onClosedOtaRefreshStart();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onClosedOtaLoadMoreStart();
                        }
                    }
                    break;
                case 2:
                    type = "expired";
                    if (isReset) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onExpiredOtaRefreshStart();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onExpiredOtaLoadMoreStart();
                        }
                    }
                    break;
            }


            // skip and date are passed through unchanged for the server's paging and filtering;
            // the role type is sent together with the token.
            ApiClient.getInstance().getOneTimeAccessesByType(session.getRoleType(), session.getAccessToken(), skip, date, type, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((ArrayList<OneTimeAccess>) o);
                }

                public void handle(final ArrayList<OneTimeAccess> t) {
                    DebugConfig.info(TAG, "ota==> onNext  " + t.toString());

                    switch (accessType) {
                        case 0:
                            // A refresh empties the list and refills it in place, so listeners get
                            // the same list object as before, now holding only the new page.
                            if (isReset) {
                                validAccesses.clear();
                                validAccesses.addAll(t);
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onValidOtaRefreshed(validAccesses);
                                }
                            } else {
                                // Load-more appends: with 10 valid entries cached and 5 returned,
                                // listeners get the 15-entry list plus the 5-entry page so they
                                // can insert just the new rows.
                                validAccesses.addAll(t);
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onValidOtaLoadedMore(validAccesses, t);
                                }
                            }
                            break;
                        case 1:
                            if (isReset) {
                                closedAccesses.clear();
                                closedAccesses.addAll(t);
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onClosedOtaRefreshed(closedAccesses);
                                }
                            } else {
                                closedAccesses.addAll(t);
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onClosedOtaLoadedMore(closedAccesses, t);
                                }
                            }
                            break;
                        case 2:
                            if (isReset) {
                                expiredAccesses.clear();
                                expiredAccesses.addAll(t);
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onExpiredOtaRefreshed(expiredAccesses);
                                }
                            } else {
                                expiredAccesses.addAll(t);
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onExpiredOtaLoadedMore(expiredAccesses, t);
                                }
                            }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "ota==> onError  " + e.toString());
                    // Errors are split the same way as results, by list and by refresh or
                    // load-more, so each screen resets only its own loading indicator.
                    switch (accessType) {
                        case 0:
                            if (isReset) {
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onValidOtaRefreshFailed();
                                }
                            } else {
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onValidOtaLoadMoreFailed();
                                }
                            }
                            break;
                        case 1:
                            if (isReset) {
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onClosedOtaRefreshFailed();
                                }
                            } else {
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onClosedOtaLoadMoreFailed();
                                }
                            }
                            break;
                        case 2:
                            if (isReset) {
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onExpiredOtaRefreshFailed();
                                }
                            } else {
                                for (DeviceEventAdapter listener : getListeners()) {
                                    listener.onExpiredOtaLoadMoreFailed();
                                }
                            }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // With no session, failure is reported on the matching refresh or load-more event
            // without any request.
            switch (accessType) {
                case 0:
                    if (isReset) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onValidOtaRefreshFailed();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onValidOtaLoadMoreFailed();
                        }
                    }
                    break;
                case 1:
                    if (isReset) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onClosedOtaRefreshFailed();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onClosedOtaLoadMoreFailed();
                        }
                    }
                    break;
                case 2:
                    if (isReset) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onExpiredOtaRefreshFailed();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onExpiredOtaLoadMoreFailed();
                        }
                    }
                    break;
            }
        }
    }


    //在内存中按类型查询一次性访问
    public void searchOta(String searchKey, int accessType) {
        if (session != null && session.getRoleType() != -1) {
            // Filters only the cached list for the chosen type, matching serial number, name,
            // address, date or time by case-sensitive substring; an empty key returns the whole
            // cached list.
            switch (accessType) {
                case 0:
                    List<OneTimeAccess> vSearchList = Stream.of(validAccesses)
                            .filter(
                                    k -> k.getSn().contains(searchKey) || k.getName().contains(searchKey) || k.getAddress().contains(searchKey) || k.getDate().contains(searchKey) || k.getTime().contains(searchKey)
                            ).toList();
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSearchValidOtaResult((ArrayList<OneTimeAccess>) vSearchList);
                    }
                    break;

                case 1:
                    List<OneTimeAccess> cSearchList = Stream.of(closedAccesses)
                            .filter(
                                    k -> k.getSn().contains(searchKey) || k.getName().contains(searchKey) || k.getAddress().contains(searchKey) || k.getDate().contains(searchKey) || k.getTime().contains(searchKey)
                            ).toList();
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSearchClosedOtaResult((ArrayList<OneTimeAccess>) cSearchList);
                    }
                    break;
                case 2:
                    List<OneTimeAccess> eSearchList = Stream.of(expiredAccesses)
                            .filter(
                                    k -> k.getSn().contains(searchKey) || k.getName().contains(searchKey) || k.getAddress().contains(searchKey) || k.getDate().contains(searchKey) || k.getTime().contains(searchKey)
                            ).toList();
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSearchExpiredOtaResult((ArrayList<OneTimeAccess>) eSearchList);
                    }
                    break;
            }
        } else {
            // Without a session the failure event matches the requested type; an unknown type
            // produces no event.
            switch (accessType) {
                case 0:
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSearchValidOtaFailed();
                    }
                    break;
                case 1:
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSearchClosedOtaFailed();
                    }
                    break;
                case 2:
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSearchExpiredOtaFailed();
                    }
                    break;
            }
        }
    }

    public void getOta(final OneTimeAccess oneTimeAccess) {
        // Fetches a fresh copy of one OneTimeAccess by id and passes it to listeners; the cached
        // lists are not updated.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onGetOtaStart();
            }

            ApiClient.getInstance().getOneTimeAccess(session.getAccessToken(), oneTimeAccess.getId(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((OneTimeAccess) o);
                }

                public void handle(OneTimeAccess t) {
                    DebugConfig.info(TAG, "getOta==> onNext   " + t.toString());

                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onGetOtaSuccess(t);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "getOta==> onError   " + e.toString());

                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onGetOtaFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onGetOtaFailed();
            }
        }
    }


    public void deleteOta(final OneTimeAccess oneTimeAccess) {
        // Deletes on the server, then removes the entry from the valid list only, because the
        // deletion is assumed to come from that screen.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onDeleteOtaStart();
            }

            ApiClient.getInstance().deleteOneTimeAccess(session.getAccessToken(), oneTimeAccess.getId(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "getOta==> onNext   " + t.toString());

                    if (t.getResult().equals("ok")) {
                        // Removal uses equals, so the argument must match an element of
                        // validAccesses for the list to shrink; listeners receive the list itself.
                        validAccesses.remove(oneTimeAccess);
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onDeleteOtaSuccess(validAccesses);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onDeleteOtaFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "getOta==> onError   " + e.toString());

                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onDeleteOtaFailed();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onDeleteOtaFailed();
            }
        }
    }

    public void searchUserInfosLocal(String searchKey) {
        // Same filter as searchUserInfos, over the same cached users, but reports through separate
        // events so a second screen can search the cache without reacting to the other one's
        // results.
        if (session != null && session.getRoleType() != -1) {
            List<UserInfo> searchList = Stream.of(userInfos)
                    .filter(
                            u -> u.getName().contains(searchKey) || u.getEmail().contains(searchKey)
                    )
                    .toList();

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchUserInfosLocalResult((ArrayList<UserInfo>) searchList);
            }
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchUserInfosLocalFailed();
            }
        }
    }

    public void exportKeys() {
        // Reads every stored keybox from the database and hands it to listeners, bracketed by
        // start and finished events; with no session nothing fires at all.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onExportKeysStart();

            }
            try {
                for (DeviceEventAdapter listener : getListeners()) {
                    // getAll runs once per listener inside the loop, so each listener gets its own
                    // read of the database.
                    listener.onExportKeys(KeyBoxDao.getInstance(session).getAll());
                }
            } catch (ServiceException e) {
                // On a database error no listener gets the data, but onExportKeysFinished below
                // still fires, so listeners must not expect an onExportKeys call between start and
                // finished.
                e.printStackTrace();
            }

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onExportKeysFinished();
            }
        }
    }

    public void searchInventory(String searchKey) {
        // Same matching rules as searchKeyBoxes, including the upper-cased MAC check, but with
        // separate result events for the inventory screen.
        if (session != null && session.getRoleType() != -1) {
            List<KeyBox> searchList = Stream.of(keyBoxes)
                    .filter(k -> k.getDevice_mac().contains(searchKey) || k.getDevice_mac().contains(searchKey.toUpperCase())
                            || k.getSn().contains(searchKey) || k.getAddress().contains(searchKey))
                    .toList();

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchInventoryResult((ArrayList<KeyBox>) searchList);
            }
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSearchInventoryFailed();
            }
        }
    }

    /**
     * @param interval
     * @param sn
     * @param deviceName
     * @param timezone
     * @param duration
     * @param dst
     * @param recurring
     * @param recurringSetting
     * @param recurringEnds
     * @Description: 创建一次性访问
     */
    public void createOta(int interval, String sn, String deviceName, String timezone, int duration, int dst, String recurring, int recurringSetting, int recurringEnds) {
        if (session != null && session.getRoleType() != -1) {
            // All scheduling parameters go to the server unchanged; on success no OneTimeAccess
            // list is reloaded, so callers must run showOtaList to see the new entry.
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCreateOtaStart();
            }

            ApiClient.getInstance().createOneTimeAccess(session.getAccessToken(), interval, sn, deviceName, timezone, duration, dst, recurring, recurringSetting, recurringEnds, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "createOta onNext " + t.toString());

                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCreateOtaSuccess();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onCreateOtaFailed();
                        }

                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "createOta onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onCreateOtaFailed();
                    }

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCreateOtaFailed();
            }
        }
    }

    public void openOtaCreate(OneTimeAccess access) {
        // Same masked exchange as openKeyboxCreate, but sent with this OneTimeAccess's id, device
        // MAC and code, so the server can check them.
        if (session != null && session.getRoleType() != -1) {

            for (DeviceEventAdapter listener : getListeners()) {
                listener.onOpenOtaCreateStart();
            }

            // Random mask between 0 and 65535, kept in the closure so the reply can be unmasked
            // with the same value.
            final int op = Math.abs(new SecureRandom().nextInt() % (int) Math.pow(2, 16));

            ApiClient.getInstance().requestOneTimeAccess(session.getAccessToken(), access.getId(), access.getDevice_mac(), access.getCode(), op, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    DebugConfig.info(TAG, "createOta onNext " + t);

                    if (t.getResult().equals("ok")) {
                        //服务器返回值与随机数异或，得到6位十六进制码
                        final int oc = Integer.parseInt(t.getMsg());
                        // The message must be a decimal integer. For example, a reply of 255 with
                        // mask 15 gives 240, hex "f0", padded by padLeft to width 6; the hex stays
                        // lower-case.
                        final int cl = oc ^ op;
                        final String oklstr = StringUtils.padLeft(Long.toHexString(cl), 6);

                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onOpenOtaCreateSuccess(oklstr);
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            // Server rejection passes its message on as given, which may be null;
                            // transport errors fire onOpenOtaCreateError.
                            listener.onOpenOtaCreateFailed(t.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "createOta onError " + e.toString());

                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onOpenOtaCreateError();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onOpenOtaCreateFailed("");
            }
        }
    }

    //开锁后提交反馈
    public void submitOpenFeedback(String invId, String deviceMac, String feedback) {
        // Records a showing for the opened keybox together with the user's feedback text.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSubmitOpenFeedbackStart();
            }

            // The arguments are reordered for createShowing: device MAC first, then inventory id,
            // then feedback.
            ApiClient.getInstance().createShowing(session.getAccessToken(), deviceMac, invId, feedback, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onSubmitOpenFeedbackSuccess();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onSubmitOpenFeedbackFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSubmitOpenFeedbackFailed();
                    }

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSubmitOpenFeedbackFailed();
            }
        }
    }


    public void submitOtaFeedback(String otaId, String feedback) {
        // Closes a OneTimeAccess on the server with the given feedback; the cached lists are not
        // moved or refreshed here.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSubmitOtaFeedbackStart();
            }

            ApiClient.getInstance().closeOneTimeAccess(session.getAccessToken(), otaId, feedback, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((BaseResponse) o);
                }

                public void handle(BaseResponse t) {
                    if (t.getResult().equals("ok")) {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onSubmitOtaFeedbackSuccess();
                        }
                    } else {
                        for (DeviceEventAdapter listener : getListeners()) {
                            listener.onSubmitOtaFeedbackFailed();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onSubmitOtaFeedbackFailed();
                    }

                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onSubmitOtaFeedbackFailed();
            }
        }
    }


    public void closeOta(final OneTimeAccess access) {
        // Loads the closed record of a OneTimeAccess so its feedback can be shown.
        if (session != null && session.getRoleType() != -1) {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCloseOtaStart();
            }

            ApiClient.getInstance().getClosedOneTimeAccess(session.getAccessToken(), access.getId(), new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(Object o) {
                    handle((OneTimeAccess) o);
                }

                public void handle(final OneTimeAccess t) {
                    DebugConfig.info(TAG, "closeDone onNext " + t.toString());

                    // Only the feedback is copied, onto the caller's own object, which listeners
                    // then receive; every other field of the server record is discarded.
                    access.setFeedback(t.getFeedback());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onCloseOtaSuccess(access);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DebugConfig.error(TAG, "closeDone onError " + e.toString());
                    for (DeviceEventAdapter listener : getListeners()) {
                        listener.onCloseOtaFailed();
                    }

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            for (DeviceEventAdapter listener : getListeners()) {
                listener.onCloseOtaFailed();
            }
        }
    }


}
