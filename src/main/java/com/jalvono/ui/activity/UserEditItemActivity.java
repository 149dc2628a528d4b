/*
 * Edits a single UserInfo field, chosen by an integer code, and submits the new value to
 * controller. start packs the UserInfo and the code into the intent. setupListeners reads them
 * back, lets showField fill the title and text box, and registers a listener for the update's
 * progress. Pressing the right toolbar text runs saveField, which checks passwords and calls
 * controller.updateUserInfo. The listener then shows a progress dialog, closes the screen on
 * success, or shows a toast on failure.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.UserInfo;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.ToastHelper;

public class UserEditItemActivity extends BaseActivity {

    @BindView(R.id.tv_user_info_edit_title)
    TextView mTitleTv;
    @BindView(R.id.et_edit)
    EditText mEditText;

    private UserInfo userInfo;
    /**
     * Field code: 0 name, 1 phone, 2 password, 3 office name, 4 office phone.
     */
    private int editType = 0;

    public static void start(Context context, UserInfo userInfo, int type) {
        Intent intent = new Intent(context, UserEditItemActivity.class);
        intent.putExtra("EXTRA_USER_INFO", userInfo);
        intent.putExtra("EXTRA_EDIT_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit_item;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
    }

    @Override
    protected void setupListeners() {
        Intent intent = getIntent();
        userInfo = intent.getParcelableExtra("EXTRA_USER_INFO");
        // A missing EXTRA_EDIT_TYPE yields 0, so the screen falls back to editing the name.
        editType = intent.getIntExtra("EXTRA_EDIT_TYPE", 0);
        //set toolbar title
        setTitleRes(R.string.user_info_edit_item_toolbar_title);
        setLeftTextWithBack(R.string.user_info_edit_item_toolbar_left, true);
        setRightText(R.string.user_info_edit_item_toolbar_right);
        //set views
        showField();
        controller.addListener(userInfoListener);
    }

    @Override
    protected void initState() {
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                saveField();
                break;
        }
    }

    private void showField() {
        //set views
        String title = "";
        String content = "";
        // A code outside 0..4 matches no case, which leaves both the title and the text empty.
        switch (editType) {
            case 0:
                title = getString(R.string.user_info_edit_item_name_title);
                content = userInfo.getName();
                break;
            case 1:
                title = getString(R.string.user_info_edit_item_phone_title);
                content = userInfo.getPhone();
                break;
            case 2:
                title = getString(R.string.user_info_edit_item_password_title);
                content = userInfo.getPassword();
                break;
            case 3:
                title = getString(R.string.user_info_edit_item_office_name_title);
                content = userInfo.getOffice_name();
                break;
            case 4:
                title = getString(R.string.user_info_edit_item_office_phone_title);
                content = userInfo.getOffice_phone();
                break;
        }
        mEditText.setText(content);
        // Puts the cursor at the end of the existing text (none when the field is null, as the
        // password the web service does not send).
        mEditText.setSelection(mEditText.length());
        mTitleTv.setText(title);
    }

    private void saveField() {
        // Spaces around the input are trimmed before checking and saving, so "  abc123 " is saved
        // as "abc123".
        String content = mEditText.getText().toString().trim();
        // Only the password (code 2) is checked. Empty input, or input of fewer than 6 characters,
        // shows a toast and returns without calling controller: "abc" fails and "abcdef" passes.
        // Other fields are sent as typed, even when empty.
        if (editType == 2) {
            if (StringUtils.isEmpty(content)) {
                ToastHelper.getInstance(this).show(getString(R.string.add_user_info_format_password_required));
                return;
            } else if (!StringUtils.isEmpty(content) && content.length() < 6) {
                ToastHelper.getInstance(this).show(getString(R.string.add_user_info_format_password_size));
                return;
            }
        }
        //update user info
        controller.updateUserInfo(userInfo, editType, content);
    }

    /**
     * Registered in setupListeners and removed in onDestroy, so it reacts to update events only
     * while this screen exists.
     */
    private DeviceEventAdapter userInfoListener = new DeviceEventAdapter() {

        @Override
        public void onUpdateUserInfoStart() {
            showMessageDialog(getString(R.string.update_dialog_msg), false, false);
        }

        @Override
        public void onUpdateUserInfoSuccess(UserInfo userInfo) {
            // Any onUpdateUserInfoSuccess event closes this screen.
            hideDialog();
            finish();
        }

        @Override
        public void onUpdateUserInfoFailed() {
            ToastHelper.getInstance(UserEditItemActivity.this).show(getString(R.string.update_failure));
            hideDialog();
        }

        @Override
        public void onUserInfoChangeFailed() {
            onUpdateUserInfoFailed();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(userInfoListener);
    }
}
