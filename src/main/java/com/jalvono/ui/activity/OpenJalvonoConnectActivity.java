package com.jalvono.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.callback.RequestCommand;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.KeyBox;
import com.jalvono.utils.ToastHelper;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

/**
 * 蓝牙连接开锁页面
 *
 */
public class OpenJalvonoConnectActivity extends BaseActivity {
    @BindView(R.id.tv_serial_content)
    TextView mSerialTv;//key box 编号

    @BindView(R.id.tv_mac_content)
    TextView mMacTv;//蓝牙mac

    @BindView(R.id.view_line)
    View mLineView;// 分割线

    @BindView(R.id.tv_notify)
    TextView mNotifyTv;//提示框

    @BindView(R.id.bt_ble_open)
    Button mOpneBt;//开锁

    private BleDevice bleDevice;

    private Dialog progressDialog;//弹框
    /**
     * True from onOpenKeyboxCreateStart until the first onOpenKeyBoxScanStarted, so that first
     * connect attempt shows a toast instead of a second blocking dialog over the request dialog.
     */
    private boolean connectPending;

    /**
     * Makes onResume ask for a session only once, not again each time the page comes back to the
     * foreground.
     */
    private boolean firstResume = true; // 第一次

    private KeyBox keyBox; // KeyBox

    /**
     * Set to OPEN_KEYBOX only after a SESSION command is sent, so onOpenKeyBoxSessionKey knows which
     * command to follow the key with.
     */
    private RequestCommand openMode;

    /**
     * Filled by onOpenKeyboxCreateSuccess and sent with the device key in the OPEN_KEYBOX command; stays
     * empty until an unlock code arrives.
     */
    private String openKey = "";

    public static void start(Context context, KeyBox keyBox) {
        Intent intent = new Intent(context, OpenJalvonoConnectActivity.class);
        intent.putExtra("EXTRA_KEY_BOX", keyBox);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_jalvono_connect;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true); 
        setLeftTextWithBack(R.string.open_jalvono_toolbar_connect_lefte, true);       
    }

    @Override
    protected void setupListeners() {
        // The extra is read here and never null-checked, so start() must always pass a KeyBox;
        // showKeyBox and later connects read from it.
        keyBox = (KeyBox) getIntent().getSerializableExtra("EXTRA_KEY_BOX");
        showKeyBox(keyBox);

        controller.addListener(listener);
    }

    @Override
    protected void initState() {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.tv_left, R.id.bt_ble_open})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.bt_ble_open:
                openBleConnection();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session request waits for the first resume so that the listener registered in
        // setupListeners is in place when its callbacks arrive.
        if (firstResume) {
            firstResume = false;
            controller.openKeyboxCreate(keyBox);
        }
    }

    /**
     * 展示key box 信息
     *
     * @param keyBox
     */
    private void showKeyBox(KeyBox keyBox) {
        this.keyBox = keyBox;
        mSerialTv.setText(this.keyBox.getSn());
        mMacTv.setText(this.keyBox.getDevice_mac());
    }

    /**
     * 设备已连接则发送会话命令，否则提示重新连接
     */
    private void openBleConnection() {
        // Opening needs a live connection; the SESSION command is sent first and the open command
        // goes out only once the key comes back in onOpenKeyBoxSessionKey.
        if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
            openMode = RequestCommand.OPEN_KEYBOX;
            controller.writeOpenKeyBox(bleDevice, RequestCommand.SESSION, null);
        } else {
            showReconnectDialog();
        }
    }

    /**
     * 弹出重新连接对话框
     */
    private void showReconnectDialog() {
        StyledDialog.buildIosAlert(getString(R.string.add_jalvono_keybox_create_reconnect_dialog_title),
                getString(R.string.add_jalvono_keybox_create_reconnect_dialog_msg), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        controller.scanOpenKeyBox(keyBox.getDevice_mac());
                    }

                    @Override
                    public void onSecond() {
                    }
                }).setBtnText(getString(R.string.sure), getString(R.string.cancel)).show();
    }

    public DeviceEventAdapter listener = new DeviceEventAdapter() {

        @Override
        public void onOpenKeyboxCreateStart() {
            connectPending = true;
            progressDialog = OpenJalvonoConnectActivity.this.showMessageDialog(OpenJalvonoConnectActivity.this.getString(R.string.http_requset), false, false);
        }

        @Override
        public void onOpenKeyboxCreateSuccess(String unlockCode) {
            // The unlock code is kept before connecting, because the open command sent after the key
            // arrives needs it.
            openKey = unlockCode;
            controller.scanOpenKeyBox(keyBox.getDevice_mac());

        }

        @Override
        public void onOpenKeyboxCreateFailed(String msg) {
            // progressDialog is set only in onOpenKeyboxCreateStart, so this assumes a request was
            // started before it fails.
            progressDialog.dismiss();
            ToastHelper.getInstance(OpenJalvonoConnectActivity.this).show(msg);
        }

        @Override
        public void onOpenKeyboxCreateError() {
            progressDialog.dismiss();
            ToastHelper.getInstance(OpenJalvonoConnectActivity.this).show(R.string.http_error_msg);
        }

        @Override
        public void onOpenKeyBoxScanStarted() {
            if (connectPending) {
                connectPending = false;
                showToast(getString(R.string.connect_dialog_msg));
            } else {
                showMessageDialog(getString(R.string.connect_dialog_msg), false, false);
            }
        }

        @Override
        public void onOpenKeyBoxConnected(BleDevice device) {
            hideDialog();

            bleDevice = device;
            mLineView.setVisibility(View.VISIBLE);
            mOpneBt.setVisibility(View.VISIBLE);
            mNotifyTv.setText(String.format(getString(R.string.open_jalvono_connect_notify), getString(R.string.open_jalvono_connect_notify_listening)));
        }

        @Override
        public void onOpenKeyBoxConnectFailed() {
            hideDialog();

            mNotifyTv.setText(String.format(getString(R.string.open_jalvono_connect_notify), getString(R.string.open_jalvono_connect_notify_not_listening)));
        }

        @Override
        public void onOpenKeyBoxSessionKey(String key) {
            showMessageDialog(getString(R.string.openning_dialog_msg), false, false);
            // openMode is set only when the open button is pressed with a connected device; a key
            // arriving before that leaves it null and the switch throws.
            switch (openMode) {
                case OPEN_KEYBOX:
                    String vals[] = {key, openKey};
                    controller.writeOpenKeyBox(bleDevice, openMode, vals);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onOpenKeyBoxReply(String status) {
            hideDialog();
            // Only the "0E" device reply starts the success page; any other reply just closes the
            // dialog.
            switch (status) {
                case "0E":
                    // Type 0 marks a normal open on the next page, so the OTA id is passed empty.
                    OpenJalvonoSuccessfulActivity.start(OpenJalvonoConnectActivity.this, 0, keyBox.getId() + "", keyBox.getDevice_mac(), "");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onOpenKeyBoxInvalidReply(String status) {
            hideDialog();

            switch (status) {
                case "0E":
                    ToastHelper.getInstance(OpenJalvonoConnectActivity.this).show(R.string.open_jalvono_connect_open_failure);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onOpenKeyBoxWriteFailed() {
            hideDialog();
            ToastHelper.getInstance(OpenJalvonoConnectActivity.this).show(R.string.open_jalvono_connect_open_failure);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered here because the listener belongs to this instance and would otherwise keep
        // getting events after the page is gone.
        controller.removeListener(listener);
    }
}
