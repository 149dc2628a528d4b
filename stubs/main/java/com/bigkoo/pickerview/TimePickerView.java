// Stand-in for bigkoo Android-PickerView (com.bigkoo.pickerview): TimePickerView and its Builder,
// written from the app's calls.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time chooser shown inside a decor view: the owner's custom layout, whose view with the id
 * named "timepicker" receives one NumberPicker wheel per chosen field (hours, minutes, seconds;
 * the app never asks for date wheels, so none are made). {@link #returnData()} reports the wheels'
 * time on the date last given to {@link #setDate} (today if none).
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private int dividerColor = 0xFFD5D5D5;
        private int contentSize = 18;
        private ViewGroup decorView;
        private int backgroundId;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /**
         * Which wheels to show: year, month, day, hours, minutes, seconds.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * Colour of the lines between the wheels.
         */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * Wheel text size in sp.
         */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /**
         * The view the picker is shown in; the activity's content view if not set.
         */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        /**
         * Colour of the area around the picker's layout.
         */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /**
         * Whether a tap around the picker's layout closes it.
         */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int HOURS = 3;
    private static final int MINUTES = 4;
    private static final int SECONDS = 5;

    private final OnTimeSelectListener timeSelectListener;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Calendar date = Calendar.getInstance();
    private boolean keyBackCancelable = true;
    private View clickView;

    private TimePickerView(Builder builder) {
        Context context = builder.context;
        timeSelectListener = builder.timeSelectListener;
        decorView = builder.decorView != null ? builder.decorView
                : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(builder.backgroundId);
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, rootView, false);
        rootView.addView(content);
        if (builder.outSideCancelable) {
            content.setClickable(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        View found = id == 0 ? null : content.findViewById(id);
        if (!(found instanceof LinearLayout)) {
            throw new IllegalStateException("the picker layout needs a LinearLayout with the id timepicker");
        }
        LinearLayout wheelsLayout = (LinearLayout) found;
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This stub uses the divider colour for a one-pixel line between wheels, whereas the
        // library uses it for the lines above and below each wheel's selected item.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(builder.dividerColor);
        divider.setSize(1, 1);
        wheelsLayout.setDividerDrawable(divider);
        wheelsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                context.getResources().getDisplayMetrics());
        // Only the hour, minute and second wheels are built here, and the year, month and day
        // flags in the type array are ignored. The library, by contrast, shows date wheels when
        // they are asked for.
        for (int field = HOURS; field <= SECONDS; field++) {
            if (!builder.type[field]) {
                continue;
            }
            // Wheels in this stub are platform NumberPicker views, whereas the library draws its
            // own wheel views.
            NumberPicker wheel = new NumberPicker(context);
            int max = field == HOURS ? 23 : 59;
            String[] values = new String[max + 1];
            for (int i = 0; i <= max; i++) {
                values[i] = String.format(Locale.US, "%02d", i);
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(max);
            wheel.setDisplayedValues(values);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Text size is applied only on API 29 and up, where NumberPicker gains setTextSize, so
            // on older levels the content size is ignored. The library sizes wheel text on every
            // level.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(textPx);
            }
            wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            String label = builder.labels[field];
            if (label != null && label.length() > 0) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                wheelsLayout.addView(labelView);
            }
            wheels[field] = wheel;
        }
        setDate(date);

        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }
    }

    /**
     * Whether the back key closes the picker while it has focus.
     */
    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /**
     * Puts the wheels on the time of the given calendar, whose date later results keep.
     */
    public void setDate(Calendar calendar) {
        date = (Calendar) calendar.clone();
        setWheel(HOURS, date.get(Calendar.HOUR_OF_DAY));
        setWheel(MINUTES, date.get(Calendar.MINUTE));
        setWheel(SECONDS, date.get(Calendar.SECOND));
    }

    private void setWheel(int field, int value) {
        if (wheels[field] != null) {
            wheels[field].setValue(value);
        }
    }

    /**
     * Shows the picker in its decor view; v is handed back with each chosen time.
     */
    public void show(View v, boolean withAnim) {
        clickView = v;
        if (rootView.getParent() == null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (keyBackCancelable) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            rootView.setOnKeyListener(null);
        }
        // The stub fades the picker in, while the library slides its content up from the bottom.
        if (withAnim) {
            rootView.setAlpha(0f);
            rootView.animate().alpha(1f);
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            decorView.removeView(rootView);
        }
    }

    /**
     * Reports the time on the wheels to the OnTimeSelectListener.
     */
    public void returnData() {
        Calendar result = (Calendar) date.clone();
        result.set(Calendar.HOUR_OF_DAY, wheelValue(HOURS, date.get(Calendar.HOUR_OF_DAY)));
        result.set(Calendar.MINUTE, wheelValue(MINUTES, date.get(Calendar.MINUTE)));
        result.set(Calendar.SECOND, wheelValue(SECONDS, 0));
        result.set(Calendar.MILLISECOND, 0);
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(result.getTime(), clickView);
        }
    }

    private int wheelValue(int field, int fallback) {
        return wheels[field] != null ? wheels[field].getValue() : fallback;
    }
}
