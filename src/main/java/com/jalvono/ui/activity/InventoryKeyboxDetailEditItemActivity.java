/*
 * Edits one field of a key box: its address, its six-digit digital password, or one of three
 * weekly access time windows, chosen by the type extra that launch passes in. Address and time
 * window changes go to the server through controller update calls. A password change first needs a
 * Bluetooth connection: onResume starts the connect once, save sends a SESSION request, and the
 * session key reply triggers the password write. When the box replies with status "12", the
 * password is stored and sent to the server. The DeviceEventAdapter callback receives every device
 * and update result; it is registered in setupListeners and removed in onDestroy.
 */
package com.jalvono.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.clj.fastble.BleManager;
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

import java.text.ParseException;
import java.util.Date;

public class InventoryKeyboxDetailEditItemActivity extends BaseActivity {

    /**
     * Edit type codes. They arrive through the launch extra and go back to the controller as the
     * update type, which onUpdateInventoryStart switches on.
     */
    private static final int EDIT_TYPE_ADDRESS = 1;
    private static final int EDIT_TYPE_DIGITAL_PASSWORD = 2;
    private static final int EDIT_TYPE_WEEKDAY = 3;
    private static final int EDIT_TYPE_SATURDAY = 4;
    private static final int EDIT_TYPE_SUNDAY = 5;

    /**
     * Read from the intent with a default of 0, which matches no case, so both the setup switch
     * and save then do nothing.
     */
    private int type;
    private KeyBox keyBox;
    private Tas tas;
    /**
     * Which command to send once a session key arrives; verifyAndSubmitPassword sets it to
     * DIGITAL_PASSWORD just before the SESSION request.
     */
    private RequestCommand operation;
    private BleDevice bleDevice;
    private TimePickerView timePicker;
    private Dialog loadingDialog;
    /**
     * True while the picker wheels edit the start time, false while they edit the end time;
     * onTimeSelect writes the selected time to the matching fields of tas.
     */
    private boolean pickingStart = true;
    /**
     * Set only by saveTimeRange, so that the next onTimeSelect validates and submits the window;
     * onTimeSelect clears it at once.
     */
    private boolean checkTimeRange = false;
    private String digitalPassword = "";
    /**
     * Makes onResume connect only on the first resume, so coming back from the background does not
     * start another scan.
     */
    private boolean firstResume = true;

    /**
     * Views from the picker's custom layout. They stay null until the customLayout callback in
     * initTimePicker has run.
     */
    private LinearLayout customTimeLayout;
    private TextView timeTypeTv;
    private TextView timeTitleTv;
    private TextView timeTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private CheckBox accessCheckBox;

    private String startTime;
    private String endTime;

    /**
     * Copied from the key box in the password case only, and sent as the second parameter of the
     * password write.
     */
    private String lockKey;

    @BindView(R.id.ly_edit_item)
    LinearLayout mEditItemLayout;
    @BindView(R.id.tv_keybox_edit_item_title)
    TextView mEditItemTitleTv;
    @BindView(R.id.et_edit)
    EditText mEdit;
    @BindView(R.id.tv_keybox_edit_item_connect_title)
    TextView mConnectTitleTv;
    @BindView(R.id.include_toolbar)
    View mIncludeToolbar;
    @BindView(R.id.fragmen_fragment)
    FrameLayout mAccessTimeLayout;

    /**
     * The key box travels as a Serializable extra and is read back with getSerializableExtra in
     * setupListeners; type should be one of the EDIT_TYPE constants.
     */
    public static void launch(Context context, int type, KeyBox keyBox) {
        Intent launcher = new Intent(context, InventoryKeyboxDetailEditItemActivity.class);
        launcher.putExtra("EXTRA_TYPE", type);
        launcher.putExtra("EXTRA_KEY_BOX", keyBox);
        context.startActivity(launcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventory_keybox_detail_edit_item;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        initTimePicker();
    }

    @Override
    protected void setupListeners() {
        Intent intent = getIntent();
        // Both extras are read here rather than in initData, and the time cases below use
        // timeTypeTv, which the picker built in initData fills in.
        type = intent.getIntExtra("EXTRA_TYPE", 0);
        keyBox = (KeyBox) intent.getSerializableExtra("EXTRA_KEY_BOX");

        setLeftTextWithBack(R.string.inventory_detail_edit_item_toolbar_left, true);
        setRightText(R.string.inventory_detail_edit_item_toolbar_right);

        switch (type) {
            case EDIT_TYPE_ADDRESS:
                mEditItemLayout.setVisibility(View.VISIBLE);
                mAccessTimeLayout.setVisibility(View.GONE);
                mConnectTitleTv.setVisibility(View.GONE);

                setTitleRes(R.string.inventory_detail_edit_item_address);
                mEditItemTitleTv.setText(R.string.inventory_detail_edit_item_address);
                mEdit.setText(keyBox.getAddress());
                // Puts the cursor after the existing address text so typing appends to it.
                mEdit.setSelection(keyBox.getAddress().length());
                break;

            case EDIT_TYPE_DIGITAL_PASSWORD:
                mEditItemLayout.setVisibility(View.VISIBLE);
                mAccessTimeLayout.setVisibility(View.GONE);

                setTitleRes(R.string.inventory_detail_edit_item_digital_password);
                mEditItemTitleTv.setText(R.string.inventory_detail_edit_item_digital_password_title);
                lockKey = keyBox.getLock_key();
                mEdit.setText(keyBox.getDigital_password());

                // Caps input at six characters, the same length that verifyAndSubmitPassword
                // requires.
                mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mEdit.setKeyListener(new DigitsKeyListener(false, true));
                // The listener accepts only the characters 1 to 6 and reports a number input type,
                // so a numeric keyboard is shown; verifyAndSubmitPassword checks the same set
                // again on save.
                mEdit.setKeyListener(new NumberKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[]{'1', '2', '3', '4', '5', '6'};
                    }

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_NUMBER;
                    }
                });
                mEdit.setSelection(keyBox.getDigital_password().length());
                break;

            case EDIT_TYPE_WEEKDAY:
                // The weekday, Saturday and Sunday windows are stored under the keys "tas0",
                // "tas1" and "tas2". A missing key leaves tas null, and showTas() then
                // fails on it.
                tas = keyBox.getTas().get("tas0");
                showTas();
                setTitleRes(R.string.inventory_detail_edit_item_weekday);
                timeTypeTv.setText(String.format(getString(R.string.add_jalvono_keybox_create_time_title),
                        getString(R.string.add_jalvono_keybox_create_time_weekday_up)));
                break;

            case EDIT_TYPE_SATURDAY:
                tas = keyBox.getTas().get("tas1");
                showTas();
                setTitleRes(R.string.inventory_detail_edit_item_saturday);
                timeTypeTv.setText(String.format(getString(R.string.add_jalvono_keybox_create_time_title),
                        getString(R.string.add_jalvono_keybox_create_time_saturday_up)));
                break;

            case EDIT_TYPE_SUNDAY:
                tas = keyBox.getTas().get("tas2");
                showTas();
                setTitleRes(R.string.inventory_detail_edit_item_sunday);
                timeTypeTv.setText(String.format(getString(R.string.add_jalvono_keybox_create_time_title),
                        getString(R.string.add_jalvono_keybox_create_time_sunday_up)));
                break;
        }

        // Registering here lets the connect started in onResume report back to this screen.
        controller.addListener(callback);
    }

    /**
     * Must run after initTimePicker(), because it uses the picker views that the custom layout callback
     * fills in. The time controls are visible only when the window's enabled flag is "Y".
     */
    private void showTas() {
        // The time cases hide the text editor and show the container that holds the inline picker.
        mEditItemLayout.setVisibility(View.GONE);
        mAccessTimeLayout.setVisibility(View.VISIBLE);
        timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_start_time_tiltle));
        startTime = TimeUtils.formatTime(tas.getStart_hour(), tas.getStart_minute());
        endTime = TimeUtils.formatTime(tas.getEnd_hour(), tas.getEnd_minute());
        // The wheels open on the start time, which matches pickingStart starting as true.
        showTimePicker(tas.getStart_hour(), tas.getStart_minute());
        showTimeRange(startTime, endTime);
        // The check box and the time controls both follow the enabled flag; any value other than
        // "Y" counts as disabled.
        accessCheckBox.setChecked(tas.getEnabled().equals("Y"));
        customTimeLayout.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
        timeTitleTv.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the password edit talks to the box, so only that type connects, and only on the
        // first resume.
        if (type == EDIT_TYPE_DIGITAL_PASSWORD && firstResume) {
            firstResume = false;
            controller.scanAndConnectKeyBox(keyBox.getDevice_mac());
        }
    }

    /**
     * Builds the hour and minute picker inside mAccessTimeLayout and shows it at once, so it acts
     * as an inline panel. An outside tap or the back key cannot close it.
     */
    private void initTimePicker() {
        // Time picker
        timePicker = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A disabled window keeps its stored times, but the save check below still
                        // runs and submits them along with the "N" flag.
                        if (tas.getEnabled().equals("Y")) {
                            // splitTime gives the hour and minute as strings, which are parsed to
                            // ints before being stored in tas.
                            int hour = Integer.parseInt(TimeUtils.splitTime(date)[0]);
                            int minute = Integer.parseInt(TimeUtils.splitTime(date)[1]);
                            if (pickingStart) {
                                startTime = TimeUtils.formatTime(hour, minute);
                                tas.setStart_hour(hour);
                                tas.setStart_minute(minute);
                            } else {
                                endTime = TimeUtils.formatTime(hour, minute);
                                tas.setEnd_hour(hour);
                                tas.setEnd_minute(minute);
                            }
                            showTimeRange(startTime, endTime);
                        }

                        // Only submit when the selection was triggered by the save button
                        if (checkTimeRange) {
                            // The flag is cleared before submitting, so later returnData calls
                            // from tapping the time fields store times without submitting again.
                            checkTimeRange = false;
                            int startH = tas.getStart_hour();
                            int startM = tas.getStart_minute();
                            int endH = tas.getEnd_hour();
                            int endM = tas.getEnd_minute();

                            // End must be strictly later than start on the same day. For example,
                            // 9:30-9:30 and 10:00-9:59 are both rejected.
                            if (startH > endH) {
                                ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.end_time_must_be_greater_to_start_time);
                            } else if (startH == endH) {
                                if (startM >= endM) {
                                    ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.end_time_must_be_greater_to_start_time);
                                } else {
                                    controller.updateInventoryTas(keyBox, tas, type);
                                }
                            } else {
                                // A start hour below the end hour passes whatever the minutes; for
                                // example, 9:50-10:10 is submitted.
                                controller.updateInventoryTas(keyBox, tas, type);
                            }

                        }

                    }
                })
                .setLayoutRes(R.layout.layout_add_keybox_pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // These fields are assigned only here, so showTas and the time cases in
                        // setupListeners depend on this callback having run.
                        customTimeLayout = v.findViewById(R.id.timepicker);
                        timeTypeTv = v.findViewById(R.id.tv_time_type);
                        timeTitleTv = v.findViewById(R.id.tv_time_title);
                        timeTv = v.findViewById(R.id.tv_time);
                        startTimeTv = v.findViewById(R.id.tv_start_time);
                        endTimeTv = v.findViewById(R.id.tv_end_time);
                        accessCheckBox = v.findViewById(R.id.cb_access);

                        // Start time
                        startTimeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the field that is already being edited confirms the
                                // picker, which stores the shown time. Tapping the other field
                                // stores the shown time too, then switches the picker to that
                                // field's stored time.
                                if (pickingStart) {
                                    timePicker.returnData();
                                } else {
                                    timePicker.returnData();
                                    timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_start_time_tiltle));
                                    // Moves the wheels to the stored start time, so the start time
                                    // can now be edited from its saved value.
                                    showTimePicker(tas.getStart_hour(), tas.getStart_minute());
                                }
                                pickingStart = true;
                            }
                        });
                        // End time
                        endTimeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (pickingStart) {
                                    timePicker.returnData();
                                    timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_end_time_tiltle));
                                    // Moves the wheels to the stored end time after the start time
                                    // shown on the wheels has been stored.
                                    showTimePicker(tas.getEnd_hour(), tas.getEnd_minute());
                                } else {
                                    timePicker.returnData();
                                }
                                pickingStart = false;
                            }
                        });
                        // Access check box
                        accessCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Changes only the in-memory window; nothing is sent until save.
                                tas.setEnabled(accessCheckBox.isChecked() ? "Y" : "N");
                                customTimeLayout.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
                                timeTitleTv.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDecorView(mAccessTimeLayout)
                .setBackgroundId(0)
                .setOutSideCancelable(false)
                .build();
        timePicker.setKeyBackCancelable(false);
        timePicker.show(mIncludeToolbar, false);
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void showTimeRange(String startTime, String endTime) {
        // Stores the strings as well as showing them, so onTimeSelect, which passes in one new
        // value and one old value, keeps both fields current.
        this.startTime = startTime;
        this.endTime = endTime;
        timeTv.setText(this.startTime + " - " + this.endTime);
    }

    private void showTimePicker(int hour, int minute) {
        try {
            // The text is built without zero padding; for example, hour 9 and minute 5 give "9:5".
            // If TimeUtils.parseTime throws, the trace is printed and the wheels keep their last
            // date.
            timePicker.setDate(TimeUtils.parseTime(hour + ":" + minute));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void saveTimeRange() {
        checkTimeRange = true;
        // returnData hands the current wheel time to onTimeSelect, which stores it and then,
        // because the flag is set, validates and submits the window.
        timePicker.returnData();
    }

    private void save() {
        switch (type) {
            case EDIT_TYPE_ADDRESS:
                // Sends the trimmed text as the new address; success ends the screen through
                // onUpdateInventorySuccess.
                controller.updateInventoryKeybox(keyBox, EDIT_TYPE_ADDRESS, mEdit.getText().toString().trim());
                break;
            case EDIT_TYPE_DIGITAL_PASSWORD:
                verifyAndSubmitPassword();
                break;
            case EDIT_TYPE_WEEKDAY:
            case EDIT_TYPE_SATURDAY:
            case EDIT_TYPE_SUNDAY:
                saveTimeRange();
                break;
        }
    }

    private void verifyAndSubmitPassword() {

        // A missing or dropped connection offers a reconnect instead of validating the input.
        if (bleDevice == null || !BleManager.getInstance().isConnected(bleDevice)) {
            showReconnectDialog();
            return;
        }

        digitalPassword = mEdit.getText().toString().trim();
        if (digitalPassword.length() == 0) {
            ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.add_jalvono_keybox_create_key_save_digital_required);
        } else if (digitalPassword.length() != 6 || !StringUtils.containsOnly(digitalPassword, "123456")) {
            ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.add_jalvono_keybox_create_key_save_digital_nub_digits);
        } else {
            operation = RequestCommand.DIGITAL_PASSWORD;
            // Sends a SESSION request first. The response, delivered to onUpdateKeyBoxSessionKey, carries
            // the data needed for the password command.
            controller.writeKeyBoxBle(bleDevice, RequestCommand.SESSION, null);
        }
    }

    /**
     * The first button rescans and reconnects to the box's MAC address; the second does nothing.
     */
    private void showReconnectDialog() {
        com.hss01248.dialog.StyledDialog.buildIosAlert(
                getString(R.string.add_jalvono_keybox_create_reconnect_dialog_title),
                getString(R.string.add_jalvono_keybox_create_reconnect_dialog_msg),
                new com.hss01248.dialog.interfaces.MyDialogListener() {
                    @Override
                    public void onFirst() {
                        controller.scanAndConnectKeyBox(keyBox.getDevice_mac());
                    }

                    @Override
                    public void onSecond() {

                    }
                })
                .setBtnText(getString(R.string.sure), getString(R.string.cancel))
                .show();
    }

    /**
     * Receives the Bluetooth and server results for this screen. The Bluetooth callbacks matter
     * only for the password type, and the inventory callbacks for every type.
     */
    private DeviceEventAdapter callback = new DeviceEventAdapter() {

        @Override
        public void onUpdateKeyBoxWriteFailed() {
            // Removes the modify dialog that onUpdateKeyBoxSessionKey opened.
            hideDialog();
        }

        @Override
        public void onUpdateKeyBoxScanStarted() {
            // Keeps the dialog so that the connect callbacks can dismiss it. Those callbacks
            // assume onUpdateKeyBoxScanStarted ran first.
            loadingDialog = showMessageDialog(getString(R.string.connect_dialog_msg), false, false);
        }

        @Override
        public void onUpdateKeyBoxConnected(BleDevice device) {
            loadingDialog.dismiss();
            // Stored so that verifyAndSubmitPassword can check the connection before each write.
            bleDevice = device;
            mConnectTitleTv.setText(String.format(getString(R.string.inventory_detail_edit_item_connect_notify),
                    getString(R.string.inventory_detail_edit_item_connect_notify_listening)));
        }

        @Override
        public void onUpdateKeyBoxConnectFailed() {
            loadingDialog.dismiss();
            mConnectTitleTv.setText(String.format(getString(R.string.inventory_detail_edit_item_connect_notify),
                    getString(R.string.inventory_detail_edit_item_connect_notify_not_listening)));
        }

        @Override
        public void onUpdateKeyBoxSessionKey(String sessionKey) {
            // The dialog stays up until a reply, an invalid or empty notify, or a write failure
            // calls hideDialog.
            showMessageDialog(getString(R.string.modify_dialog_msg), false, false);
            switch (operation) {
                case DIGITAL_PASSWORD:
                    // The password command needs the fresh session key, the lock key from the key
                    // box, and the new password, in that order.
                    String[] parameter = {sessionKey, lockKey, digitalPassword};
                    controller.writeKeyBoxBle(bleDevice, operation, parameter);
                    break;
            }
        }

        @Override
        public void onUpdateKeyBoxReply(String status) {
            hideDialog();
            switch (status) {
                case "12":  // Modify digital password
                    // The password is set on the local key box only after the box confirms it, and
                    // then the same value is sent to the server.
                    keyBox.setDigital_password(digitalPassword);
                    controller.updateInventoryKeybox(keyBox, EDIT_TYPE_DIGITAL_PASSWORD, digitalPassword);
                    break;
            }
        }

        @Override
        public void onUpdateKeyBoxInvalidReply(String status) {
            hideDialog();
            // The box rejected the command; the password is left unchanged both locally and on the
            // server.
            ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.inventory_detail_edit_item_digital_password_failed);
        }

        @Override
        public void onUpdateKeyBoxEmptyNotify() {
            hideDialog();
            ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.inventory_detail_edit_item_digital_password_failed);
        }

        @Override
        public void onUpdateInventoryFailed(int modify_type) {
            hideDialog();
            // Every failed update gives the same toast, and the screen stays open so the user can
            // try again.
            ToastHelper.getInstance(InventoryKeyboxDetailEditItemActivity.this).show(R.string.update_failure);
        }

        @Override
        public void onUpdateInventorySuccess(int code, KeyBox keyBox) {
            hideDialog();
            // Every successful update closes the screen, whatever was edited.
            finish();
        }

        @Override
        public void onUpdateInventoryStart(int code) {
            // The password update shows only a toast, because the box has already confirmed the
            // change; the other types show a message dialog that the success or failure callback
            // removes.
            switch (code) {
                case EDIT_TYPE_ADDRESS:
                    showMessageDialog(getString(R.string.update_dialog_msg), false, false);
                    break;
                case EDIT_TYPE_DIGITAL_PASSWORD:
                    showToast(getString(R.string.update_dialog_msg));
                    break;
                case EDIT_TYPE_WEEKDAY:
                    showMessageDialog(getString(R.string.update_dialog_msg), false, false);
                    break;
                case EDIT_TYPE_SATURDAY:
                    showMessageDialog(getString(R.string.update_dialog_msg), false, false);
                    break;
                case EDIT_TYPE_SUNDAY:
                    showMessageDialog(getString(R.string.update_dialog_msg), false, false);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the controller from calling into this activity once it is destroyed.
        controller.removeListener(callback);
    }
}
