/*
 * Shows one user's details read-only and opens UserEditItemActivity to change a single field. The
 * UserInfo arrives as a Parcelable intent extra, is read in setupListeners and drawn by
 * bindUserInfo. The same listener, registered with controller, redraws the screen whenever an
 * update succeeds, so values edited on the item screen appear here on return. The listener is
 * removed in onDestroy.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.UserInfo;

public class UserEditActivity extends BaseActivity {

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

    private UserInfo userInfo;

    /**
     * The extra key EXTRA_USER_INFO must match the key read back in setupListeners.
     */
    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, UserEditActivity.class);
        intent.putExtra("EXTRA_USER_INFO", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
    }

    @Override
    protected void setupListeners() {
        userInfo = getIntent().getParcelableExtra("EXTRA_USER_INFO");
        //set toolbar title
        setTitleRes(R.string.user_info_edit_toolbar_title);
        setLeftTextWithBack(R.string.user_info_edit_toolbar_left, true);
        bindUserInfo(userInfo);
        controller.addListener(userInfoListener);
    }

    @Override
    protected void initState() {
    }

    @OnClick({R.id.tv_left, R.id.ly_name_content, R.id.ly_phone_content, R.id.ly_password_content,
            R.id.ly_office_name_content, R.id.ly_phone_office_content})
    void onClick(View view) {
        // Each row passes a field code to UserEditItemActivity: 0 name, 1 phone, 2 password, 3
        // office name, 4 office phone. These codes pick the field in its showField and are passed
        // on to controller.updateUserInfo. The email row has no case and no click binding, so
        // email cannot be edited from here.
        switch (view.getId()) {
            //top left
            case R.id.tv_left:
                finish();
                break;
            //name
            case R.id.ly_name_content:
                UserEditItemActivity.start(this, userInfo, 0);
                break;
            //phone
            case R.id.ly_phone_content:
                UserEditItemActivity.start(this, userInfo, 1);
                break;
            //office name
            case R.id.ly_office_name_content:
                UserEditItemActivity.start(this, userInfo, 3);
                break;
            //office phone
            case R.id.ly_phone_office_content:
                UserEditItemActivity.start(this, userInfo, 4);
                break;
            //password
            case R.id.ly_password_content:
                UserEditItemActivity.start(this, userInfo, 2);
                break;
        }
    }

    /**
     * Keeps the given UserInfo so that later row clicks open the edit screen with the latest
     * values.
     */
    private void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        //bind views
        mNameContentTv.setText(this.userInfo.getName());
        mPhoneContentTv.setText(this.userInfo.getPhone());
        mEmailContentTv.setText(this.userInfo.getEmail());
        mPasswordContentTv.setText(this.userInfo.getPassword());
        // The role check ignores case and matches a substring, so a role of "agent" or "Sub_Agent"
        // shows the AGENT title and the office section. Any other role, including an empty one,
        // shows GUEST and removes the office section from the layout. getRole() must not be null
        // here.
        if (this.userInfo.getRole().toUpperCase().contains("AGENT")) {
            mTitleTv.setText("AGENT");
            mOfficeLy.setVisibility(View.VISIBLE);
            mOfficeNameContentTv.setText(this.userInfo.getOffice_name());
            mOfficePhoneContentTv.setText(this.userInfo.getOffice_phone());
        } else {
            mTitleTv.setText("GUEST");
            mOfficeLy.setVisibility(View.GONE);
        }
    }

    /**
     * Registered with controller in setupListeners; onUpdateUserInfoSuccess redraws every field
     * from the UserInfo that the event carries.
     */
    private DeviceEventAdapter userInfoListener = new DeviceEventAdapter() {

        @Override
        public void onUpdateUserInfoSuccess(UserInfo userInfo) {
            bindUserInfo(userInfo);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(userInfoListener);
    }
}
