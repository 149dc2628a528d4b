/*
 * Shows a key box's address, digital password and three time windows, read from the intent extra.
 * Each row opens the item editor with a field type from 1 to 5. keyBoxListener is registered with
 * the controller in setupListeners and removed in onDestroy. While it is registered, each
 * onUpdateInventorySuccess rebinds every field from the key box it delivers and replaces the held
 * keyBox, so the next edit starts from the updated one.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.Tas;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.utils.TimeUtils;

import java.util.Map;

/**
 * The editable fields of one key box. Each row opens InventoryKeyboxDetailEditItemActivity for that
 * field, and the screen rebinds when the controller reports an update.
 */
public class InventoryKeyboxDetailEditActivity extends BaseActivity {

    @BindView(R.id.tv_address_content)
    TextView mAddressContentTv;
    @BindView(R.id.tv_digital_password_content)
    TextView mDigitalPasswordContentTv;
    @BindView(R.id.tv_weekday_content)
    TextView mWeekdayContentTv;
    @BindView(R.id.tv_saturday_content)
    TextView mSaturdayContentTv;
    @BindView(R.id.tv_sunday_content)
    TextView mSundayContentTv;

    private KeyBox keyBox;

    public static void start(Context context, KeyBox keyBox) {
        Intent intent = new Intent(context, InventoryKeyboxDetailEditActivity.class);
        // setupListeners reads the KeyBox back under this key, so both must use the same string.
        intent.putExtra("EXTRA_KEY_BOX", keyBox);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventory_keybox_detail_edit;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
    }

    @Override
    protected void setupListeners() {
        // start must have put the key box; without it keyBox is null and bindKeyBox throws on
        // getAddress.
        keyBox = (KeyBox) getIntent().getSerializableExtra("EXTRA_KEY_BOX");
        setTitleRes(R.string.inventory_detail_edit_toolbar_title);
        setLeftTextWithBack(R.string.inventory_detail_edit_toolbar_left, true);
        bindKeyBox(keyBox);
        // Paired with removeListener in onDestroy; without that removal the controller would keep
        // calling into a destroyed activity.
        controller.addListener(keyBoxListener);
    }

    @Override
    protected void initState() {
    }

    @OnClick({R.id.tv_left, R.id.ly_address_content, R.id.ly_digital_password_content,
            R.id.ly_weekday_content, R.id.ly_saturday_content, R.id.ly_sunday_content})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // Types 1 to 5 must match the switch in InventoryKeyboxDetailEditItemActivity.
            case R.id.ly_address_content:
                InventoryKeyboxDetailEditItemActivity.launch(this, 1, keyBox);
                break;
            case R.id.ly_digital_password_content:
                InventoryKeyboxDetailEditItemActivity.launch(this, 2, keyBox);
                break;
            case R.id.ly_weekday_content:
                InventoryKeyboxDetailEditItemActivity.launch(this, 3, keyBox);
                break;
            case R.id.ly_saturday_content:
                InventoryKeyboxDetailEditItemActivity.launch(this, 4, keyBox);
                break;
            case R.id.ly_sunday_content:
                InventoryKeyboxDetailEditItemActivity.launch(this, 5, keyBox);
                break;
        }
    }

    private void bindKeyBox(KeyBox keyBox) {
        // Stores the key box as well, so rows clicked after an update pass the updated box to the
        // editor.
        this.keyBox = keyBox;
        mAddressContentTv.setText(keyBox.getAddress());
        mDigitalPasswordContentTv.setText(keyBox.getDigital_password());
        Map<String, Tas> tasMap = keyBox.getTas();
        // Without a tas map, the three window rows keep whatever text they had before.
        if (tasMap != null) {
            // tas0, tas1 and tas2 fill the weekday, Saturday and Sunday rows, in that order.
            mWeekdayContentTv.setText(timeRange(tasMap.get("tas0")));
            mSaturdayContentTv.setText(timeRange(tasMap.get("tas1")));
            mSundayContentTv.setText(timeRange(tasMap.get("tas2")));
        }
    }

    // "start - end" for an enabled window, blank for a disabled or missing one.
    private String timeRange(Tas tas) {
        // Only the exact string "Y" counts as enabled; for example, start 9:05 and end 17:30 give
        // "09:05 - 17:30".
        if (tas == null || !"Y".equals(tas.getEnabled())) {
            return "";
        }
        return TimeUtils.formatTime(tas.getStart_hour(), tas.getStart_minute()) + " - "
                + TimeUtils.formatTime(tas.getEnd_hour(), tas.getEnd_minute());
    }

    private DeviceEventAdapter keyBoxListener = new DeviceEventAdapter() {
        @Override
        public void onUpdateInventorySuccess(int field, KeyBox keyBox) {
            bindKeyBox(keyBox);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(keyBoxListener);
    }
}
