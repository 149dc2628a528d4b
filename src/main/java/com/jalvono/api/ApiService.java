/*
 * These declarations map each method to one HTTP verb and path relative to ApiClient's base URL,
 * returning an RxJava Observable typed as the decoded response body. Every method except login
 * takes the token as its Authorization header argument, and bodies arrive as prebuilt RequestBody
 * objects, so nothing here serializes data itself. The Observables are cold, so a request is sent
 * only on subscription, and a non-2xx reply reaches onError rather than onNext.
 */
package com.jalvono.api;

import io.reactivex.Observable;

import com.jalvono.bean.ActivityBean;
import com.jalvono.bean.ActivityInfoBean;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.bean.UserInfo;
import com.jalvono.bean.response.AutoLoginResponse;
import com.jalvono.bean.response.BaseResponse;

import java.util.ArrayList;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /** login to the server */
    @POST("Token")
    @Headers({"Accept:application/json"})
    Observable<String> login(@Body RequestBody body);

    /** 获取当前登陆用户 */
    @GET("api/user/current")
    Observable<AutoLoginResponse> getCurrentUser(@Header("Authorization") String token);

    /** 获取所有用户信息 */
    @GET("api/user")
    Observable<ArrayList<UserInfo>> getUsers(@Header("Authorization") String token);

    /** 创建用户*/
    @POST("api/user/create")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> createUser(@Header("Authorization") String token, @Body RequestBody body);


    /**
     * The id is percent-encoded into the path; the Content-Type header is still sent even though
     * this request has no body.
     */
    @DELETE("api/user/{id}")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> deleteUser(@Header("Authorization") String token, @Path("id") String id);

    /** 更新用户的信息 */
    @PUT("api/user/update")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> updateUser(@Header("Authorization")String token, @Body RequestBody body);

    /** 获取指定用户的库存列表*/
    @GET("api/inventory/userinv")
    Observable<ArrayList<KeyBox>> getUserInventory(@Header("Authorization") String token, @Query("userid") String id);

    /** 修改用户可使用的库存 */
    @PUT("api/inventory/updateaccess")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> updateInventoryAccess(@Header("Authorization") String token, @Body RequestBody body);

    /** 获取库存清单 */
    @GET("api/inventory")
    Observable<ArrayList<KeyBox>> getInventory(@Header("Authorization") String token);

    /** 获取代理商库存 */
    @GET("api/inventory/agentinv")
    Observable<ArrayList<KeyBox>> getAgentInventory(@Header("Authorization") String token);

    /**
     * Chosen by ApiClient when the inventory type is 2; it has the same token-only signature and
     * KeyBox list result as the full and agent listings.
     */
    @GET("api/inventory/guestinv")
    Observable<ArrayList<KeyBox>> getGuestInventory(@Header("Authorization") String token);

    /** 删除库存 */
    @DELETE("api/inventory/{id}")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> deleteInventory(@Header("Authorization") String token, @Path("id") String id);

    /** 修改库存信息的 */
    @PUT("api/inventory/update")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> updateInventory(@Header("Authorization")String token, @Body RequestBody body);

    /** 变更密码 */
    @PUT("api/user/changemypassword")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> changePassword(@Header("Authorization") String token, @Body RequestBody body);

    /** 检查是否已存在某个智能锁 */
    @POST("api/inventory/checkexist")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> checkInventoryExists(@Header("Authorization") String token, @Body RequestBody body);

    /** 创建智能锁库存 */
    @POST("api/inventory/create")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> createInventory(@Header("Authorization") String token, @Body RequestBody body);

    /** 修改库存的基于时间的访问权限 */
    @PUT("api/inventory/updateinvta")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> updateInventoryTimeAccess(@Header("Authorization") String token, @Body RequestBody body);

    /** 获取Ota一次性访问清单 */
    @GET("api/ota")
    Observable<ArrayList<OneTimeAccess>> getOneTimeAccesses(@Header("Authorization") String token, @Query("skip") String skip, @Query("count") String count, @Query("status") String status, @Query("offset_secs") String offset_secs);

    /** Query parameters match the full listing call. */
    @GET("api/ota/user")
    Observable<ArrayList<OneTimeAccess>> getUserOneTimeAccesses(@Header("Authorization") String token, @Query("skip") String skip, @Query("count") String count, @Query("status") String status, @Query("offset_secs") String offset_secs);

    /** 获取Ota一次性访问详情 */
    @GET("api/ota/{id}")
    Observable<OneTimeAccess> getOneTimeAccess(@Header("Authorization") String token, @Path("id") String id);

    /**
     * Same shape as deleteUser and deleteInventory: the id goes in the path and a BaseResponse
     * comes back.
     */
    @DELETE("api/ota/{id}")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> deleteOneTimeAccess(@Header("Authorization") String token, @Path("id") String id);

    /**
     * The JSON body is the map built in ApiClient.createOneTimeAccess, with numeric fields left as
     * numbers.
     */
    @POST("api/ota/create")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> createOneTimeAccess(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * All request data, including offset, MAC, codes and timestamp, travels in the body rather
     * than the query string.
     */
    @POST("api/ota/req")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> requestOneTimeAccess(@Header("Authorization") String token, @Body RequestBody body);

    @GET("api/showing")
    Observable<ArrayList<ActivityBean>> getShowings(@Header("Authorization") String token, @Query("inv_id") String invId, @Query("skip") String skip, @Query("count") String count);

    /** 创建showing*/
    @POST("api/showing/create")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> createShowing(@Header("Authorization") String token, @Body RequestBody body);

    /** 获取指定showing的详情*/
    @GET("api/showing/{id}")
    Observable<ActivityInfoBean> getShowing(@Header("Authorization") String token, @Path("id") String id);

    /**关闭一次性访问 */
    @PUT("api/ota/close")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> closeOneTimeAccess(@Header("Authorization") String token, @Body RequestBody body);

    /** 根据Ota的id获取关闭的一次性访问详情*/
    @GET("api/ota/closedone")
    Observable<OneTimeAccess> getClosedOneTimeAccess(@Header("Authorization") String token, @Query("id") String id);

    /** 创建OKL记录*/
    @POST("api/okl/create")
    @Headers({"Accept:application/json", "Content-Type:application/json;charset=utf-8"})
    Observable<BaseResponse> createOkl(@Header("Authorization") String token, @Body RequestBody body);
}
