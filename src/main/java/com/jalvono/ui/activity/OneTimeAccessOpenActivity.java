/*
 * Shows a one-time access passed in the intent, sends the six-digit code the user types to the
 * controller, and then uses the unlock code that comes back to open a key box over Bluetooth. The
 * flow runs from submitCode to onOpenOtaCreateSuccess. That callback stores openKey and starts a
 * scan by the device MAC, and onOpenKeyBoxConnected then stores bleDevice. The open button asks
 * for a session, and onOpenKeyBoxSessionKey writes the open command with the session uuid and
 * openKey; a "0E" reply moves on to the success screen. Every controller result reaches this
 * screen through the callback adapter, which is registered in setupListeners.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jalvono.R;
import com.jalvono.bean.OneTimeAccess;
import com.jalvono.base.BaseActivity;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.callback.RequestCommand;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.ToastHelper;

public class OneTimeAccessOpenActivity extends BaseActivity {

    @BindView(R.id.tv_device_content) TextView mDeviceContentTv;
    @BindView(R.id.tv_date_content) TextView mDateContentTv;
    @BindView(R.id.tv_time_content) TextView mTimeContentTv;
    @BindView(R.id.et_edit) EditText mEt;
    @BindView(R.id.tv_notify) TextView mNotifyTv;
    @BindView(R.id.bt_ble_open) Button mBleOpenBt;

    private OneTimeAccess oneTimeAccess;
    private BleDevice bleDevice;
    /**
     * Empty until onOpenOtaCreateSuccess stores the server's unlock code; an open sent before that
     * carries an empty key.
     */
    private String openKey = "";
    /**
     * Stays null until the open button sets it, so onOpenKeyBoxSessionKey assumes a session was
     * requested from this screen.
     */
    private RequestCommand openMode;
    /**
     * Set when an access key arrives and its connect starts, so that connect shows a toast instead
     * of a blocking dialog.
     */
    private boolean waitingForConnect;

    /**
     * Stores the access under the same extra name that setupListeners reads back with
     * getParcelableExtra, so the two names must stay equal.
     */
    public static void start(Context context, OneTimeAccess oneTimeAccess) {
        Intent starter = new Intent(context, OneTimeAccessOpenActivity.class);
        starter.putExtra("EXTRA_OTM", oneTimeAccess);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_open;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setLeftTextWithBack(R.string.one_time_access_open_toolbar_left, true);
        setRightText(R.string.one_time_access_open_toolbar_right);
        // Caps the entry at six characters, matching the six-digit check in submitCode.
        mEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        mEt.setKeyListener(new DigitsKeyListener(false, true));
        // This listener replaces the one set on the line above, so only the ten digits are
        // accepted and the keyboard opens in number mode.
        mEt.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
    }

    @Override
    protected void initState() {
    }

    @Override
    protected void setupListeners() {
        // Reads the access passed by start; its serial, date and time fill the header, and its MAC
        // and ids are used later for scanning and for the success screen.
        oneTimeAccess = getIntent().getParcelableExtra("EXTRA_OTM");
        mDeviceContentTv.setText(oneTimeAccess.getSn());
        mDateContentTv.setText(oneTimeAccess.getDate());
        mTimeContentTv.setText(oneTimeAccess.getTime());
        setHintText(mEt, R.string.one_time_access_open_code_hint);
        // Paired with removeListener in onDestroy so the controller does not call into a
        // destroyed activity.
        controller.addListener(callback);
    }

    /**
     * Wraps the hint in a 13 dip span (the true flag means device-independent pixels) so the hint
     * gets its own size, apart from the typed text.
     */
    private void setHintText(EditText editText, int resId) {
        SpannableString ss = new SpannableString(getString(resId));
        AbsoluteSizeSpan asp = new AbsoluteSizeSpan(13, true);
        ss.setSpan(asp, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @OnClick({R.id.tv_left, R.id.tv_right, R.id.bt_ble_open})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitCode();
                break;
            case R.id.bt_ble_open:
                openBleConnection();
                break;
        }
    }

    /**
     * Validates the trimmed input before sending. An empty field adds both messages, a three-digit
     * entry adds only the six-digit one, and any collected text is shown as one toast and stops
     * the request. Only a six-character entry reaches openOtaCreate, whose result returns through
     * the onOpenOtaCreate callbacks.
     */
    private void submitCode() {
        StringBuffer stringBuffer = new StringBuffer();
        if (mEt.getText().toString().trim().length() == 0) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_code) + "\n");
        }
        if (mEt.getText().toString().trim().length() < 6) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_code_6_digits) + "\n");
        }
        if (!StringUtils.isEmpty(stringBuffer.toString())) {
            ToastHelper.getInstance(this).show(stringBuffer.toString());
            return;
        }
        oneTimeAccess.setCode(mEt.getText().toString().trim());
        controller.openOtaCreate(oneTimeAccess);
    }

    private void openBleConnection() {
        // With no stored device, or when the stored one is no longer connected, the user is
        // offered a new scan instead of a write.
        if (bleDevice == null || !BleManager.getInstance().isConnected(bleDevice)) {
            showReconnectDialog();
        } else {
            // A session is requested first; the open command is sent once it arrives.
            openMode = RequestCommand.OPEN_KEYBOX;
            controller.writeOpenKeyBox(bleDevice, RequestCommand.SESSION, null);
        }
    }

    private void showReconnectDialog() {
        StyledDialog
                .buildIosAlert(getString(R.string.add_jalvono_keybox_create_reconnect_dialog_title),
                        getString(R.string.add_jalvono_keybox_create_reconnect_dialog_msg), new MyDialogListener() {
                            @Override
                            public void onFirst() {
                                // Starts a scan by the access's MAC; waitingForConnect is not set
                                // here, so this scan shows the blocking dialog.
                                controller.scanOpenKeyBox(oneTimeAccess.getDevice_mac());
                            }

                            @Override
                            public void onSecond() {

                            }
                        }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    /**
     * Receives controller events for the scan, the Bluetooth session and open, and the server
     * request; each ending event hides the dialog that its start showed.
     */
    private DeviceEventAdapter callback = new DeviceEventAdapter() {

        @Override
        public void onOpenKeyBoxScanStarted() {
            // The flag is cleared on first use, so later scans, such as one from the reconnect
            // dialog, show the dialog again.
            if (waitingForConnect) {
                waitingForConnect = false;
                showToast(getString(R.string.connect_dialog_msg));
            } else {
                showMessageDialog(getString(R.string.connect_dialog_msg), false, false);
            }
        }

        @Override
        public void onOpenKeyBoxConnected(BleDevice bleDevice) {
            hideDialog();
            // Kept so the open button can write to this device; openBleConnection checks that it
            // is still connected.
            OneTimeAccessOpenActivity.this.bleDevice = bleDevice;
            mNotifyTv.setText(String.format(getString(R.string.open_jalvono_connect_notify),
                    getString(R.string.open_jalvono_connect_notify_listening)));
        }

        @Override
        public void onOpenKeyBoxConnectFailed() {
            hideDialog();
            mNotifyTv.setText(String.format(getString(R.string.open_jalvono_connect_notify),
                    getString(R.string.open_jalvono_connect_notify_not_listening)));
        }

        @Override
        public void onOpenKeyBoxSessionKey(String uuid) {
            showMessageDialog(getString(R.string.openning_dialog_msg), false, false);
            // Only OPEN_KEYBOX is handled; its parameters are the session uuid followed by the
            // unlock code, in that order.
            switch (openMode) {
                case OPEN_KEYBOX:
                    String[] openKeyboxParams = { uuid, openKey };
                    controller.writeOpenKeyBox(bleDevice, openMode, openKeyboxParams);
                    break;
            }
        }

        @Override
        public void onOpenKeyBoxReply(String keyboxType) {
            hideDialog();
            // Only the "0E" reply type is acted on; other types leave the screen as it is, with
            // the dialog hidden.
            switch (keyboxType) {
                case "0E":
                    // The inventory id is turned into text by joining it to an empty string, and
                    // is passed along with the MAC and the access id.
                    OpenJalvonoSuccessfulActivity.start(OneTimeAccessOpenActivity.this, 1, "" + oneTimeAccess.getInv_id(), oneTimeAccess.getDevice_mac(), oneTimeAccess.getId());
                    break;
            }
        }

        @Override
        public void onOpenKeyBoxInvalidReply(String keyboxType) {
            hideDialog();
            switch (keyboxType) {
                case "0E":
                    ToastHelper.getInstance(OneTimeAccessOpenActivity.this).show(R.string.open_jalvono_connect_open_failure);
                    break;
            }
        }

        @Override
        public void onOpenKeyBoxWriteFailed() {
            hideDialog();
            ToastHelper.getInstance(OneTimeAccessOpenActivity.this).show(R.string.open_jalvono_connect_open_failure);
        }

        @Override
        public void onOpenOtaCreateStart() {
            showMessageDialog(getString(R.string.http_requset), false, false);
        }

        @Override
        public void onOpenOtaCreateSuccess(String unlockCode) {
            openKey = unlockCode;
            // The open button appears as soon as the code is stored, even when Bluetooth is off,
            // so the open can be started from it later.
            mBleOpenBt.setVisibility(View.VISIBLE);
            // With Bluetooth off the request dialog is closed here; otherwise it stays until
            // onOpenKeyBoxConnected or onOpenKeyBoxConnectFailed hides it.
            if (!BleManager.getInstance().isBlueEnable()) {
                hideDialog();
                ToastHelper.getInstance(OneTimeAccessOpenActivity.this).show(R.string.one_time_access_open_ble_not_open);
                return;
            }
            waitingForConnect = true;
            controller.scanOpenKeyBox(oneTimeAccess.getDevice_mac());
        }

        @Override
        public void onOpenOtaCreateFailed(String message) {
            hideDialog();
            ToastHelper.getInstance(OneTimeAccessOpenActivity.this).show(message);
        }

        @Override
        public void onOpenOtaCreateError() {
            hideDialog();
            ToastHelper.getInstance(OneTimeAccessOpenActivity.this).show(R.string.http_error_msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(callback);
    }
}
