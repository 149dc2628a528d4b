/*
 * Edits a start and an end time of day with a single embedded hour-and-minute wheel and returns
 * them as EXTRA_HOURS_RESULT. The caller's four values seed the wheel. Tapping the start or end
 * label commits the wheel into the side being edited and loads the other side, as tracked by
 * pickingStart. Every commit arrives in onTimeSelect; the submit button reuses that path by
 * setting submitRequested before asking the picker for its value, so validation and the result
 * Intent happen there. Only a range whose end is later than its start is returned; otherwise a
 * toast is shown and the screen stays open.
 */
package com.jalvono.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.utils.TimeUtils;
import com.jalvono.utils.ToastHelper;

import java.text.ParseException;
import java.util.Date;

public class OneTimeAccessAddPickerTimeActivity extends BaseActivity {

    //变量
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private String startTimeText;
    private String endTimeText;
    private TimePickerView timePicker;
    /**
     * These are set in the picker's customLayout callback, not by view binding, so they are null
     * until initTimePicker has built the picker.
     */
    private TextView timeTypeTv;
    private TextView timeTitleTv;
    private TextView timeTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private CheckBox accessCheckBox;
    /**
     * True while the wheel edits the start time; the label click handlers set it after committing
     * the current value.
     */
    private boolean pickingStart = true;
    /**
     * Makes the next onTimeSelect validate and return the range instead of only updating the
     * display; it is reset when validation fails.
     */
    private boolean submitRequested = false;
    private int[] timeArray;

    /* Widgets */
    @BindView(R.id.include_toolbar)
    View mIncludeToolbar;
    @BindView(R.id.fragmen_fragment)
    FrameLayout mFrameLayout;

    /**
     * hours must hold start hour, start minute, end hour and end minute in that order.
     */
    public static void start(Activity activity, int requestCode, int[] hours) {
        Intent intent = new Intent(activity, OneTimeAccessAddPickerTimeActivity.class);
        intent.putExtra("EXTRA_TIME_ARRAY", hours);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_time_access_add_picker_time;
    }

    @Override
    protected void initData() {
        //set tool bar
        setStatusBar(R.color.gray_f9f9f9, true);
        setTitleText(getString(R.string.one_time_access_add_time_toolbar_title));
        setLeftTextWithBack(R.string.one_time_access_add_time_toolbar_left, true);
        setRightText(R.string.one_time_access_add_time_toolbar_right);
        //init time picker
        initTimePicker();
    }

    @Override
    protected void setupListeners() {
        timeTypeTv.setText(R.string.one_time_access_add_time_title);
        timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_start_time_tiltle));
        accessCheckBox.setVisibility(View.GONE);

        // The views used above are set in the picker's layout callback from initTimePicker, so
        // this must run after initData. The extra must hold at least four values.
        timeArray = getIntent().getIntArrayExtra("EXTRA_TIME_ARRAY");
        startHour = timeArray[0];
        startMinute = timeArray[1];
        endHour = timeArray[2];
        endMinute = timeArray[3];
        startTimeText = TimeUtils.formatHourMinute12(startHour, startMinute);
        endTimeText = TimeUtils.formatHourMinute12(endHour, endMinute);
        // The wheel opens on the start time, matching the start title set above.
        setPickerTime(startHour, startMinute);
        showTimeRange(startTimeText, endTimeText);
    }

    @Override
    protected void initState() {

    }

    private void initTimePicker() {
        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // splitTime gives the hour and minute as text at indices 0 and 1, which are parsed
                // back to ints.
                int hour = Integer.parseInt(TimeUtils.splitTime(date)[0]);
                int minute = Integer.parseInt(TimeUtils.splitTime(date)[1]);
                // The committed value goes to whichever side is being edited.
                if (pickingStart) {
                    startTimeText = TimeUtils.formatHourMinute12(hour, minute);
                    startHour = hour;
                    startMinute = minute;
                } else {
                    endTimeText = TimeUtils.formatHourMinute12(hour, minute);
                    endHour = hour;
                    endMinute = minute;
                }
                //改变字体内容
                showTimeRange(startTimeText, endTimeText);
                if (submitRequested) {
                    // Compares hours first, then minutes when the hours are equal; an equal start
                    // and end is rejected too. Example: 09:30 to 09:15 fails the minute check,
                    // 10:00 to 09:59 fails the hour check, and 09:15 to 09:30 is returned.
                    if (startHour > endHour) {
                        submitRequested = false;
                        ToastHelper.getInstance(OneTimeAccessAddPickerTimeActivity.this).show(R.string.end_time_must_be_greater_to_start_time);
                    } else if (startHour == endHour && startMinute >= endMinute) {
                        submitRequested = false;
                        ToastHelper.getInstance(OneTimeAccessAddPickerTimeActivity.this).show(R.string.end_time_must_be_greater_to_start_time);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_HOURS_RESULT", new int[]{startHour, startMinute, endHour, endMinute});
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }).setLayoutRes(R.layout.layout_add_keybox_pickerview_custom_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                timeTypeTv = v.findViewById(R.id.tv_time_type);
                timeTitleTv = v.findViewById(R.id.tv_time_title);
                timeTv = v.findViewById(R.id.tv_time);
                startTimeTv = v.findViewById(R.id.tv_start_time);
                endTimeTv = v.findViewById(R.id.tv_end_time);
                accessCheckBox = v.findViewById(R.id.cb_access);
                //监听器
                startTimeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to the start side stores the end time on the wheel, then
                        // loads the stored start time into the picker and changes the title.
                        if (!pickingStart) {
                            timePicker.returnData();
                            timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_start_time_tiltle));
                            setPickerTime(startHour, startMinute);//初始化时间选择器当前时间
                        } else {
                            // Tapping the side already being edited only commits the wheel's value
                            // into it.
                            timePicker.returnData();
                        }
                        pickingStart = true;
                    }
                });
                endTimeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to the end side stores the start time on the wheel, then loads
                        // the stored end time into the picker and changes the title.
                        if (pickingStart) {
                            timePicker.returnData();
                            timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_end_time_tiltle));
                            setPickerTime(endHour, endMinute);//初始化时间选择器当前时间
                        } else {
                            timePicker.returnData();
                        }
                        pickingStart = false;
                    }
                });
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "").setDividerColor(Color.DKGRAY).setContentSize(20)
                .setDecorView(mFrameLayout).setBackgroundId(0)
                .setOutSideCancelable(false).build();
        // Outside taps are already disabled in the builder, and the back key cannot dismiss the
        // picker either, so the wheel stays up while this screen is open.
        timePicker.setKeyBackCancelable(false);
        // Shown at once, so the wheel is visible as soon as the activity is.
        timePicker.show(mIncludeToolbar, false);

    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitTimes();
                break;
        }
    }

    /**
     * Stores both texts and shows them joined by " - " above the wheel.
     */
    private void showTimeRange(String start, String end) {
        startTimeText = start;
        endTimeText = end;
        timeTv.setText(startTimeText + " - " + endTimeText);
    }

    /**
     * Builds "H:m" text (7 and 0 give "7:0") and parses it into a Date for the wheel; if parsing
     * fails, the wheel keeps its previous time.
     */
    private void setPickerTime(int tempHour, int tempMinute) {
        try {
            timePicker.setDate(TimeUtils.parseTime(tempHour + ":" + tempMinute));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void submitTimes() {
        // The flag must be set before returnData, so that the onTimeSelect it triggers validates
        // and returns the range.
        submitRequested = true;
        timePicker.returnData();
    }
}
