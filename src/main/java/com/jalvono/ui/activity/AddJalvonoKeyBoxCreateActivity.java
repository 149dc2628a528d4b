/*
 * Sets up a new key box over Bluetooth Low Energy and then saves it. The device comes in through
 * the launching intent, a KeyBox model is built from the device name, and the connection starts on
 * the first resume. Changing the lock key or the digital password takes two steps through the
 * shared controller: confirming the input dialog asks for a session, onAddKeyBoxSessionKey sends
 * the command with that session, and onAddKeyBoxReply copies the accepted value into both the view
 * and the model. The address text, the timed-access checkbox and three time windows from a picker
 * screen also fill in the model, which saveKeyBox checks before passing it to
 * createInventoryKeybox.
 */
package com.jalvono.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.exception.BleException;
import com.clj.fastble.data.BleDevice;
import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.callback.RequestCommand;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.Tas;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.TimeUtils;
import com.jalvono.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 创建密码盒子
 */
public class AddJalvonoKeyBoxCreateActivity extends BaseActivity {

    /**
     * Starts as the device from the intent and is replaced by the instance handed to
     * onAddKeyBoxConnected. Every connection check and write below uses whichever one is current.
     */
    private BleDevice bleDevice;
    /**
     * The operation the open dialog is for. It is read back when the session arrives.
     */
    private RequestCommand currentCommand;

    /**
     * True until the first onResume, so the connection starts only once. Returning from the time
     * picker resumes the activity again but does not reconnect.
     */
    private boolean pendingConnect = true;

    /**
     * Set only when the controller reports that a connection attempt has started. The connected,
     * failed and disconnected callbacks dismiss it.
     */
    private Dialog connectDialog;

    /**
     * These three are written by the dialog validator, even on input it rejects. They are read
     * once the session arrives. newLockKey and newDigitalPassword are also read when the reply
     * confirms the change.
     */
    private String oldLockKey = "";
    private String newLockKey = "";
    private String newDigitalPassword = "";

    /**
     * The model that saveKeyBox checks and submits. Its lock key and digital password change only
     * when the lock confirms a change, not when the user types.
     */
    private KeyBox keyBox;

    /**
     * Keys "tas0", "tas1" and "tas2" hold the weekday, Saturday and Sunday windows. The same map
     * object is attached to keyBox, so replacing an entry here also changes what is saved.
     */
    private Map<String, Tas> tasMap;

    @BindView(R.id.tv_mac_content)
    TextView mMacContentTv;
    @BindView(R.id.tv_serial_content)
    TextView mSerialContentTv;
    @BindView(R.id.tv_lock_key_content)
    TextView mLockKeyContentTv;
    @BindView(R.id.tv_digital_password_content)
    TextView mDigitalPasswordContentTv;
    @BindView(R.id.et_address_edit)
    EditText mAddressEt;
    @BindView(R.id.cb_access)
    CheckBox mAccessCb;
    @BindView(R.id.ly_timed_access)
    LinearLayout mTimedAccessLy;
    @BindView(R.id.tv_weekday_content)
    TextView mWeekdayContentTv;
    @BindView(R.id.tv_saturday_content)
    TextView mSaturdayContentTv;
    @BindView(R.id.tv_sunday_content)
    TextView mSundayContentTv;

    /**
     * The extra key must match the one read in setupListeners. The device is passed as a
     * Parcelable.
     */
    public static void start(Context context, BleDevice bleDevice) {
        Intent starter = new Intent(context, AddJalvonoKeyBoxCreateActivity.class);
        starter.putExtra("EXTRA_BLE_DEVICE", bleDevice);
        context.startActivity(starter);
    }

    /**
     * All controller events for this screen come through this adapter. There are connection status
     * updates, session and reply steps for the lock commands, and inventory save results. The
     * controller calls it from the time addListener runs in setupListeners until removeListener
     * runs in onDestroy.
     */
    private DeviceEventAdapter bleCallback = new DeviceEventAdapter() {
        @Override
        public void onAddKeyBoxConnectStart() {
            //连接彈框
            connectDialog = showMessageDialog(getString(R.string.connect_dialog_msg), false, false);
        }

        @Override
        public void onAddKeyBoxConnected(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // connectDialog is created in onAddKeyBoxConnectStart. Any of these connection callbacks
            // arriving before it would dismiss a null dialog.
            connectDialog.dismiss();
            // Later connection checks and writes use the device the controller reports as
            // connected, not the copy from the intent.
            AddJalvonoKeyBoxCreateActivity.this.bleDevice = bleDevice;
            // The title format takes one argument: a connection status string here, and an empty
            // string in initData.
            setTitleText(String.format(getString(R.string.add_jalvono_keybox_create_toolbar_title), getString(R.string.add_jalvono_keybox_create_toolbar_title_connected)));
        }

        @Override
        public void onAddKeyBoxConnectFailed(BleException exception) {
            connectDialog.dismiss();
            setTitleText(String.format(getString(R.string.add_jalvono_keybox_create_toolbar_title), getString(R.string.add_jalvono_keybox_create_toolbar_title_not_connected)));
        }

        @Override
        public void onAddKeyBoxDisconnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            connectDialog.dismiss();
            setTitleText(String.format(getString(R.string.add_jalvono_keybox_create_toolbar_title), getString(R.string.add_jalvono_keybox_create_toolbar_title_disconnected)));
        }

        // Nothing happens on a write success. The progress dialog stays open until a reply, an
        // invalid reply or an error arrives.
        @Override
        public void onAddKeyBoxWriteSuccess() {
        }

        // The lock answered with an empty notification. The pending operation is dropped and the
        // user sees a generic error.
        @Override
        public void onAddKeyBoxEmptyNotify() {
            //notify error
            hideDialog();
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_notify_error);
        }

        @Override
        public void onAddKeyBoxSessionKey(String value) {
            // The message shown here stays open until a reply handler, the invalid-reply handler
            // or a failure handler calls hideDialog.
            showMessageDialog(getString(R.string.modify_dialog_msg), false, false);
            //拿到session
            String[] params;
            // The session value always goes first, followed by the command's own arguments. REKEY
            // sends the old and new lock key. DIGITAL_PASSWORD sends the lock key the lock
            // confirmed, so the lock key must have been changed in this screen first.
            switch (currentCommand) {
                case REKEY:
                    params = new String[3];
                    params[0] = value;
                    params[1] = oldLockKey;
                    params[2] = newLockKey;
                    controller.writeAddKeyBox(bleDevice, currentCommand, params);
                    break;
                case DIGITAL_PASSWORD:
                    params = new String[3];
                    params[0] = value;
                    params[1] = keyBox.getLock_key();
                    params[2] = newDigitalPassword;
                    controller.writeAddKeyBox(bleDevice, currentCommand, params);
                    break;
            }
        }

        // Each code is the lock's acknowledgement of a command. The view and the model are updated
        // together, so the "------" checks in requestCommand and saveKeyBox later match what
        // keyBox holds.
        @Override
        public void onAddKeyBoxReply(String commandCode) {
            hideDialog();
            switch (commandCode) {
                case "06":
                    //rekey
                    mLockKeyContentTv.setText(newLockKey);
                    // A confirmed lock key makes the digital password button usable, because
                    // requestCommand only looks for the placeholder text.
                    keyBox.setLock_key(newLockKey);
                    break;
                case "12":
                    //digital password
                    mDigitalPasswordContentTv.setText(newDigitalPassword);
                    keyBox.setDigital_password(newDigitalPassword);
                    break;
            }
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_notify_successful);
        }

        // An unknown command code just closes the progress dialog and shows no message.
        @Override
        public void onAddKeyBoxInvalidReply(String commandCode) {
            hideDialog();
            switch (commandCode) {
                case "06":
                    //rekey
                    ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_notify_rekey_failed);
                    break;
                case "12":
                    //digital password
                    ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_notify_digital_password_failed);
                    break;
            }
        }

        // A failed write clears the progress dialog and leaves the model unchanged, so the user
        // can try again.
        @Override
        public void onAddKeyBoxWriteFailed() {
            hideDialog();
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_notify_error);
        }

        @Override
        public void onCreateInventoryStart() {
            //dialog
            showMessageDialog(getString(R.string.add_jalvono_keybox_create_key_save_dailog_msg), false, false);
        }

        // The screen closes only after the inventory save succeeds.
        @Override
        public void onCreateInventorySuccess() {
            //success
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_successful_msg);
            hideDialog();
            finish();
        }

        // The message from the server is shown as it is, and the screen stays open so the save can
        // be retried.
        @Override
        public void onCreateInventoryFailed(String msg) {
            //error
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(msg);
            hideDialog();
        }

        @Override
        public void onCreateInventoryError() {
            //error
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.http_error_msg);
            hideDialog();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_jalvono_create;
    }

    /**
     * Sets up the toolbar. The title starts with an empty connection status until a connection
     * callback fills it in.
     */
    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleText(String.format(getString(R.string.add_jalvono_keybox_create_toolbar_title), ""));
        setLeftTextWithBack(R.string.add_jalvono_keybox_create_toolbar_left, true);
        setRightText(R.string.add_jalvono_keybox_create_toolbar_right);
    }

    @Override
    protected void setupListeners() {
        // The device name is read on the next line, so this extra must be present.
        bleDevice = getIntent().getParcelableExtra("EXTRA_BLE_DEVICE");
        keyBox = new KeyBox();
        // The MAC is the part after the first "-" in the device string, empty without a name or a "-".
        String[] nameParts = bleDevice.getName() == null ? new String[0] : bleDevice.getName().split("-");
        // For example, a name "abc-123" splits into ["abc", "123"] and gives "123", and "a-b-c"
        // gives "b". A name without "-" gives an empty MAC.
        keyBox.setDevice_mac(nameParts.length < 2 ? "" : nameParts[1]);
        // Empty strings make bindKeyBox show the "------" placeholders. "N" keeps the time windows
        // hidden.
        keyBox.setSn("");
        keyBox.setLock_key("");
        keyBox.setDigital_password("");
        keyBox.setAccess_id(0);
        keyBox.setIs_timed_access("N");
        bindKeyBox(keyBox);

        setHintText(mAddressEt, R.string.add_jalvono_keybox_create_address);

        // This has to run after keyBox exists, because it attaches the time windows to it.
        initTasMap();

        //注冊回調
        controller.addListener(bleCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection is started here rather than in setupListeners and runs only on the first
        // resume.
        if (pendingConnect) {
            pendingConnect = false;
            //連接裝置
            controller.addKeyBoxConnect(bleDevice);
        }
    }

    @Override
    protected void initState() {
        // The address is not shown by bindKeyBox. It reaches the model only through this watcher,
        // trimmed on every change.
        mAddressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyBox.setAddress(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.ly_lock_key,
            R.id.ly_digital_password,
            R.id.cb_access,
            R.id.ly_weekday,
            R.id.ly_saturday,
            R.id.ly_sunday,
            R.id.tv_left,
            R.id.tv_right})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_lock_key:
                requestCommand(RequestCommand.REKEY);
                break;
            case R.id.ly_digital_password:
                requestCommand(RequestCommand.DIGITAL_PASSWORD);
                break;
            case R.id.cb_access://timed access
                // The click has already toggled the box, so this reads the new state. The time
                // windows stay attached to keyBox either way, and only the "Y"/"N" flag changes.
                boolean isChecked = mAccessCb.isChecked();
                mTimedAccessLy.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                keyBox.setIs_timed_access(isChecked ? "Y" : "N");
                break;
            case R.id.ly_weekday:
                // The request code 0, 1 or 2 picks which of "tas0", "tas1" or "tas2"
                // onActivityResult replaces, so these indexes must stay matched with the day types
                // set in initTasMap.
                AddJalvonoKeyBoxCreateTimePickerActivity.startForResult(this, 0, tasMap.get("tas0"));
                break;
            case R.id.ly_saturday:
                AddJalvonoKeyBoxCreateTimePickerActivity.startForResult(this, 1, tasMap.get("tas1"));
                break;
            case R.id.ly_sunday:
                AddJalvonoKeyBoxCreateTimePickerActivity.startForResult(this, 2, tasMap.get("tas2"));
                break;
            // Leaving here does not disconnect. It only finishes the activity, and onDestroy
            // removes the callback.
            case R.id.tv_left://返回
                finish();
                break;
            case R.id.tv_right://保存
                saveKeyBox();
                break;
        }
    }

    /**
     * Removing the adapter stops the controller from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.removeListener(bleCallback);
    }

    /**
     * Fills the views from the model. An empty lock key or digital password is shown as "------",
     * and that exact text is what requestCommand and saveKeyBox test for. The serial row always
     * shows a fixed string resource, whatever sn holds.
     */
    private void bindKeyBox(KeyBox keyBox) {
        this.keyBox = keyBox;
        mMacContentTv.setText(this.keyBox.getDevice_mac());
        mSerialContentTv.setText(R.string.add_jalvono_keybox_create_serial_content);
        //lock key
        if (StringUtils.isEmpty(this.keyBox.getLock_key())) {
            mLockKeyContentTv.setText("------");
        } else {
            mLockKeyContentTv.setText(this.keyBox.getLock_key());
        }
        //digital password
        if (StringUtils.isEmpty(this.keyBox.getDigital_password())) {
            mDigitalPasswordContentTv.setText("------");
        } else {
            mDigitalPasswordContentTv.setText(this.keyBox.getDigital_password());
        }
        //timed access
        mAccessCb.setChecked(this.keyBox.getIs_timed_access().equals("Y"));
        mTimedAccessLy.setVisibility(mAccessCb.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void setHintText(EditText editText, int hintResId) {
        // The span sets only the hint to 13 dp, measured in density-independent pixels. The size
        // of typed text is left alone.
        SpannableString ss = new SpannableString(getString(hintResId));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    private void requestCommand(final RequestCommand command) {
        // Setting the digital password ("11") needs a lock key that has already been set here. The
        // check looks at the displayed placeholder "------", not at keyBox, so it relies on
        // bindKeyBox and onAddKeyBoxReply keeping the view and the model in step.
        if (command.getCommand().equals("11")) {
            if (mLockKeyContentTv.getText().toString().trim().equals("------")) {
                //lock key 仍是預設值
                ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_initialize_the_lock_key);
                return;
            }
        }
        // The FastBle connection check decides between the input dialog and the reconnect prompt.
        // A lost connection never opens the input dialog.
        if (com.clj.fastble.BleManager.getInstance().isConnected(bleDevice)) {
            showModifyDialog(command);
        } else {
            showReconnectDialog();
        }
    }

    /**
     * 密碼盒子 连接不上，需要重连
     */
    private void showReconnectDialog() {
        com.hss01248.dialog.StyledDialog.buildIosAlert(getString(R.string.add_jalvono_keybox_create_reconnect_dialog_title), getString(R.string.add_jalvono_keybox_create_reconnect_dialog_msg), new com.hss01248.dialog.interfaces.MyDialogListener() {
            @Override
            public void onFirst() {
                // Confirming runs the same connect call as the first resume, so the connect-start
                // dialog and the title updates come back through bleCallback.
                controller.addKeyBoxConnect(bleDevice);
            }

            @Override
            public void onSecond() {

            }
        }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    private void showModifyDialog(final RequestCommand command) {
        // This is stored before the dialog opens so that onAddKeyBoxSessionKey can pick the parameter
        // layout. It must not be null by the time a session arrives, because a switch on a null
        // enum throws.
        currentCommand = command;
        // Any command other than "05" or "11" keeps these empty strings.
        String title = "";
        String edit1Hint = "";
        String edit2Hint = "";
        switch (command.getCommand()) {
            case "05":
                //rekey lock
                title = getString(R.string.add_jalvono_keybox_create_modify_dialog_lock_title);
                edit1Hint = getString(R.string.add_jalvono_keybox_create_modify_dialog_lock_hint1);
                edit2Hint = getString(R.string.add_jalvono_keybox_create_modify_dialog_lock_hint2);
                break;
            case "11":
                //digital password
                title = getString(R.string.add_jalvono_keybox_create_modify_dialog_digital_title);
                // For the digital password only the second field is read, so the first field has
                // no hint.
                edit1Hint = "";
                edit2Hint = getString(R.string.add_jalvono_keybox_create_modify_dialog_digital_hint2);
                break;
        }
        // Both fields accept numbers and at most 6 characters, and the second is masked. With
        // input checking on, onInputValid decides whether confirming goes ahead to onFirst.
        com.hss01248.dialog.StyledDialog
                .buildNormalInput(title, edit1Hint, edit2Hint, getString(R.string.sure), getString(R.string.cancel), new com.hss01248.dialog.interfaces.MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // Confirming does not send the change directly. It first asks for a
                        // session, and the actual command is sent from onAddKeyBoxSessionKey using
                        // currentCommand and the keys stored by the validator.
                        controller.writeAddKeyBox(bleDevice, RequestCommand.SESSION, null);
                    }

                    @Override
                    public void onSecond() {
                    }

                    @Override
                    public boolean onInputValid(CharSequence edit1, CharSequence edit2, EditText editText1, EditText editText2) {
                        switch (command.getCommand()) {
                            case "05":
                                //rekey lock
                                oldLockKey = edit1.toString().trim();
                                newLockKey = edit2.toString().trim();
                                // Length is checked first, then each key may hold only the digits
                                // 0 to 9. For example, "012345" and "654321" pass, and "12345"
                                // fails with the length message.
                                if (oldLockKey.length() == 6 && newLockKey.length() == 6) {
                                    if (StringUtils.containsOnly(oldLockKey, "0123456789")) {
                                        if (StringUtils.containsOnly(newLockKey, "0123456789")) {
                                            return true;
                                        } else {
                                            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_modify_dialog_lock_msg1);
                                            return false;
                                        }
                                    } else {
                                        ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_modify_dialog_lock_msg1);
                                        return false;
                                    }
                                } else {
                                    ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_modify_dialog_lock_msg);
                                    return false;
                                }
                            case "11":
                                //digital password
                                newDigitalPassword = edit2.toString().trim();
                                if (newDigitalPassword.length() == 6) {
                                    if (StringUtils.containsOnly(newDigitalPassword, "123456")) {
                                        return true;
                                    } else if (!StringUtils.containsOnly(newDigitalPassword, "123456")) {
                                        ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_modify_dialog_digital_msg1);
                                        return false;
                                    }
                                } else {
                                    ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_modify_dialog_digital_msg2);
                                    return false;
                                }
                        }
                        // Reached only for commands other than "05" and "11", which are always
                        // rejected.
                        return false;
                    }

                    @Override
                    public void onGetInput(CharSequence edit1, CharSequence edit2) {
                        // Does nothing beyond the library default. The values were already stored
                        // by onInputValid.
                        super.onGetInput(edit1, edit2);
                    }
                })
                .setNeedCheckInput(true)
                .setInput2HideAsPassword(true)
                .setInput1Type(InputType.TYPE_CLASS_NUMBER)
                .setInput2Type(InputType.TYPE_CLASS_NUMBER)
                .setInput1Filters(new InputFilter[]{new InputFilter.LengthFilter(6)})
                .setInput2Filters(new InputFilter[]{new InputFilter.LengthFilter(6)})
                .setCancelable(true, true)
                .show();
    }

    /**
     * Each day starts enabled, from 7:00 to 21:00, with day_type "0", "1" or "2" matching the key
     * index.
     */
    private void initTasMap() {
        tasMap = new HashMap<>();

        for (int i = 0; i < 3; i++) {
            Tas tas = new Tas();
            tas.setDay_type(i + "");
            tas.setStart_hour(7);
            tas.setStart_minute(0);
            tas.setEnd_hour(21);
            tas.setEnd_minute(0);
            tas.setEnabled("Y");
            tasMap.put("tas" + i, tas);
        }

        // keyBox keeps this map object itself, not a copy, so later puts in onActivityResult reach
        // the saved model.
        keyBox.setTas(tasMap);
        refreshTimeTexts();
    }

    /**
     * An enabled window shows as start and end joined by " - ", using the TimeUtils format. A
     * disabled window shows an empty text.
     */
    private void refreshTimeTexts() {
        if (tasMap != null && tasMap.size() > 0) {
            Tas tas0 = tasMap.get("tas0");
            if (tas0.getEnabled().equals("Y")) {
                String startTime0 = TimeUtils.formatTime(tas0.getStart_hour(), tas0.getStart_minute());
                String endTime0 = TimeUtils.formatTime(tas0.getEnd_hour(), tas0.getEnd_minute());
                mWeekdayContentTv.setText(startTime0 + " - " + endTime0);
            } else {
                mWeekdayContentTv.setText("");
            }
            Tas tas1 = tasMap.get("tas1");
            if (tas1.getEnabled().equals("Y")) {
                String startTime1 = TimeUtils.formatTime(tas1.getStart_hour(), tas1.getStart_minute());
                String endTime1 = TimeUtils.formatTime(tas1.getEnd_hour(), tas1.getEnd_minute());
                mSaturdayContentTv.setText(startTime1 + " - " + endTime1);
            } else {
                mSaturdayContentTv.setText("");
            }
            Tas tas2 = tasMap.get("tas2");
            if (tas2.getEnabled().equals("Y")) {
                String startTime2 = TimeUtils.formatTime(tas2.getStart_hour(), tas2.getStart_minute());
                String endTime2 = TimeUtils.formatTime(tas2.getEnd_hour(), tas2.getEnd_minute());
                mSundayContentTv.setText(startTime2 + " - " + endTime2);
            } else {
                mSundayContentTv.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the windows as they were. On RESULT_OK the returned Tas
        // replaces the whole entry, not single fields.
        if (resultCode == RESULT_OK) {
            Tas tas = (Tas) data.getSerializableExtra("EXTRA_TAS_RESULT");
            switch (requestCode) {
                case 0:
                    tasMap.put("tas0", tas);
                    break;
                case 1:
                    tasMap.put("tas1", tas);
                    break;
                // A request code outside 0 to 2 changes nothing, but the texts are still redrawn.
                case 2:
                    tasMap.put("tas2", tas);
                    break;
            }
            refreshTimeTexts();
        }
    }

    /**
     * For example, a lock key "012345" and a digital password "123456" pass every check. A digital
     * password "123450" fails on its '0' with the 6-digit message.
     */
    private void saveKeyBox() {
        // Checks run in order and only the first failure is reported. The placeholder check
        // catches a key that was never set, then the model is checked for length 6 and digits 0 to
        // 9. The digital password needs length 6 with each character from 1 to 6. Only when
        // everything passes does the save start, and the result comes back through onCreateInventorySuccess,
        // which closes the screen, or onCreateInventoryFailed.
        if (mLockKeyContentTv.getText().toString().trim().equals("------")) {
            //lock key 仍是預設值
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_lock_def);
        } else if (keyBox.getLock_key().length() == 0) {
            //lock key不能為空
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_lock_required);
        } else if (keyBox.getLock_key().length() != 6) {
            //lock key是6位數字
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_lock_6_digits);
        } else if (!StringUtils.containsOnly(keyBox.getLock_key(), "0123456789")) {
            //lock key是6位數字
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_modify_dialog_lock_msg1);
        } else if (mDigitalPasswordContentTv.getText().toString().trim().equals("------")) {
            //digital password 仍是預設值
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_digital_def);
        } else if (keyBox.getDigital_password().length() == 0) {
            //digital password不能為空
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_digital_required);
        } else if (keyBox.getDigital_password().length() != 6 || !StringUtils.containsOnly(keyBox.getDigital_password(), "123456")) {
            //digital password必须是六个数字，如：123456
            ToastHelper.getInstance(AddJalvonoKeyBoxCreateActivity.this).show(R.string.add_jalvono_keybox_create_key_save_digital_nub_digits);
        } else {
            //保存
            controller.createInventoryKeybox(keyBox);
        }
    }

}
