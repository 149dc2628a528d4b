/*
 * Shows one key box's inventory details, passed in through the launching Intent, and lets the user
 * go back, open an editor, open the activity list or delete the key box. The key box is read from
 * the Intent and its fields are written into bound text views. Its three timed-access slots are
 * formatted into weekday, Saturday and Sunday rows. A device-event listener registered with the
 * shared controller refreshes the views after an edit, drives the delete progress dialog and
 * closes the screen once deletion succeeds. The listener is removed in onDestroy so no more events
 * reach this activity.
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
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.Tas;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.TimeUtils;
import com.jalvono.utils.ToastHelper;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 钥匙盒库存明细界面
 */
public class InventoryKeyboxDetailActivity extends BaseActivity {

    @BindView(R.id.tv_owner_content)
    TextView mOwnertv;

    @BindView(R.id.tv_owner_role_content)
    TextView mOwnerRoletv;

    @BindView(R.id.tv_serial_content)
    TextView mSerialtv;

    @BindView(R.id.tv_mac_content)
    TextView mMactv;

    @BindView(R.id.tv_address_content)
    TextView mAddresstv;

    @BindView(R.id.tv_access_content)
    TextView mAccesstv;

    @BindView(R.id.tv_code_content)
    TextView mCodetv;

    @BindView(R.id.tv_digital_password_content)
    TextView mDigitalPasswordtv;

    @BindView(R.id.ly_timed_access)
    LinearLayout mTimedAccessLy;

    @BindView(R.id.tv_weekday_content)
    TextView mWeekdayContentTv;

    @BindView(R.id.tv_saturday_content)
    TextView mSaturdayContentTv;

    @BindView(R.id.tv_sunday_content)
    TextView mSundayContentTv;

    @BindView(R.id.ly_edit)
    LinearLayout mEditLy;

    /**
     * Key box currently shown. bindKeyBox replaces it whenever an update arrives, so the edit,
     * delete and activity actions act on the latest copy.
     */
    private KeyBox keyBox;

    /**
     * Opens this screen. The key box travels as a Serializable extra under EXTRA_KEY_BOX, the same
     * key setupListeners reads, so the two strings must stay equal.
     */
    public static void start(Context context, KeyBox keyBox) {
        Intent intent = new Intent(context, InventoryKeyboxDetailActivity.class);
        intent.putExtra("EXTRA_KEY_BOX", keyBox);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventory_keybox_detail;
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        // user types 1 and 2 may not edit the key box
        switch (controller.getSessionRole()) {
            // Roles 1 and 2 have the same effect. Any other role, such as 3, matches no case and
            // leaves the edit row as the layout defines it.
            case 1:
                mEditLy.setVisibility(View.GONE);
                break;
            case 2:
                mEditLy.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void setupListeners() {
        // The key box comes from the Intent here and is bound before the listener is added. The
        // first values written to the views are therefore the Intent's copy, and later updates
        // overwrite them.
        keyBox = (KeyBox) getIntent().getSerializableExtra("EXTRA_KEY_BOX");
        setTitleRes(R.string.inventory_detail_toolbar_title);
        setLeftTextWithBack(R.string.inventory_detail_toolbar_left, true);
        bindKeyBox(keyBox);
        controller.addListener(keyBoxListener);
    }

    /**
     * One handler serves all four clickable views and tells them apart by view id; tv_left acts as
     * back and simply finishes.
     */
    @OnClick({R.id.tv_left, R.id.tv_edit, R.id.tv_delete, R.id.tv_activity})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_edit:
                InventoryKeyboxDetailEditActivity.start(this, keyBox);
                break;
            case R.id.tv_delete:
                // This only shows the delete confirmation; the delete itself starts from the
                // dialog's confirm callback.
                showDeleteDialog();
                break;
            case R.id.tv_activity:
                InventoryActiveActivity.start(this, keyBox);
                break;
        }
    }

    /**
     * Builds an iOS-style alert whose first button, with the confirm text, starts the delete and
     * whose second button, with the cancel text, does nothing. The outcome of the delete comes
     * back through keyBoxListener, not from this call.
     */
    private void showDeleteDialog() {
        StyledDialog.buildIosAlert(getString(R.string.inventory_detail_dialog_tilte), getString(R.string.inventory_detail_dialog_msg), new MyDialogListener() {
            @Override
            public void onFirst() {
                controller.deleteInventoryKeybox(keyBox);
            }

            @Override
            public void onSecond() {

            }
        }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    /**
     * Stores the given key box as the current one and writes every detail field from it. The
     * access text shows the raw flag, while the timed-access block is visible only when that flag
     * is exactly "Y"; "N" or a lowercase "y" hides it.
     */
    private void bindKeyBox(KeyBox keyBox) {
        this.keyBox = keyBox;
        mOwnertv.setText(this.keyBox.getOwner());
        mOwnerRoletv.setText(this.keyBox.getOwner_role());
        mSerialtv.setText(this.keyBox.getSn());
        mMactv.setText(this.keyBox.getDevice_mac());
        mAddresstv.setText(this.keyBox.getAddress());
        mAccesstv.setText(this.keyBox.getIs_timed_access());
        mCodetv.setText(this.keyBox.getLock_key());
        mDigitalPasswordtv.setText(this.keyBox.getDigital_password());
        mTimedAccessLy.setVisibility(this.keyBox.getIs_timed_access().equals("Y") ? View.VISIBLE : View.GONE);
        showTimedAccess(this.keyBox);
    }

    /**
     * Slots are looked up by fixed keys: tas0 fills the weekday row, tas1 the Saturday row and
     * tas2 the Sunday row. An enabled slot ("Y") shows its formatted start and end times joined by
     * " - ", and any other value clears the row. When the map is null or empty, all three rows
     * keep their previous text.
     */
    private void showTimedAccess(KeyBox keyBox) {
        Map<String,Tas> tasMap=keyBox.getTas();
        if (tasMap!=null&&tasMap.size()>0){
            Tas tas1=tasMap.get("tas0");
            if (tas1.getEnabled().equals("Y")) {
                String data1_start = TimeUtils.formatTime(tas1.getStart_hour(),tas1.getStart_minute());
                String data1_end = TimeUtils.formatTime(tas1.getEnd_hour(),tas1.getEnd_minute());
                mWeekdayContentTv.setText(data1_start + " - "+data1_end);
            }else {
                mWeekdayContentTv.setText("");
            }
            Tas tas2=tasMap.get("tas1");
            if (tas2.getEnabled().equals("Y")) {
                String data2_start = TimeUtils.formatTime(tas2.getStart_hour(),tas2.getStart_minute());
                String data2_end = TimeUtils.formatTime(tas2.getEnd_hour(),tas2.getEnd_minute());
                mSaturdayContentTv.setText(data2_start + " - "+data2_end);
            }else {
                mSaturdayContentTv.setText("");
            }
            Tas tas3=tasMap.get("tas2");
            if (tas3.getEnabled().equals("Y")) {
                String data3_start = TimeUtils.formatTime(tas3.getStart_hour(),tas3.getStart_minute());
                String data3_end = TimeUtils.formatTime(tas3.getEnd_hour(),tas3.getEnd_minute());
                mSundayContentTv.setText(data3_start + " - "+data3_end);
            }else {
                mSundayContentTv.setText("");
            }
        }
    }

    /**
     * As an anonymous class it holds a reference to this activity. It is registered in
     * setupListeners and removed in onDestroy so that controller events stop reaching a finished
     * screen.
     */
    private DeviceEventAdapter keyBoxListener = new DeviceEventAdapter() {
        @Override
        public void onDeleteInventoryStart() {
            showMessageDialog(getString(R.string.delete_dialog_msg), false, false);
        }

        @Override
        public void onDeleteInventorySuccess(ArrayList<KeyBox> keyBoxes) {
            // The progress dialog from onDeleteInventoryStart is closed before leaving the screen, since
            // the key box it showed is gone.
            hideDialog();
            finish();
        }

        @Override
        public void onDeleteInventoryFailed() {
            // On failure the screen stays open with the same key box, so the user can try the
            // delete again.
            ToastHelper.getInstance(InventoryKeyboxDetailActivity.this).show(R.string.delete_failure);
            hideDialog();
        }

        @Override
        public void onUpdateInventorySuccess(int field, KeyBox keyBox) {
            // Refreshes every field when the edit screen reports a change; the field code argument
            // is not used here.
            bindKeyBox(keyBox);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(keyBoxListener);
    }
}
