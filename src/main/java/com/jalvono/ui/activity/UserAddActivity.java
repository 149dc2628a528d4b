/*
 * Collects a new user's details, checks them and asks the shared controller to create the user.
 * The result is followed through operationListener: a blocking dialog while the request runs,
 * closing on success, and a toast with the controller's message on failure. The session role
 * decides the title and whether the role picker is shown. The picker sets isAgentRole, which
 * submit reads to choose the role text and whether the office fields are stored.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.UserInfo;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.ToastHelper;
import com.jalvono.widget.view.GroupButtonView;

import java.util.UUID;

// 用户新增页面
public class UserAddActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText mNameEt;
    @BindView(R.id.et_phone)
    EditText mPhoneEt;
    @BindView(R.id.et_email)
    EditText mEmailEt;
    @BindView(R.id.et_password)
    EditText mPasswordEt;
    @BindView(R.id.et_office_name)
    EditText mOfficeNameEt;
    @BindView(R.id.et_office_phone)
    EditText mOfficePhoneEt;
    @BindView(R.id.gbv)
    GroupButtonView mGbv;
    @BindView(R.id.ly_guest)
    LinearLayout mGuestLy;
    @BindView(R.id.ly_agent)
    LinearLayout mAentLy;
    @BindView(R.id.tv_add_user_info_role_title)
    TextView mInfoRoleTv;

    /**
     * Starts false, so the user is saved as a guest unless the picker's "1" button was pressed.
     */
    private boolean isAgentRole;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_user_info;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);

        // title
        switch (controller.getSessionRole()) {

            // Session role 0 keeps the picker. Role 1 uses the agent title and hides the picker
            // and its heading, so isAgentRole stays false. Any other value sets no title.
            case 0:
                setTitleRes(R.string.add_user_info_toolbar_title);
                break;
            case 1:
                setTitleRes(R.string.add_user_info_toolbar_title_agent);
                mGbv.setVisibility(View.GONE);
                mInfoRoleTv.setVisibility(View.GONE);
                break;
        }

        setLeftText(R.string.add_user_info_list_toolbar_left);
        setRightText(R.string.add_user_info_list_toolbar_right);

        // Only the hints get a fixed 13dp size; the text the user types keeps the field's own
        // size.
        setHintWithSize(mNameEt, R.string.add_user_info_name_hint);
        setHintWithSize(mPhoneEt, R.string.add_user_info_phone_hint);
        setHintWithSize(mEmailEt, R.string.add_user_info_email_hint);
        setHintWithSize(mPasswordEt, R.string.add_user_info_password_hint);
        setHintWithSize(mOfficeNameEt, R.string.add_user_info_office_name_hint);
        setHintWithSize(mOfficePhoneEt, R.string.add_user_info_office_phone_hint);
    }

    @Override
    protected void setupListeners() {

        controller.addListener(operationListener);
    }

    @Override
    protected void initState() {

        // 按钮组点击事件
        mGbv.setOnGroupBtnClickListener(new GroupButtonView.OnGroupButtonClickListener() {
            @Override
            public void onGroupButtonClick(String sequence) {

                // The picker reports its button as a string; only "0" and "1" are handled, and any
                // other value leaves the layout and the role unchanged.
                switch (sequence) {

                    case "0":

                        // Guest
                        mGuestLy.setVisibility(View.VISIBLE);
                        // The two layouts are toggled so that exactly one of them is visible at a
                        // time.
                        mAentLy.setVisibility(View.GONE);
                        isAgentRole = false;
                        break;

                    case "1":

                        // Agent
                        mGuestLy.setVisibility(View.GONE);
                        mAentLy.setVisibility(View.VISIBLE);
                        isAgentRole = true;
                        break;


                }
            }
        });
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                submit();
                break;
        }
    }

    /**
     * 设置字体大小
     */
    private void setHintWithSize(EditText editText, int stringRes) {
        SpannableString ss = new SpannableString(getString(stringRes));
        // The second argument true makes 13 a dip value, so the hint scales with screen density
        // instead of being raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span covers the whole hint, from 0 to its length, and is wrapped as an immutable
        // SpannedString before being set.
        editText.setHint(new SpannedString(ss));
    }

    private void submit() {

        // name
        String name = mNameEt.getText().toString().trim();

        // phone
        String phone = mPhoneEt.getText().toString().trim();

        // email
        String email = mEmailEt.getText().toString().trim();

        // password
        String password = mPasswordEt.getText().toString().trim();

        // officeName
        String officeName = mOfficeNameEt.getText().toString().trim();

        // officePhone
        String officePhone = mOfficePhoneEt.getText().toString().trim();

        // 判断邮箱是否合法
        if (!StringUtils.isEmail(email)) {
            // Email is checked first, so with a bad email and an empty password only the email
            // toast appears. Name and phone go through without any check.
            ToastHelper.getInstance(this).show(getString(R.string.add_user_info_format_email_wrong));
            return;
        }

        // 判断密码
        if (StringUtils.isEmpty(password)) {
            ToastHelper.getInstance(this).show(getString(R.string.add_user_info_format_password_required));
            return;
        }

        // After the empty check, any password shorter than six characters once trimmed is
        // rejected: "abc12" (5) fails and "abc123" (6) passes.
        if (!StringUtils.isEmpty(password) && password.length() < 6) {
            ToastHelper.getInstance(this).show(getString(R.string.add_user_info_format_password_size));
            return;
        }

        // A random UUID string becomes the id, so each submit gets a distinct id even for
        // identical input. The role text is "agents" or "guests". Office values are stored only
        // when isAgentRole is true; otherwise whatever the office fields hold is dropped.
        UserInfo userInfo = new UserInfo();

        // id
        userInfo.setId(UUID.randomUUID().toString());

        // name
        userInfo.setName(name);

        // phone
        userInfo.setPhone(phone);

        // email
        userInfo.setEmail(email);

        // password
        userInfo.setPassword(password);

        // role
        userInfo.setRole(isAgentRole ? "agents" : "guests");

        // role
        if (isAgentRole) {

            // officeName
            userInfo.setOffice_name(officeName);

            // officePhone
            userInfo.setOffice_phone(officePhone);
        }

        // 添加用户
        controller.createUserInfo(userInfo);
    }

    /**
     * 添加用户监听
     */
    private DeviceEventAdapter operationListener = new DeviceEventAdapter() {

        @Override
        public void onCreateUserInfoStart() {
            // Blocking dialog; both the success and the failure callbacks hide it.
            showMessageDialog(getString(R.string.add_user_info_dialog_title), false, false);
        }

        @Override
        public void onCreateUserInfoSuccess(UserInfo userInfo) {

            hideDialog();
            finish();
        }

        @Override
        public void onCreateUserInfoFailed(String msg) {
            // The controller's failure message is shown as given, and the form stays filled so the
            // user can correct it and submit again.
            ToastHelper.getInstance(UserAddActivity.this).show(msg);
            hideDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.removeListener(operationListener);
    }
}
