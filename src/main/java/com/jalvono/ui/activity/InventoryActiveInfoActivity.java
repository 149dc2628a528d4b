/*
 * Shows the full details of one activity record. The record summary arrives as an intent extra. On
 * the first resume its id is sent to the controller's showingInfo, and the resulting
 * ActivityInfoBean reaches infoListener, which closes the loading dialog and fills the screen
 * through showActivityInfo. The owner role and user role strings choose the labels and decide
 * which contact rows are shown.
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
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.ActivityBean;
import com.jalvono.bean.ActivityInfoBean;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.StringUtils;

/**
 * Description : 库存详情中活动信息页
 */
public class InventoryActiveInfoActivity extends BaseActivity {

    /**
     * Wraps the whole user block; it is hidden only when the user role is not one of the known
     * values.
     */
    @BindView(R.id.ly_user_info)
    LinearLayout mUserInfoLy;
    @BindView(R.id.tv_user_title)
    TextView mUserTitleTv;
    @BindView(R.id.tv_owner_content)
    TextView mOwnerContentTv;

    /**
     * Name and phone rows are made visible only for agents and guests.
     */
    @BindView(R.id.ly_name)
    LinearLayout mNameLy;
    @BindView(R.id.tv_name_content)
    TextView mNameContentTv;
    @BindView(R.id.ly_phone)
    LinearLayout mPhoneLy;
    @BindView(R.id.tv_phone_content)
    TextView mPhoneContentTv;

    @BindView(R.id.ly_email)
    LinearLayout mEmailLy;
    @BindView(R.id.tv_email_content)
    TextView mEmailContentTv;

    /**
     * Office name and office phone rows are made visible only for agents.
     */
    @BindView(R.id.ly_office_name)
    LinearLayout mOfficeNameLy;
    @BindView(R.id.tv_office_name_content)
    TextView mOfficeNameContentTv;
    @BindView(R.id.ly_office_phone)
    LinearLayout mOfficePhoneLy;
    @BindView(R.id.tv_office_phone_content)
    TextView mOfficePhoneContentTv;

    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.line3)
    View mLine3;
    @BindView(R.id.line4)
    View mLine4;

    @BindView(R.id.tv_owner_role)
    TextView mOwnerRoleTv;
    @BindView(R.id.tv_owner_role_content)
    TextView mOwnerRoleContentTv;
    @BindView(R.id.tv_serial_content)
    TextView mSerialContentTv;
    /**
     * This label is shown or hidden together with the address value.
     */
    @BindView(R.id.tv_address)
    TextView mAddressTv;
    @BindView(R.id.tv_address_content)
    TextView mAddressContentTv;
    @BindView(R.id.tv_timestamp_content)
    TextView mTimestampContentTv;
    @BindView(R.id.tv_feedback_content)
    TextView mFeedbackContentTv;

    /**
     * Only its id is used, as the key for the detail request.
     */
    private ActivityBean activityBean;

    private boolean firstResume = true;

    /**
     * The record is read back with getParcelableExtra, so ActivityBean travels in the intent as a
     * Parcelable.
     */
    public static void start(Context context, ActivityBean activityBean) {
        Intent intent = new Intent(context, InventoryActiveInfoActivity.class);
        intent.putExtra("EXTRA_ACTIVITY", activityBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventory_active_info;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.inventory_detail_activity_info_toolbar_title);
        setLeftTextWithBack(R.string.inventory_detail_activity_info_toolbar_left, true);
    }

    @Override
    protected void setupListeners() {
        // onResume reads this bean's id, so it has to be set before the first resume.
        activityBean = getIntent().getParcelableExtra("EXTRA_ACTIVITY");
        controller.addListener(infoListener);
    }

    @Override
    protected void initState() {

    }

    @OnClick(R.id.tv_left)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume requests the details; returning from another screen keeps the data
        // already shown without reloading it.
        if(firstResume) {
            firstResume = false;
            controller.showingInfo(activityBean.getId());
        }
    }

    private void showActivityInfo(ActivityInfoBean bean) {

        mOwnerContentTv.setText(bean.getOwner());

        // Three account role strings each map to their own label, and any other value gets the
        // generic role label.
        String role = bean.getOwner_role();
        if(role.equals("acct_premiums")) {
            mOwnerRoleContentTv.setText(R.string.inventory_detail_activity_info_device_owner_role_premium);
        } else if(role.equals("acct_standards")) {
            mOwnerRoleContentTv.setText(R.string.inventory_detail_activity_info_device_owner_role_standard);
        } else if(role.equals("acct_basics")) {
            mOwnerRoleContentTv.setText(R.string.inventory_detail_activity_info_device_owner_role_basic);
        } else {
            mOwnerRoleContentTv.setText(R.string.inventory_detail_activity_info_device_owner_role);
        }

        mSerialContentTv.setText(bean.getSn());

        // The address label and value appear together only when the address is not blank;
        // otherwise both are gone, so no empty label is left on screen.
        if(!StringUtils.isBlank(bean.getAddress())) {
            mAddressTv.setVisibility(View.VISIBLE);
            mAddressContentTv.setVisibility(View.VISIBLE);
            mAddressContentTv.setText(bean.getAddress());
        } else {
            mAddressTv.setVisibility(View.GONE);
            mAddressContentTv.setVisibility(View.GONE);
        }

        mTimestampContentTv.setText(bean.getTimestamp_local());

        String userRole = bean.getUser_role();
        if(userRole.equals("acct_premiums")) {
            mUserTitleTv.setText(R.string.inventory_detail_activity_info_owner_title_premium);
            mUserInfoLy.setVisibility(View.VISIBLE);
            mEmailLy.setVisibility(View.VISIBLE);
            mEmailContentTv.setText(bean.getUser_username());
        } else if(userRole.equals("acct_standards")) {
            mUserTitleTv.setText(R.string.inventory_detail_activity_info_owner_title_standard);
            mUserInfoLy.setVisibility(View.VISIBLE);
            mEmailLy.setVisibility(View.VISIBLE);
            mEmailContentTv.setText(bean.getUser_username());
        } else if(userRole.equals("acct_basics")) {
            mUserTitleTv.setText(R.string.inventory_detail_activity_info_owner_title_basic);
            mUserInfoLy.setVisibility(View.VISIBLE);
            mEmailLy.setVisibility(View.VISIBLE);
            mEmailContentTv.setText(bean.getUser_username());
        } else if(userRole.equals("agents")) {
            mUserTitleTv.setText(R.string.inventory_detail_activity_info_owner_title_agent);
            mUserInfoLy.setVisibility(View.VISIBLE);
            mEmailLy.setVisibility(View.VISIBLE);
            mNameLy.setVisibility(View.VISIBLE);
            mPhoneLy.setVisibility(View.VISIBLE);
            mOfficeNameLy.setVisibility(View.VISIBLE);
            mOfficePhoneLy.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);
            mLine3.setVisibility(View.VISIBLE);
            mLine4.setVisibility(View.VISIBLE);
            mEmailContentTv.setText(bean.getUser_username());
            mNameContentTv.setText(bean.getUser_name());
            mPhoneContentTv.setText(bean.getUser_phone());
            mOfficeNameContentTv.setText(bean.getUser_office_name());
            mOfficePhoneContentTv.setText(bean.getUser_office_phone());
        } else if(userRole.equals("guests")) {
            mUserTitleTv.setText(R.string.inventory_detail_activity_info_owner_title_guest);
            mUserInfoLy.setVisibility(View.VISIBLE);
            mEmailLy.setVisibility(View.VISIBLE);
            mNameLy.setVisibility(View.VISIBLE);
            mPhoneLy.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);
            mEmailContentTv.setText(bean.getUser_username());
            mNameContentTv.setText(bean.getUser_name());
            mPhoneContentTv.setText(bean.getUser_phone());
        } else {
            mUserTitleTv.setText(R.string.inventory_detail_activity_info_owner_title_nuknow);
            mUserInfoLy.setVisibility(View.GONE);
        }

        mFeedbackContentTv.setText(bean.getFeedback());
    }

    private DeviceEventAdapter infoListener = new DeviceEventAdapter() {
        @Override
        public void onShowingInfoStart() {
            // The dialog covers the screen until the request succeeds or fails.
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onShowingInfoSuccess(ActivityInfoBean bean) {
            hideDialog();
            // The dialog is closed before the fields are filled from the returned bean.
            showActivityInfo(bean);
        }

        @Override
        public void onShowingInfoFailed() {
            // A failure only closes the dialog. The fields keep their layout defaults, and because
            // firstResume is already false, no further request is made.
            hideDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops detail callbacks from touching views after destruction.
        controller.removeListener(infoListener);
    }
}
