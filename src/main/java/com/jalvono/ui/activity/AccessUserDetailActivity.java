/*
 * Shows one access user's details and the key boxes tied to that user. The UserInfo arrives as a
 * parcelable extra from start, is bound to the text views in setupListeners, and is then used on
 * the first resume to ask the controller for that user's key boxes. The registered callback shows
 * or hides the key-box section depending on how the load ends. It also redraws the list after an
 * update sent through onKeyBoxSelected.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.UserInfo;
import com.jalvono.ui.adapter.KeyBoxAdapter;
import com.jalvono.utils.ToastHelper;

import java.util.ArrayList;

public class AccessUserDetailActivity extends BaseActivity {
    @BindView(R.id.tv_user_info_title)
    TextView mTitleTv;
    @BindView(R.id.tv_name_content)
    TextView mNameContentTv;
    @BindView(R.id.tv_phone_content)
    TextView mPhoneContentTv;
    @BindView(R.id.tv_email_content)
    TextView mEmailContentTv;
    @BindView(R.id.line_office_name)
    View mOfficeNameLine;
    @BindView(R.id.line_office_phone)
    View mOfficePhoneLine;
    @BindView(R.id.ly_office_name_content)
    LinearLayout mOfficeNameContentLy;
    @BindView(R.id.ly_phone_office_content)
    LinearLayout mOfficePhoneContentLy;
    @BindView(R.id.tv_name_office_content)
    TextView mOfficeNameContentTv;
    @BindView(R.id.tv_phone_office_content)
    TextView mOfficePhoneContentTv;
    @BindView(R.id.ly_keyboxes)
    LinearLayout mKeyboxesLy;
    @BindView(R.id.lv_address)
    ListView mAddressLv;

    private KeyBoxAdapter keyBoxAdapter;
    /**
     * Empty list the adapter starts with; updateKeyBoxes replaces it once the detail load
     * succeeds.
     */
    private ArrayList<KeyBox> keyBoxes = new ArrayList<>();
    private UserInfo userInfo;

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, AccessUserDetailActivity.class);
        // The key must match the one read in setupListeners, and UserInfo must be Parcelable for
        // this extra to travel.
        intent.putExtra("EXTRA_USER_INFO", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_user_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        setStatusBar(R.color.gray_f9f9f9, true);
        // start must have supplied this extra; onResume relies on userInfo being set here before
        // it fetches the detail.
        userInfo = getIntent().getParcelableExtra("EXTRA_USER_INFO");
        setTitleText(userInfo.getName());
        setLeftTextWithBack(R.string.access_user_detail_toolbar_left, true);
        bindUserInfo(userInfo);
        setupKeyBoxList();
        // Registered only after the views and adapter exist, because the callbacks use both.
        controller.addListener(dataCallback);
    }

    /**
     * Cleared on the first resume, so the key boxes are fetched once per activity instance.
     */
    private boolean needsLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        if(needsLoad) {
            needsLoad = false;
            controller.getAccessUserDetail(userInfo);
        }
    }

    @OnClick({R.id.tv_left, R.id.ly_name_content})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void initState() {

    }

    private DeviceEventAdapter dataCallback = new DeviceEventAdapter() {
        @Override
        public void onGetAccessUserDetailStart() {
            showMessageDialog(getString(R.string.load_dialog_msg), false, false);
        }

        @Override
        public void onGetAccessUserDetailSuccess(ArrayList<KeyBox> boxes) {
            hideDialog();
            // The key-box section is shown only after a successful load; on failure it stays
            // hidden.
            setKeyboxesVisible(true);
            updateKeyBoxes(boxes);
        }

        @Override
        public void onGetAccessUserDetailFailed() {
            hideDialog();
            setKeyboxesVisible(false);
        }

        @Override
        public void onUpdateAccessUserDetailStart() {
            showMessageDialog(getString(R.string.update_dialog_msg), false, false);
        }

        @Override
        public void onUpdateAccessUserDetailSuccess(KeyBox box) {
            hideDialog();
            // Redraws the key-box rows from the adapter's current list.
            keyBoxAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUpdateAccessUserDetailFailed() {
            hideDialog();
            // Redraws even on failure, showing the value the controller restored.
            keyBoxAdapter.notifyDataSetChanged();
            ToastHelper.getInstance(AccessUserDetailActivity.this).show(R.string.access_user_detail_update_fail);
        }
    };

    private void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        mNameContentTv.setText(this.userInfo.getName());
        mPhoneContentTv.setText(this.userInfo.getPhone());
        mEmailContentTv.setText(this.userInfo.getEmail());
        // Uppercasing makes "agent" or "Agent" match as well, and contains accepts any role that
        // has AGENT anywhere in it. Agents get the office name and phone rows plus their separator
        // lines; every other role hides all four with GONE so they take no space.
        if (this.userInfo.getRole().toUpperCase().contains("AGENT")) {
            mTitleTv.setText("AGENT");
            mOfficeNameLine.setVisibility(View.VISIBLE);
            mOfficePhoneLine.setVisibility(View.VISIBLE);
            mOfficeNameContentLy.setVisibility(View.VISIBLE);
            mOfficePhoneContentLy.setVisibility(View.VISIBLE);
            mOfficeNameContentTv.setText(this.userInfo.getOffice_name());
            mOfficePhoneContentTv.setText(this.userInfo.getOffice_phone());
        } else {
            mTitleTv.setText("GUEST");
            mOfficeNameContentLy.setVisibility(View.GONE);
            mOfficePhoneContentLy.setVisibility(View.GONE);
            mOfficeNameLine.setVisibility(View.GONE);
            mOfficePhoneLine.setVisibility(View.GONE);
        }
    }

    private void setupKeyBoxList() {
        keyBoxAdapter = new KeyBoxAdapter(this, keyBoxes);
        mAddressLv.setAdapter(keyBoxAdapter);
        // Hidden until the detail load succeeds.
        setKeyboxesVisible(false);
    }

    private void setKeyboxesVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden section also gives up its space in the layout.
        mKeyboxesLy.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateKeyBoxes(ArrayList<KeyBox> keyBoxes) {
        // The loaded list replaces the field, and the adapter shows it.
        this.keyBoxes = keyBoxes;
        // The adapter is pointed at the new list, because the list it was built with is no longer
        // the field.
        keyBoxAdapter.updateKeyBoxes(this.keyBoxes);
    }

    // Sends the changed key box of this user to the controller.
    public void onKeyBoxSelected(KeyBox keyBox) {
        // The outcome comes back through the onUpdateAccessUserDetail callbacks, which dismiss the
        // dialog and redraw the list.
        controller.updateAccessUserDetail(userInfo, keyBox);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no further detail or update results reach this destroyed activity.
        controller.removeListener(dataCallback);
    }
}
