/*
 * Hooks are grouped by operation and named for its stages, many as a Start, a Success or result,
 * and a Failed hook, so a screen can show progress, then update or report. Success hooks carry
 * what was loaded or changed: lists of users, key boxes, activities or one-time accesses, a single
 * record, an open code, or a Bluetooth device. Because every body is empty, a subclass that
 * overrides none of an operation's hooks simply ignores that operation.
 */
package com.jalvono.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.jalvono.bean.ActivityBean;
import com.jalvono.bean.ActivityInfoBean;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks that JalvonoManager fires, each empty, so that a screen overrides only those it needs.
 */
public class DeviceEventAdapter {
    /**
     * Login and data-sync events come first; auto-login has its own Start, Success and Failed
     * hooks.
     */
    public void onLoginStart() { }
    public void onLoginFailed() { }
    public void onSyncDataStart() { }
    public void onLoginSuccess() { }
    public void onSyncDataFailed() { }
    public void onAutoLoginStart() { }
    public void onAutoLoginSuccess() { }
    public void onAutoLoginFailed() { }
    /**
     * User list events, with search results and search failures separate from the load trio.
     */
    public void onGetUserInfosStart() { }
    public void onGetUserInfosSuccess(ArrayList<UserInfo> userInfos) { }
    public void onGetUserInfosFailed() { }
    public void onSearchUserInfosResult(ArrayList<UserInfo> userInfos) { }
    public void onSearchUserInfosFailed() { }
    public void onDeleteUserInfoStart() { }
    /**
     * Delete success passes a user list rather than the deleted user.
     */
    public void onDeleteUserInfoSuccess(ArrayList<UserInfo> userInfos) { }
    /**
     * This failure is named for user changes in general, not for one operation.
     */
    public void onUserInfoChangeFailed() { }
    public void onUpdateUserInfoStart() { }
    public void onUpdateUserInfoSuccess(UserInfo userInfo) { }
    public void onUpdateUserInfoFailed() { }
    public void onCreateUserInfoStart() { }
    public void onCreateUserInfoSuccess(UserInfo userInfo) { }
    /**
     * Create failure carries message text, while update failure carries none.
     */
    public void onCreateUserInfoFailed(String message) { }
    public void onGetAccessUserDetailStart() { }
    /**
     * A user's access details arrive as key boxes.
     */
    public void onGetAccessUserDetailSuccess(ArrayList<KeyBox> keyBoxes) { }
    public void onGetAccessUserDetailFailed() { }
    public void onUpdateAccessUserDetailStart() { }
    public void onUpdateAccessUserDetailSuccess(KeyBox keyBox) { }
    public void onUpdateAccessUserDetailFailed() { }
    public void onGetInventorysStart() { }
    public void onGetInventorysSuccess(ArrayList<KeyBox> keyBoxes) { }
    public void onGetInventorysFailed() { }
    public void onSearchKeyBoxesResult(ArrayList<KeyBox> keyBoxes) { }
    public void onSearchKeyBoxesFailed() { }
    public void onDeleteInventoryStart() { }
    public void onDeleteInventorySuccess(ArrayList<KeyBox> keyBoxes) { }
    public void onDeleteInventoryFailed() { }
    /**
     * Inventory update hooks carry an int field, so one listener can match a start with its
     * success or failure for the same setting.
     */
    public void onUpdateInventoryStart(int field) { }
    public void onUpdateInventorySuccess(int field, KeyBox keyBox) { }
    public void onUpdateInventoryFailed(int field) { }
    /**
     * Online and offline activity lists have separate hooks, so a screen can tell which list an
     * event is for.
     */
    public void onOnlineActivitiesStart() { }
    public void onOfflineActivitiesStart() { }
    public void onOnlineActivitiesSuccess(ArrayList<ActivityBean> activities) { }
    public void onOfflineActivitiesSuccess(ArrayList<ActivityBean> activities) { }
    public void onOnlineActivitiesFailed() { }
    public void onOfflineActivitiesFailed() { }
    public void onShowingInfoStart() { }
    public void onShowingInfoSuccess(ActivityInfoBean info) { }
    public void onShowingInfoFailed() { }
    /**
     * Updating a key box over Bluetooth reports its stages by name: scan, connect, session key,
     * reply and write. InvalidReply and Reply hand over the reply status as text.
     */
    public void onUpdateKeyBoxScanStarted() { }
    public void onUpdateKeyBoxConnectFailed() { }
    public void onUpdateKeyBoxConnected(BleDevice device) { }
    public void onUpdateKeyBoxSessionKey(String sessionKey) { }
    public void onUpdateKeyBoxInvalidReply(String status) { }
    public void onUpdateKeyBoxReply(String status) { }
    public void onUpdateKeyBoxEmptyNotify() { }
    public void onUpdateKeyBoxWriteStart() { }
    public void onUpdateKeyBoxWriteFailed() { }
    public void onUpdateKeyBoxWriteSuccess() { }
    public void onSettingSyncStart() { }
    public void onSettingSyncSuccess() { }
    public void onSettingSyncFailed() { }
    public void onChangePasswordStart() { }
    public void onChangePasswordSuccess() { }
    public void onChangePasswordFailed() { }
    public void onRefreshUserInfosStart() { }
    public void onRefreshUserInfosSuccess(ArrayList<UserInfo> userInfos) { }
    public void onRefreshUserInfosFailed() { }
    /**
     * Scan hooks report whether the scan started, each device as it is found, and the whole list
     * at the end.
     */
    public void onScanStarted(boolean success) { }
    public void onScanning(BleDevice device) { }
    public void onScanFinished(List<BleDevice> devices) { }
    public void onCheckKeyBoxStart() { }
    public void onCheckKeyBoxSuccess(BleDevice device) { }
    /**
     * Check failures come in two kinds: Failed with message text, and Error without.
     */
    public void onCheckKeyBoxFailed(String message) { }
    public void onCheckKeyBoxError() { }
    public void onAddKeyBoxConnectStart() { }
    public void onAddKeyBoxConnectFailed(BleException exception) { }
    /**
     * Add-key-box connection hooks pass the FastBle device or exception, the BluetoothGatt and the
     * GATT status int as given.
     */
    public void onAddKeyBoxDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) { }
    public void onAddKeyBoxConnected(BleDevice device, BluetoothGatt gatt, int status) { }
    public void onAddKeyBoxSessionKey(String sessionKey) { }
    public void onAddKeyBoxInvalidReply(String status) { }
    public void onAddKeyBoxReply(String status) { }
    public void onAddKeyBoxEmptyNotify() { }
    public void onAddKeyBoxWriteStart() { }
    public void onAddKeyBoxWriteFailed() { }
    public void onAddKeyBoxWriteSuccess() { }
    public void onCreateInventoryStart() { }
    public void onCreateInventorySuccess() { }
    public void onCreateInventoryFailed(String message) { }
    public void onCreateInventoryError() { }
    public void onOpenKeyboxCreateStart() { }
    public void onOpenKeyboxCreateSuccess(String openCode) { }
    public void onOpenKeyboxCreateFailed(String message) { }
    public void onOpenKeyboxCreateError() { }
    public void onOpenKeyBoxScanStarted() { }
    public void onOpenKeyBoxConnectFailed() { }
    public void onOpenKeyBoxConnected(BleDevice device) { }
    public void onOpenKeyBoxSessionKey(String sessionKey) { }
    public void onOpenKeyBoxInvalidReply(String status) { }
    public void onOpenKeyBoxReply(String status) { }
    public void onOpenKeyBoxEmptyNotify() { }
    public void onOpenKeyBoxWriteStart() { }
    public void onOpenKeyBoxWriteFailed() { }
    public void onOpenKeyBoxWriteSuccess() { }
    /**
     * One-time accesses come in three lists, valid, closed and expired, each with refresh and
     * load-more hooks.
     */
    public void onValidOtaRefreshStart() { }
    public void onValidOtaLoadMoreStart() { }
    public void onClosedOtaRefreshStart() { }
    public void onClosedOtaLoadMoreStart() { }
    public void onExpiredOtaRefreshStart() { }
    public void onExpiredOtaLoadMoreStart() { }
    public void onValidOtaRefreshed(ArrayList<OneTimeAccess> accesses) { }
    /**
     * Load-more success passes two lists, accesses then loaded; keep that order when overriding.
     */
    public void onValidOtaLoadedMore(ArrayList<OneTimeAccess> accesses, ArrayList<OneTimeAccess> loaded) { }
    public void onClosedOtaRefreshed(ArrayList<OneTimeAccess> accesses) { }
    public void onClosedOtaLoadedMore(ArrayList<OneTimeAccess> accesses, ArrayList<OneTimeAccess> loaded) { }
    public void onExpiredOtaRefreshed(ArrayList<OneTimeAccess> accesses) { }
    public void onExpiredOtaLoadedMore(ArrayList<OneTimeAccess> accesses, ArrayList<OneTimeAccess> loaded) { }
    public void onValidOtaRefreshFailed() { }
    public void onValidOtaLoadMoreFailed() { }
    public void onClosedOtaRefreshFailed() { }
    public void onClosedOtaLoadMoreFailed() { }
    public void onExpiredOtaRefreshFailed() { }
    public void onExpiredOtaLoadMoreFailed() { }
    /**
     * Each list has search hooks for a result list or a failure, with no Start.
     */
    public void onSearchValidOtaResult(ArrayList<OneTimeAccess> accesses) { }
    public void onSearchClosedOtaResult(ArrayList<OneTimeAccess> accesses) { }
    public void onSearchExpiredOtaResult(ArrayList<OneTimeAccess> accesses) { }
    public void onSearchValidOtaFailed() { }
    public void onSearchClosedOtaFailed() { }
    public void onSearchExpiredOtaFailed() { }
    public void onGetOtaStart() { }
    public void onGetOtaSuccess(OneTimeAccess access) { }
    public void onGetOtaFailed() { }
    public void onDeleteOtaStart() { }
    /**
     * Delete success passes a list rather than the deleted access.
     */
    public void onDeleteOtaSuccess(ArrayList<OneTimeAccess> accesses) { }
    public void onDeleteOtaFailed() { }
    public void onSearchUserInfosLocalResult(ArrayList<UserInfo> userInfos) { }
    public void onSearchUserInfosLocalFailed() { }
    /**
     * Export has start, data and finish hooks but no failure hook.
     */
    public void onExportKeysStart() { }
    public void onExportKeys(ArrayList<KeyBox> keyBoxes) { }
    public void onExportKeysFinished() { }
    public void onSearchInventoryResult(ArrayList<KeyBox> keyBoxes) { }
    public void onSearchInventoryFailed() { }
    public void onCreateOtaStart() { }
    public void onCreateOtaSuccess() { }
    public void onCreateOtaFailed() { }
    public void onOpenOtaCreateStart() { }
    /**
     * Open-OTA creation mirrors open-keybox creation: success gives an open code, failure a
     * message, and error nothing.
     */
    public void onOpenOtaCreateSuccess(String openCode) { }
    public void onOpenOtaCreateFailed(String message) { }
    public void onOpenOtaCreateError() { }
    /**
     * Feedback hooks come in two sets, open and OTA, each a Start, Success and Failed trio.
     */
    public void onSubmitOpenFeedbackStart() { }
    public void onSubmitOpenFeedbackSuccess() { }
    public void onSubmitOpenFeedbackFailed() { }
    public void onSubmitOtaFeedbackStart() { }
    public void onSubmitOtaFeedbackSuccess() { }
    public void onSubmitOtaFeedbackFailed() { }
    public void onCloseOtaStart() { }
    /**
     * Close success passes the access back as a single record.
     */
    public void onCloseOtaSuccess(OneTimeAccess access) { }
    public void onCloseOtaFailed() { }
}
