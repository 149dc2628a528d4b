/*
 * Edits one day's access window held in a Tas object passed in the intent, and returns the edited
 * object as the activity result. initTimePicker builds an hour-and-minute wheel inside the frame
 * layout and wires the start, end and access controls of its custom layout. setupListeners then
 * reads the Tas, fills the header and range text, and loads the start time into the wheel. Picked
 * values reach the Tas only through onTimeSelect, which fires when returnData is called: switching
 * fields commits the shown value, and saving sets a flag so the same callback checks that start is
 * before end and finishes. pickingStart and saveRequested are the shared state that tells that
 * callback what to do.
 */
package com.jalvono.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.jalvono.R;
import com.jalvono.base.BaseActivity;
import com.jalvono.bean.Tas;
import com.jalvono.utils.TimeUtils;
import com.jalvono.utils.ToastHelper;

import java.text.ParseException;
import java.util.Date;

public class AddJalvonoKeyBoxCreateTimePickerActivity extends BaseActivity {
    @BindView(R.id.fragmen_fragment)
    FrameLayout mFrameLayout;
    @BindView(R.id.include_toolbar)
    View mIncludeToolbar;

    /**
     * Set by the save action and read in onTimeSelect, which clears it when the range is rejected;
     * field switches also call returnData, so a flag left set would make them try to save.
     */
    private boolean saveRequested = false;
    private TimePickerView timePicker;
    private LinearLayout timePickerLayout;
    /**
     * True while the wheel shows the start time, the field loaded first in setupListeners; decides
     * which half of the Tas onTimeSelect writes.
     */
    private boolean pickingStart = true;
    private TextView timeTypeTv;
    private TextView timeTitleTv;
    private TextView timeTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private CheckBox accessCb;
    private String dayType;
    /**
     * Cached halves of the range text, so updating one side keeps the other; set from the Tas at
     * start and after each commit.
     */
    private String startTimeText;
    private String endTimeText;
    private String titleText;
    private Tas tas;

    /**
     * Tas has to be Serializable, because setupListeners reads it back with getSerializableExtra
     * and a cast; the caller gets the edited copy under "EXTRA_TAS_RESULT" with RESULT_OK, or no
     * result if the user leaves with the left button.
     */
    public static void startForResult(Activity activity, int requestCode, Tas tas) {
        Intent intent = new Intent(activity, AddJalvonoKeyBoxCreateTimePickerActivity.class);
        intent.putExtra("EXTRA_TAS", tas);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_jalvono_create_time_picker;
    }

    @Override
    protected void initData() {
        setStatusBar(R.color.gray_f9f9f9, true);
        setLeftTextWithBack(R.string.add_jalvono_keybox_create_time_left, true);
        setRightText(R.string.add_jalvono_keybox_create_time_right);
        // Has to run before setupListeners touches timeTypeTv, timeTitleTv, timeTv, accessCb and
        // timePickerLayout, because those fields are assigned only inside the picker's
        // custom-layout callback.
        initTimePicker();
    }

    @Override
    protected void setupListeners() {
        tas = (Tas) getIntent().getSerializableExtra("EXTRA_TAS");
        // The day type picks the toolbar title and the header text; the three branches differ only
        // in the string resources they use.
        dayType = tas.getDay_type();

        switch (dayType) {
            case "0":
                setTitleText(getString(R.string.add_jalvono_keybox_create_time_weekday));
                titleText = String.format(getString(R.string.add_jalvono_keybox_create_time_title), getString(R.string.add_jalvono_keybox_create_time_weekday_up));
                break;
            case "1":
                setTitleText(getString(R.string.add_jalvono_keybox_create_time_saturday));
                titleText = String.format(getString(R.string.add_jalvono_keybox_create_time_title), getString(R.string.add_jalvono_keybox_create_time_saturday_up));
                break;
            case "2":
                setTitleText(getString(R.string.add_jalvono_keybox_create_time_sunday));
                titleText = String.format(getString(R.string.add_jalvono_keybox_create_time_title), getString(R.string.add_jalvono_keybox_create_time_sunday_up));
                break;
        }
        timeTypeTv.setText(titleText);
        timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_start_time_tiltle));
        startTimeText = TimeUtils.formatTime(tas.getStart_hour(), tas.getStart_minute());
        endTimeText = TimeUtils.formatTime(tas.getEnd_hour(), tas.getEnd_minute());
        // The wheel starts on the start time, matching pickingStart's initial true value.
        setPickerTime(tas.getStart_hour(), tas.getStart_minute());
        updateTimeText(startTimeText, endTimeText);
        // enabled is compared with the string "Y"; any other value counts as off, which unchecks
        // the box and hides the wheel and its title.
        accessCb.setChecked(tas.getEnabled().equals("Y"));
        timePickerLayout.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
        timeTitleTv.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initState() {

    }

    private void initTimePicker() {
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // When the day is off, no picked value is written, but the save check
                        // below still runs on the Tas's stored times.
                        if (tas.getEnabled().equals("Y")) {
                            int hour = Integer.parseInt(TimeUtils.splitTime(date)[0]);
                            int minute = Integer.parseInt(TimeUtils.splitTime(date)[1]);

                            // returnData reports whatever the wheel shows, so this flag alone
                            // decides whether the value belongs to the start or the end.
                            if (pickingStart) {
                                startTimeText = TimeUtils.formatTime(hour, minute);
                                tas.setStart_hour(hour);
                                tas.setStart_minute(minute);
                            } else {
                                endTimeText = TimeUtils.formatTime(hour, minute);
                                tas.setEnd_hour(hour);
                                tas.setEnd_minute(minute);
                            }

                            updateTimeText(startTimeText, endTimeText);
                        }

                        if (saveRequested) {
                            int startHour = tas.getStart_hour();
                            int startMin = tas.getStart_minute();
                            int endHour = tas.getEnd_hour();
                            int endMin = tas.getEnd_minute();

                            // Start has to be strictly earlier than end, compared by hour and then
                            // by minute. 09:30-09:15 fails on minutes, 09:30-09:30 fails because
                            // the times are equal, and 08:00-17:30 passes. A range crossing
                            // midnight, such as 22:00-02:00, is rejected.
                            if (startHour > endHour) {
                                saveRequested = false;
                                ToastHelper.getInstance(AddJalvonoKeyBoxCreateTimePickerActivity.this).show(R.string.end_time_must_be_greater_to_start_time);
                            } else if ((startHour == endHour) && startMin >= endMin) {
                                saveRequested = false;
                                ToastHelper.getInstance(AddJalvonoKeyBoxCreateTimePickerActivity.this).show(R.string.end_time_must_be_greater_to_start_time);
                            } else {
                                // The edited Tas goes back as the result, and finish closes the
                                // screen only on this valid path.
                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_TAS_RESULT", tas);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                })
                .setLayoutRes(R.layout.layout_add_keybox_pickerview_custom_time, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // These views come from the picker's custom layout, not the activity
                        // layout, so they exist only after this callback has run during build.
                        timePickerLayout = v.findViewById(R.id.timepicker);
                        timeTypeTv = v.findViewById(R.id.tv_time_type);
                        timeTitleTv = v.findViewById(R.id.tv_time_title);
                        timeTv = v.findViewById(R.id.tv_time);
                        startTimeTv = v.findViewById(R.id.tv_start_time);
                        endTimeTv = v.findViewById(R.id.tv_end_time);
                        accessCb = v.findViewById(R.id.cb_access);

                        // Start time is being edited
                        startTimeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A second tap on the field already being edited commits the
                                // picked value; a first tap commits the end time and switches the
                                // picker to the start time.
                                if (pickingStart) {
                                    timePicker.returnData();
                                } else {
                                    // returnData has to come before setPickerTime: it reads the
                                    // wheel while it still shows the end time and pickingStart is
                                    // still false, so the end half is saved first; in the reverse
                                    // order the start values would be written into the end.
                                    timePicker.returnData();
                                    timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_start_time_tiltle));
                                    setPickerTime(tas.getStart_hour(), tas.getStart_minute());
                                }

                                // The flag changes only after returnData, because onTimeSelect,
                                // called from returnData, must still see the field that was being
                                // edited.
                                pickingStart = true;
                            }
                        });

                        // End time is being edited
                        endTimeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switching to the end field commits the start time and loads the
                                // stored end time; a repeat tap commits it.
                                if (pickingStart) {
                                    timePicker.returnData();
                                    timeTitleTv.setText(getString(R.string.add_jalvono_keybox_create_time_end_time_tiltle));
                                    setPickerTime(tas.getEnd_hour(), tas.getEnd_minute());
                                } else {
                                    timePicker.returnData();
                                }

                                pickingStart = false;
                            }
                        });

                        // Checkbox listener
                        accessCb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Update day's Tas's enabled
                                tas.setEnabled(accessCb.isChecked() ? "Y" : "N");
                                // Unchecking keeps the stored times but stops later commits from
                                // changing them; the wheel and its title hide and show together.
                                timePickerLayout.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
                                timeTitleTv.setVisibility(tas.getEnabled().equals("Y") ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDecorView(mFrameLayout)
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
                // Go back
                finish();
                break;
            case R.id.tv_right:
                // Save and finish
                saveTimeRange();
                break;
        }
    }

    /**
     * Rewrites both cached halves, so callers pass the unchanged side's current text along with
     * the new one.
     */
    private void updateTimeText(String startTime, String endTime) {
        startTimeText = startTime;
        endTimeText = endTime;
        // Shows the range as the start and end texts joined by a spaced hyphen.
        timeTv.setText(startTimeText + " - " + endTimeText);
    }

    /**
     * Builds text such as "9:5" from the ints for TimeUtils.parseTime; on a ParseException the
     * trace is printed and the wheel keeps its previous date.
     */
    private void setPickerTime(int hour, int min) {
        try {
            timePicker.setDate(TimeUtils.parseTime(hour + ":" + min));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the range is invalid, onTimeSelect clears the flag and shows a toast, so the screen stays
     * open for another edit.
     */
    private void saveTimeRange() {
        saveRequested = true;
        timePicker.returnData();
    }
}
