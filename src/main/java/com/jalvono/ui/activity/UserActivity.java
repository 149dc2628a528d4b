/*
 * Shows one user's details from the UserInfo passed in the start intent and offers edit, delete,
 * call and email actions on them. The user lives in the userInfo field, which showUserInfo
 * replaces whenever the controller reports an update, so later actions use the newest data.
 * Deletion is confirmed in a dialog, run by the controller and followed through operationListener,
 * which closes the screen on success. Calls pass a runtime CALL_PHONE permission check, whose
 * answer returns through the permission callbacks.
 */
package com.jalvono.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.UserInfo;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.permission.PermissionUtils;
import com.jalvono.utils.ToastHelper;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;
import java.util.List;

// 用户详细页面
public class UserActivity extends BaseActivity implements PermissionUtils.PermissionCallbacks {

    @BindView(R.id.tv_user_info_title)
    TextView mTitleTv;
    @BindView(R.id.tv_name_content)
    TextView mNameContentTv;
    @BindView(R.id.tv_phone_content)
    TextView mPhoneContentTv;
    @BindView(R.id.tv_email_content)
    TextView mEmailContentTv;
    @BindView(R.id.tv_password_content)
    TextView mPasswordContentTv;
    @BindView(R.id.ly_office)
    LinearLayout mOfficeLy;
    @BindView(R.id.tv_name_office_content)
    TextView mOfficeNameContentTv;
    @BindView(R.id.tv_phone_office_content)
    TextView mOfficePhoneContentTv;

    // 用户对象
    private UserInfo userInfo;

    // 是否拨打办公室电话
    private boolean callOfficePhone;

    // Set while this screen's delete runs: the change failure is also fired for an edit.
    private boolean deleting;

    /**
     * The UserInfo travels as a parcelable extra under EXTRA_USER_INFO, the same key
     * setupListeners reads back.
     */
    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("EXTRA_USER_INFO", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
    }

    @Override
    protected void setupListeners() {
        // Read before the title and fields are filled; if the extra is missing this yields null
        // and the getName call that follows throws.
        userInfo = getIntent().getParcelableExtra("EXTRA_USER_INFO");

        // title
        setTitleText(userInfo.getName());

        // left
        setLeftTextWithBack(R.string.user_info_toolbar_left, true);

        showUserInfo(userInfo);

        // Registered here and removed only in onDestroy, so update events still arrive while
        // UserEditActivity is open on top of this screen.
        controller.addListener(operationListener);
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.removeListener(operationListener);
    }

    @OnClick({R.id.tv_left, R.id.tv_edit, R.id.tv_delete, R.id.tv_phone_content
            , R.id.tv_phone_office_content, R.id.tv_email_content})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_edit:

                // No activity result is expected; this screen refreshes only when the controller
                // fires onUpdateUserInfoSuccess.
                UserEditActivity.start(this, userInfo);
                break;

            case R.id.tv_delete:

                showDeleteDialog();
                break;

            case R.id.tv_phone_content:

                // The flag is set before the permission check because dialPhone may run later,
                // from onPermissionsGranted, and reads it then to pick the number.
                callOfficePhone = false;
                callPhoneWithPermission();
                break;

            case R.id.tv_phone_office_content:
                callOfficePhone = true;
                callPhoneWithPermission();
                break;

            case R.id.tv_email_content:

                // Subject and body are empty; only the recipient is filled in.
                sendEmail("", "");
                break;
        }
    }

    /**
     * 显示信息
     */
    private void showUserInfo(UserInfo userInfo) {

        // The field is replaced so later edit, delete, call and email actions use the latest data
        // sent through onUpdateUserInfoSuccess.
        this.userInfo = userInfo;

        // name
        mNameContentTv.setText(this.userInfo.getName());

        // phone
        mPhoneContentTv.setText(this.userInfo.getPhone());

        // email
        mEmailContentTv.setText(this.userInfo.getEmail());

        // password
        mPasswordContentTv.setText(this.userInfo.getPassword());

        // role
        if (this.userInfo.getRole().toUpperCase().contains("AGENT")) {

            // Any role whose upper-cased text contains AGENT, such as "agents" as written by
            // UserAddActivity, shows the office block; every other role shows GUEST with the block
            // hidden. A null role throws at the toUpperCase call.
            mTitleTv.setText("AGENT");
            mOfficeLy.setVisibility(View.VISIBLE);

            // officeName
            mOfficeNameContentTv.setText(this.userInfo.getOffice_name());

            // officePhone
            mOfficePhoneContentTv.setText(this.userInfo.getOffice_phone());
        } else {

            mTitleTv.setText("GUEST");
            // GONE rather than INVISIBLE, so the hidden office block takes no space in the layout.
            mOfficeLy.setVisibility(View.GONE);
        }

    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        StyledDialog.buildIosAlert(getString(R.string.user_info_dialog_tilte),
                getString(R.string.user_info_dialog_msg),
                new MyDialogListener() {
                    @Override
                    public void onFirst() {

                        // Only the first button, labelled with the sure string, deletes; the
                        // second just dismisses. The current userInfo is passed, which may already
                        // be an updated copy.
                        controller.deleteUserInfo(userInfo);
                    }

                    @Override
                    public void onSecond() {

                    }
                })
                .setBtnText(getString(R.string.sure), getString(R.string.cancel))
                .show();
    }

    /**
     * 删除用户监听
     */
    private DeviceEventAdapter operationListener = new DeviceEventAdapter() {

        @Override
        public void onDeleteUserInfoStart() {
            // Marks that the next change failure belongs to this delete.
            deleting = true;
            showMessageDialog(getString(R.string.delete_dialog_msg), false, false);
        }

        @Override
        public void onDeleteUserInfoSuccess(ArrayList<UserInfo> userList) {

            // The returned list is not used; the screen closes because the user it showed is gone.
            hideDialog();
            finish();
        }

        @Override
        public void onUserInfoChangeFailed() {
            // Failures fired while no delete from this screen is running are ignored, so no
            // delete-failure toast appears for them. Clearing the flag makes a failure be reported
            // once.
            if (!deleting) {
                return;
            }
            deleting = false;
            ToastHelper.getInstance(UserActivity.this).show(R.string.delete_failure);
            hideDialog();
        }

        @Override
        public void onUpdateUserInfoSuccess(UserInfo user) {

            // The title is refreshed here because showUserInfo fills only the fields and the role
            // header.
            setTitleText(user.getName());
            showUserInfo(user);
        }
    };

    /**
     * 发送邮件
     */
    private void sendEmail(String content, String info) {

        // EXTRA_EMAIL takes an array, hence the one-element array; the rfc822 type steers the
        // chooser toward mail apps.
        String[] mailto = {userInfo.getEmail()};
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, content);
        sendIntent.putExtra(Intent.EXTRA_TEXT, info);

        startActivity(Intent.createChooser(sendIntent, "Select email application."));
    }

    /**
     * 拨号
     */
    private void callPhoneWithPermission() {

        // Request code 1 must match the case 1 branches in onPermissionsGranted and
        // onPermissionsDenied.
        final int RC_PHONE = 1;

        String[] perms = {Manifest.permission.CALL_PHONE};

        if (PermissionUtils.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            dialPhone();
        } else {
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(this, getString(R.string.reopen_app_permission), RC_PHONE,
                    perms);
        }
    }

    /**
     * 拨号
     */
    private void dialPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly, which is why CALL_PHONE is checked first. For
        // example, with callOfficePhone true and an office phone of 12345, the URI is tel:12345.
        Uri data = Uri.parse("tel:" + (callOfficePhone ? userInfo.getOffice_phone() : userInfo.getPhone()));
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        switch (requestCode) {

            case 1: // PHONE
                dialPhone();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        switch (requestCode) {

            case 1: // PHONE
                // On denial no call is made; the toast is the only feedback.
                ToastHelper.getInstance(this).show(R.string.force_call_hotline);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // super runs first, then the raw result goes to PermissionUtils with this activity as the
        // callbacks receiver.
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }
}
