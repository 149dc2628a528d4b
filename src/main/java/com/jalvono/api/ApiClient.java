/*
 * Every server call the app makes goes through one lazily created singleton. Each public method
 * builds its request: a form-encoded body for login, a Gson-serialized map for the other calls
 * that send a body, or path and query values. It then prefixes the raw token with "Bearer " and
 * subscribes the caller's Observer to the matching ApiService Observable. All calls run on the
 * RxJava IO scheduler and report back on the Android main thread, so results arrive only through
 * the Observer, never as return values. Two Retrofit proxies share one base URL: apiService
 * decodes replies with Gson, and formService, used only by login, uses StringConverterFactory.
 */
package com.jalvono.api;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.jalvono.api.converter.StringConverterFactory;
import com.jalvono.bean.ActivityBean;
import com.jalvono.bean.ActivityInfoBean;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.bean.Tas;
import com.jalvono.bean.UserInfo;
import com.jalvono.bean.response.AutoLoginResponse;
import com.jalvono.bean.response.BaseResponse;
import com.jalvono.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Volatile, so the double-checked lock in getInstance publishes the instance safely under the
     * Java memory model.
     */
    private static volatile ApiClient instance;
    /**
     * Shared serializer for every JSON request body; assigned only inside getInstance, before the
     * instance is published.
     */
    private static Gson gson;

    /**
     * Proxy for every call except login. The base URL comes from the jalvono.baseUrl system
     * property, read once when the singleton is built, so setting the property later does not move
     * requests already routed through this instance. Gson decodes each reply into the type its
     * ApiService method declares.
     */
    private ApiService apiService = new Retrofit.Builder()
            .baseUrl(System.getProperty("jalvono.baseUrl", "https://apps.lockbox.example"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService.class);

    /**
     * Same base URL and call adapter, but StringConverterFactory replaces Gson; login's ApiService
     * signature returns Observable<String>, so its Observer receives a String rather than a
     * Gson-built object.
     */
    private ApiService formService = new Retrofit.Builder()
            .baseUrl(System.getProperty("jalvono.baseUrl", "https://apps.lockbox.example"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(StringConverterFactory.create())
            .build()
            .create(ApiService.class);


    /**
     * Creates the single instance on the first call; later calls return that same object and skip
     * the lock.
     */
    public static ApiClient getInstance() {

        // Fast path: once the instance is published, readers never enter the synchronized block.
        if (instance == null) {
            synchronized (ApiClient.class) {
                // Re-tested under the lock so two threads that both passed the outer check still
                // create only one instance.
                if (instance == null) {
                    // The Gson instance is created together with the singleton, before it is
                    // published, so getGson() returns a usable value once getInstance() has run.
                    gson = new GsonBuilder().create();
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    private ApiClient() {
    }

    /**
     * Gson built with defaults, so a map entry whose value is null is left out of the JSON that
     * the request methods send.
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * Joins the map into key=value pairs separated by '&', URL-encoding each value as UTF-8 but
     * appending keys as given. Pair order follows HashMap iteration, not insertion. Example:
     * {username=a b, grant_type=password} can give grant_type=password&username=a+b, prefixed with
     * '?' when isGET. A null map yields an empty string.
     */
    private String buildQueryString(Map<String, String> body, boolean isGET) {

        StringBuilder sb = new StringBuilder();

        try {
            if (body != null) {
                if (isGET) {
                    sb.append("?");
                }

                for (Map.Entry<String, String> entry : body.entrySet()) {
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                }

                // Removes the '&' left after the last pair; for an empty map with isGET set, this
                // removes the '?' instead, giving "".
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Posts grant_type=password with the username and password to the Token endpoint through
     * formService; unlike every other method, it sends no Authorization header.
     */
    public void login(String username, String password, Observer<String> s) {

        Map<String, String> map = new HashMap<>();
        map.put("grant_type", "password");
        map.put("username", username);
        map.put("password", password);

        // isGET is false because this string becomes a request body, which takes no leading '?'.
        String queryString = buildQueryString(map, false);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), queryString);

        // subscribeOn(io) performs the network call off the main thread, unsubscribeOn(io) runs
        // disposal there too, and observeOn(mainThread) delivers onNext, onError and onComplete on
        // the Android main thread so the Observer may touch UI. Subscribing is what sends the
        // request; every method below repeats this chain.
        formService.login(body)
                   .subscribeOn(Schedulers.io())
                   .unsubscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(s);
    }

    /**
     * Expects the bare token, because "Bearer " is added here; a token that already carries the
     * scheme would be sent with it twice.
     */
    public void getCurrentUser(String token, Observer<AutoLoginResponse> s) {

        apiService.getCurrentUser("Bearer " + token)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    public void getUsers(String token, Observer<ArrayList<UserInfo>> s) {

        apiService.getUsers("Bearer " + token)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * Keys use the server's capitalized field names, and each value is sent as a JSON string; a
     * null argument drops its key from the JSON.
     */
    public void createUser(String token, String name, String phone, String username, String password, String roleName, String officeName, String officePhone, Observer<BaseResponse> s) {

        Map<String, String> map = new HashMap<>();
        map.put("Name", name);
        map.put("Phone", phone);
        map.put("Username", username);
        map.put("Password", password);
        map.put("RoleName", roleName);
        map.put("OfficeName", officeName);
        map.put("OfficePhone", officePhone);

        // The singleton already exists when this runs, so getInstance() returns this same object
        // and its Gson.
        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.createUser("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * The id becomes a path segment, which Retrofit percent-encodes.
     */
    public void deleteUser(String token, String id, Observer<BaseResponse> s) {
        apiService.deleteUser("Bearer " + token, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Changes one column per call, naming it and its new value as strings, e.g.
     * {"id":"7","column":"OfficeName","value":"North"}.
     */
    public void updateUserField(String token, String id, String column, String value, Observer<BaseResponse> s) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("column", column);
        map.put("value", value);

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.updateUser("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * The id travels as the userid query parameter, not in the path.
     */
    public void getUserInventory(String token, String id, Observer<ArrayList<KeyBox>> s) {
        apiService.getUserInventory("Bearer " + token, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * lockId is turned into text, so 42 is sent as "inv_id":"42" rather than as a number; flag
     * goes into enabled unchanged.
     */
    public void updateInventoryAccess(String token, String userId, int lockId, String deviceMac, String flag, Observer<BaseResponse> s) {
        Map<String, String> map = new HashMap<>();
        map.put("inv_id", "" + lockId);
        map.put("device_mac", deviceMac);
        map.put("user_id", userId);
        map.put("enabled", flag);

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.updateInventoryAccess("Bearer " + token, body)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * type picks the endpoint: 0 is the full inventory, 1 the agent inventory, 2 the guest
     * inventory. Any other value matches no case, so no request starts and s is never subscribed.
     */
    public void getInventoryByType(int type, String token, Observer<ArrayList<KeyBox>> s) {

        switch (type) {
            case 0:
                apiService.getInventory("Bearer " + token)
                          .subscribeOn(Schedulers.io())
                          .unsubscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(s);
                break;

            case 1:
                apiService.getAgentInventory("Bearer " + token)
                          .subscribeOn(Schedulers.io())
                          .unsubscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(s);
                break;

            case 2:
                apiService.getGuestInventory("Bearer " + token)
                          .subscribeOn(Schedulers.io())
                          .unsubscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(s);
                break;
        }
    }

    /**
     * lockId becomes the path segment of the DELETE URL.
     */
    public void deleteInventory(String token, String lockId, Observer<BaseResponse> s) {

        apiService.deleteInventory("Bearer " + token, lockId)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * Same id/column/value body shape as updateUserField, sent to the inventory update endpoint
     * instead.
     */
    public void updateInventory(String token, String lockId, String column, String value, Observer<BaseResponse> s) {

        Map<String, String> map = new HashMap<>();
        map.put("id", lockId);
        map.put("column", column);
        map.put("value", value);

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.updateInventory("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * The body holds only the new password; no user id is sent, and the token header is the only
     * other input.
     */
    public void changePassword(String token, String newPassword, Observer<BaseResponse> s) {

        Map<String, String> map = new HashMap<>();
        map.put("password", newPassword);

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.changePassword("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * Sends only the MAC address; whether the lock is already registered comes back in the
     * BaseResponse.
     */
    public void checkInventoryExists(String token, String macAddress, Observer<BaseResponse> s) {

        Map<String, String> map = new HashMap<>();
        map.put("device_mac", macAddress);

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.checkInventoryExists("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * keybox and its getTas() map must be non-null. The map holds Object, so each value keeps its
     * own JSON type instead of being forced to a string. The three slots keyed tas0, tas1 and tas2
     * are renamed tacs1, tacs2 and tacs3, e.g. tas0 becomes tacs1. mlsid is sent as an empty
     * string whatever keybox holds, and createdat_local is the device's current time formatted by
     * TimeUtils.localDateFormat.
     */
    public void createInventory(String token, KeyBox keybox, Observer<BaseResponse> s) {

        Map<String, Object> map = new HashMap<>();
        map.put("device_mac", keybox.getDevice_mac());
        map.put("lock_key", keybox.getLock_key());
        map.put("digital_password", keybox.getDigital_password());
        map.put("mlsid", "");
        map.put("address", keybox.getAddress());
        map.put("timed_access", keybox.getIs_timed_access());
        map.put("createdat_local", TimeUtils.localDateFormat.format(new Date(System.currentTimeMillis())));

        map.put("tacs1", keybox.getTas().get("tas0"));
        map.put("tacs2", keybox.getTas().get("tas1"));
        map.put("tacs3", keybox.getTas().get("tas2"));

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.createInventory("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * reqRdn goes in as an int, so Gson writes it as a JSON number; offset_secs, the MAC and the
     * local creation time complete the body.
     */
    public void createOkl(String token, int reqRdn, String macAddress, Observer<BaseResponse> s) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset_secs", TimeUtils.getOffsetSeconds());
        map.put("device_mac", macAddress);
        map.put("req_rdn", reqRdn);
        map.put("createdat_local", TimeUtils.localDateFormat.format(new Date(System.currentTimeMillis())));

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.createOkl("Bearer " + token, requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Pairs the keybox's id and sn with the day type, start and end times and enabled flag of the
     * single Tas passed in.
     */
    public void updateInventoryTimeAccess(String token, KeyBox keybox, Tas tas, Observer<BaseResponse> s) {

        Map<String, Object> map = new HashMap<>();

        map.put("inv_id", keybox.getId());
        map.put("sn", keybox.getSn());
        map.put("day_type", tas.getDay_type());
        map.put("start_hour", tas.getStart_hour());
        map.put("start_min", tas.getStart_minute());
        map.put("end_hour", tas.getEnd_hour());
        map.put("end_min", tas.getEnd_minute());
        map.put("enabled", tas.getEnabled());

        String json = ApiClient.getInstance().getGson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.updateInventoryTimeAccess("Bearer " + token, requestBody)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * Type 0 lists from api/ota; types 1 and 2 both list from api/ota/user with identical
     * arguments; any other type sends nothing. skip, count and status pass through unchanged, and
     * the offset seconds become text, e.g. 3600 becomes "3600".
     */
    public void getOneTimeAccessesByType(int type, String token, String skip, String count, String status, Observer<ArrayList<OneTimeAccess>> s) {

        switch (type) {
            case 0:
                apiService.getOneTimeAccesses("Bearer " + token, skip, count, status, "" + TimeUtils.getOffsetSeconds())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s);
                break;
            case 1:
            case 2:
                apiService.getUserOneTimeAccesses("Bearer " + token, skip, count, status, "" + TimeUtils.getOffsetSeconds())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s);
                break;
        }
    }

    public void getOneTimeAccess(String token, String id, Observer<OneTimeAccess> s) {

        apiService.getOneTimeAccess("Bearer " + token, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public void deleteOneTimeAccess(String token, String id, Observer<BaseResponse> s) {

        apiService.deleteOneTimeAccess("Bearer " + token, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Start and end each arrive as a date string plus separate hour and minute ints; the ints
     * become JSON numbers. invId is also sent as a number here, unlike updateInventoryAccess,
     * which sends it as text.
     */
    public void createOneTimeAccess(String token, int invId, String userId, String otaCode,
                                    String startDateTime, int startHour,
                                    int startMinute, String endDateTime,
                                    int endHour, int endMinute, Observer<BaseResponse> s) {

        Map<String, Object> map = new HashMap<>();
        map.put("inv_id", invId);
        map.put("user_id", userId);
        map.put("ota_code", otaCode);

        map.put("start_date", startDateTime);
        map.put("start_hour", startHour);
        map.put("start_min", startMinute);

        map.put("end_date", endDateTime);
        map.put("end_hour", endHour);
        map.put("end_min", endMinute);
        map.put("createdat_local", TimeUtils.localDateFormat.format(new Date(System.currentTimeMillis())));

        String json = getInstance().getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.createOneTimeAccess("Bearer " + token, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Unlike every other body, createdat_local here is formatted with TimeUtils.requestDateFormat
     * rather than localDateFormat, so changing either format affects different requests.
     */
    public void requestOneTimeAccess(String token, String otaId, String deviceMac, String reqCode, int reqRdn, Observer<BaseResponse> s) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset_secs", TimeUtils.getOffsetSeconds());
        map.put("ota_id", otaId);
        map.put("device_mac", deviceMac);
        map.put("req_code", reqCode);
        map.put("req_rdn", reqRdn);
        map.put("createdat_local", TimeUtils.requestDateFormat.format(new Date(System.currentTimeMillis())));

        String json = getInstance().getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.requestOneTimeAccess("Bearer " + token, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * invId, skip and count are all sent as query-string text.
     */
    public void getShowings(String token, String invId, String skip, String count, Observer<ArrayList<ActivityBean>> s) {

        apiService.getShowings("Bearer " + token, invId, skip, count)
                  .subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(s);
    }

    /**
     * The time key here is timestamp_local, not createdat_local as in the inventory and
     * one-time-access bodies.
     */
    public void createShowing(String token, String deviceMac, String invId, String feedback, Observer<BaseResponse> s) {

        Map<String, Object> map = new HashMap<>();
        map.put("device_mac", deviceMac);
        map.put("inv_id", invId);
        map.put("feedback", feedback);
        map.put("timestamp_local", TimeUtils.localDateFormat.format(new Date(System.currentTimeMillis())));

        String json = getInstance().getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.createShowing("Bearer " + token, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public void getShowing(String token, String showingId, Observer<ActivityInfoBean> s) {

        apiService.getShowing("Bearer " + token, showingId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Sent as a PUT carrying the one-time access id, the feedback text and the current local time.
     */
    public void closeOneTimeAccess(String token, String otaId, String feedback, Observer<BaseResponse> s) {

        Map<String, Object> map = new HashMap<>();
        map.put("ota_id", otaId);
        map.put("feedback", feedback);
        map.put("timestamp_local", TimeUtils.localDateFormat.format(new Date(System.currentTimeMillis())));

        String json = getInstance().getGson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        apiService.closeOneTimeAccess("Bearer " + token, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * The id travels as a query parameter here, whereas getOneTimeAccess puts it in the path.
     */
    public void getClosedOneTimeAccess(String token, String id, Observer<OneTimeAccess> s) {

        apiService.getClosedOneTimeAccess("Bearer " + token, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
