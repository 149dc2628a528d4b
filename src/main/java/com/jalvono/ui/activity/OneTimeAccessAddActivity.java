/*
 * Collects the inputs for a one-time access entry (a key box, a user, a six-digit code, a date and
 * an hour range) and sends them through the shared controller. Three picker screens return the key
 * box, user and hours through startActivityForResult, using request codes 1, 0 and 2, which
 * onActivityResult routes to fields. The date comes from an inline calendar. The right toolbar
 * button validates everything and calls createOta. keyBoxCallback is registered in setupListeners
 * and removed in onDestroy; it shows a save dialog, closes the screen on success or shows a toast
 * on failure.
 */
package com.jalvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvono.R;
import com.jalvono.callback.DeviceEventAdapter;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.KeyBox;
import com.jalvono.bean.UserInfo;
import com.jalvono.utils.StringUtils;
import com.jalvono.utils.TimeUtils;
import com.jalvono.utils.ToastHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;

public class OneTimeAccessAddActivity extends BaseActivity {

    /**
     * Plain launch with no request code, so this screen returns nothing to its caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OneTimeAccessAddActivity.class);
        context.startActivity(intent);
    }

    /* Widgets */
    @BindView(R.id.tv_device_content)
    TextView mDeviceContentTv;
    @BindView(R.id.tv_user_content)
    TextView mUserContentTv;
    @BindView(R.id.et_code_content)
    EditText mCodeContentEt;
    @BindView(R.id.cv_date_content)
    MaterialCalendarView mDateContentCv;
    @BindView(R.id.tv_hours_content)
    TextView mHoursContentTv;

    /* Variables */
    private KeyBox selectedDevice;
    /**
     * Both stay null until the matching picker returns RESULT_OK with a value; submitAccess
     * refuses to call createOta while either is null.
     */
    private UserInfo selectedUser;
    /**
     * Hours are 0–23 values; they are sent to the time picker and to createOta in the order start
     * hour, start minute, end hour, end minute.
     */
    private int startHour, startMinute, endHour, endMinute;
    private String startTimeText, endTimeText;
    /**
     * Both start empty and are set to today in setupListeners and to the chosen day in the
     * calendar listener; submitAccess reports a missing date while accessDateText is empty.
     */
    private String accessDate = "";
    private String accessDateText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_add;
    }

    @Override
    protected void initData() {
        //set tool bar
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleRes(R.string.one_time_access_add_toolbar_title);
        setLeftText(R.string.one_time_access_add_toolbar_left);
        setRightText(R.string.one_time_access_add_toolbar_right);
        //keyboard number
        mCodeContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mCodeContentEt.setKeyListener(new DigitsKeyListener(false, true));
        // Accepts only the digits 0–9 and asks for the numeric keyboard; together with the length
        // filter above, the code holds at most six digits.
        mCodeContentEt.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
    }

    @Override
    protected void setupListeners() {
        //init hours
        startHour = 7;
        startMinute = 0;
        endHour = 21;
        endMinute = 0;
        startTimeText = TimeUtils.formatHourMinute12(startHour, startMinute);
        endTimeText = TimeUtils.formatHourMinute12(endHour, endMinute);
        showHoursRange(startTimeText, endTimeText);
        //init date
        accessDate = TimeUtils.FORMAT_DATE_ALT.format(new Date(System.currentTimeMillis()));
        accessDateText = TimeUtils.FORMAT_DATE_ALT.format(new Date(System.currentTimeMillis()));
        // Days before today become unselectable.
        mDateContentCv.state()
                .edit()
                .setMinimumDate(CalendarDay.from(new Date(System.currentTimeMillis())))
                .commit();
        //api
        controller.addListener(keyBoxCallback);
    }

    @Override
    protected void initState() {
        mDateContentCv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Deselection events are ignored, so the last chosen date stays in effect.
                if (!selected || date == null)
                    return;
                accessDate = TimeUtils.FORMAT_DATE_ALT.format(date.getCalendar().getTime());
                accessDateText = TimeUtils.FORMAT_DATE_ALT.format(date.getCalendar().getTime());
            }
        });
    }

    @OnClick({R.id.ly_device, R.id.ly_user, R.id.ly_hours, R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        // The request codes here must match the cases in onActivityResult: 0 is the user, 1 the
        // device and 2 the hours.
        switch (view.getId()) {
            case R.id.ly_device:
                OneTimeAccessAddPickerDeviceActivity.start(this, 1);
                break;
            case R.id.ly_user:
                OneTimeAccessAddPickerUserActivity.start(this, 0);
                break;
            case R.id.ly_hours:
                // Hands the current range to the picker so it opens on it; the array layout must
                // match the four-element EXTRA_HOURS_RESULT read back in case 2.
                OneTimeAccessAddPickerTimeActivity.start(this, 2, new int[]{startHour, startMinute, endHour, endMinute});
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitAccess();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous choice and its displayed text as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                selectedUser = data.getParcelableExtra("EXTRA_USER_RESULT");
                if (selectedUser != null)
                    mUserContentTv.setText(selectedUser.getName());
                break;
            case 1:
                selectedDevice = (KeyBox) data.getSerializableExtra("EXTRA_DEVICE_RESULT");
                if (selectedDevice != null)
                    mDeviceContentTv.setText(selectedDevice.getSn());
                break;
            case 2:
                // Indices 0–3 hold start hour, start minute, end hour and end minute, as the time
                // picker writes them.
                int[] resultHours = data.getIntArrayExtra("EXTRA_HOURS_RESULT");
                startHour = resultHours[0];
                startMinute = resultHours[1];
                endHour = resultHours[2];
                endMinute = resultHours[3];
                startTimeText = TimeUtils.formatHourMinute12(startHour, startMinute);
                endTimeText = TimeUtils.formatHourMinute12(endHour, endMinute);
                showHoursRange(startTimeText, endTimeText);
                break;
        }
    }

    /**
     * Stores both formatted times and shows them as "start - end" in the hours row.
     */
    private void showHoursRange(String startHour, String endHour) {
        startTimeText = startHour;
        endTimeText = endHour;
        mHoursContentTv.setText(startTimeText + " - " + endTimeText);
    }

    private void submitAccess() {
        // Collects one line per missing or invalid input so that all problems appear together in a
        // single toast.
        StringBuffer stringBuffer = new StringBuffer();
        if (selectedDevice == null) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_device) + "\n");
        }
        if (selectedUser == null) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_user) + "\n");
        }
        // An empty code adds both this line and the six-digit line below, since a length of 0 is
        // also under 6.
        if (mCodeContentEt.getText().toString().trim().length() == 0) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_code) + "\n");
        }
        // Length is measured after trimming, so together with the input filter the code must be
        // exactly six digits.
        if (mCodeContentEt.getText().toString().trim().length() < 6) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_code_6_digits) + "\n");
        }
        if (accessDateText.length() == 0) {
            stringBuffer.append(getString(R.string.one_time_access_add_dialog_date) + "\n");
        }
        // Any message means at least one check failed; createOta runs only when none did, so
        // selectedDevice and selectedUser are non-null there.
        if (!StringUtils.isBlank(stringBuffer.toString())) {
            ToastHelper.getInstance(this).show(stringBuffer.toString());

        } else {
            // accessDate and accessDateText hold the same formatted day, so the start and end
            // times are both sent against the chosen date.
            controller.createOta(
                    selectedDevice.getId(),
                    selectedUser.getId(),
                    mCodeContentEt.getText().toString().trim(),
                    accessDate,
                    startHour, startMinute,
                    accessDateText,
                    endHour, endMinute
            );

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in setupListeners.
        controller.removeListener(keyBoxCallback);
    }

    /**
     * Receives createOta progress from the controller between setupListeners and onDestroy.
     */
    private DeviceEventAdapter keyBoxCallback = new DeviceEventAdapter() {

        @Override
        public void onCreateOtaStart() {
            // Shows the save dialog while the request is in flight; success or failure hides it.
            showMessageDialog(getString(R.string.one_time_access_add_dialog_save), false, false);
        }

        @Override
        public void onCreateOtaSuccess() {
            // Closes this screen once the entry is created and hides the save dialog.
            finish();
            hideDialog();
        }

        @Override
        public void onCreateOtaFailed() {
            hideDialog();
            // The screen stays open with its inputs intact, so the user can submit again.
            ToastHelper.getInstance(OneTimeAccessAddActivity.this).show(R.string.access_user_detail_save_fail);
        }
    };
}
