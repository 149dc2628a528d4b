/*
 * Shows the unlock-success screen and, when done is tapped, asks whether to leave feedback. The
 * chosen path sends either an ordinary open feedback (type 0, with invId and deviceMac) or an OTA
 * feedback (type 1, with otaId) through the shared controller. setupListeners reads the start
 * extras into fields and registers the listener. That listener shows a progress dialog while a
 * submission runs and finishes the activity when it succeeds. The first back-key press is
 * swallowed, so it does not close this screen.
 */
package com.jalvono.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

/**
 * 开锁成功页面
 *
 */
public class OpenJalvonoSuccessfulActivity extends BaseActivity {
    /**
     * 0 selects the ordinary open feedback path and 1 the OTA path; any other value makes both the
     * ignore choice and the save button do nothing.
     */
    private int type; // 普通或OTA

    private String invId; // 普通开锁inv_id

    private String deviceMac; // 蓝牙mac

    private String otaId; // OTA ID

    /**
     * Packs the four values as extras that setupListeners reads back; OpenJalvonoConnectActivity
     * passes type 0, the key box id as invId, and an empty otaId.
     */
    public static void start(Context context, int type, String invId, String deviceMac, String otaId) {
        Intent intent = new Intent(context, OpenJalvonoSuccessfulActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_INV_ID", invId);
        intent.putExtra("EXTRA_DEVICE_MAC", deviceMac);
        intent.putExtra("EXTRA_OTA_ID", otaId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_jalvono_successful;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.open_jalvono_successful_toolbar_title);

    }

    @Override
    protected void setupListeners() {
        Intent intent = getIntent();
        // A missing EXTRA_TYPE defaults to 0, the ordinary open path; the string extras stay null
        // when absent.
        type = intent.getIntExtra("EXTRA_TYPE", 0);
        invId = intent.getStringExtra("EXTRA_INV_ID");
        deviceMac = intent.getStringExtra("EXTRA_DEVICE_MAC");
        otaId = intent.getStringExtra("EXTRA_OTA_ID");

        // Registered here and removed in onDestroy, so controller events stop reaching this
        // activity once it is destroyed.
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
    @OnClick({R.id.tv_left, R.id.bt_done})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
                showFeedbackChoice();
                break;
        }
    }

    /**
     * Each start callback opens a progress dialog that the matching success or failure callback
     * closes; success also finishes the activity, while failure leaves the user on this screen so
     * they can submit again.
     */
    private DeviceEventAdapter listener = new DeviceEventAdapter() {
        @Override
        public void onSubmitOpenFeedbackStart() {
            OpenJalvonoSuccessfulActivity.this.showMessageDialog(getString(R.string.open_jalvono_successful_progress_showing), false, false);
        }

        @Override
        public void onSubmitOpenFeedbackSuccess() {
            hideDialog();
            finish();
        }

        @Override
        public void onSubmitOpenFeedbackFailed() {
            hideDialog();
        }

        @Override
        public void onSubmitOtaFeedbackStart() {
            showMessageDialog(getString(R.string.open_jalvono_successful_progress_closing), false, false);
        }

        @Override
        public void onSubmitOtaFeedbackSuccess() {
            hideDialog();
            finish();
        }

        @Override
        public void onSubmitOtaFeedbackFailed() {
            hideDialog();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back-key press (repeat count 0) so it does not close the screen;
        // repeated events from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.removeListener(listener);
    }

    /**
     * 选择留下反馈或忽略
     */
    private void showFeedbackChoice() {
        // The first button opens the text dialog; the second submits the matching feedback type
        // with empty text, so ignoring still reports the result and, on success, closes the
        // screen.
        StyledDialog.buildMdAlert(getString(R.string.open_jalvono_successful_alert_select_title),
                getString(R.string.open_jalvono_successful_alert_select_msg), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showFeedbackDialog();
                    }

                    @Override
                    public void onSecond() {
                        switch (type) {
                            case 0:
                                controller.submitOpenFeedback(invId, deviceMac, "");
                                break;
                            case 1:
                                controller.submitOtaFeedback(otaId, "");
                                break;
                        }
                    }

                    @Override
                    public void onThird() {
                    }
                }).setBtnColor(R.color.blue_4db2ff, R.color.blue_4db2ff)
                .setBtnText(getString(R.string.open_jalvono_successful_alert_select_leave_feedback), getString(R.string.open_jalvono_successful_alert_select_ignore))
                .show();
    }

    /**
     * 反馈输入对话框
     *
     */
    private void showFeedbackDialog() {
        // The dialog is shown before its views are wired; the view references are final so the
        // anonymous listeners below can capture them.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_write_feedback, null);
        final Dialog dialog = StyledDialog.buildCustom(dialogView).show();

        final TextView countView = dialogView.findViewById(R.id.tv_count);
        final EditText editText = dialogView.findViewById(R.id.et_edit);

        // LengthFilter rejects input past 500 characters, which keeps the counter within the limit
        // it shows; for example, 42 typed characters display as 42/500.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countView.setText(s.toString().length() + "/500");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button cancelButton = dialogView.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button saveButton = dialogView.findViewById(R.id.bt_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
          
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before submitting; the text is trimmed, so
                // whitespace-only input is sent as an empty string, the same as the ignore choice.
                dialog.dismiss();
                switch (type) {
                    case 0:
                        controller.submitOpenFeedback(invId, deviceMac, editText.getText().toString().trim());
                        break;
                    case 1:
                        controller.submitOtaFeedback(otaId, editText.getText().toString().trim());
                        break;
                }
            }
        });
    }
}
