/*
 * Builds a horizontal row of equal-width text buttons from the android:entries array when the view
 * is created, highlights the chosen one and reports each tapped button's index to a listener as a
 * decimal string. The constructor makes one TextView per entry, each with a click handler. That
 * handler first restyles every child through choose and then calls the listener if one is set. The
 * first child is chosen at start without any listener call.
 */
package com.jalvono.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of buttons, one per item of the layout's android:entries, of which one is chosen (the
 * first at start). A tap chooses that button and reports its index as "0", "1", "2"...
 */
public class GroupButtonView extends LinearLayout {

    public interface OnGroupButtonClickListener {
        void onGroupButtonClick(String sequence);
    }

    private OnGroupButtonClickListener listener;

    public GroupButtonView(Context context) {
        this(context, null);
    }

    public GroupButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Asks for just the one entries attribute, so index 0 in getTextArray is its position in
        // this one-element array, not an attribute id.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        // With no entries attribute the view stays empty and nothing is chosen; this includes the
        // one-argument constructor, which passes null attrs.
        if (entries == null) {
            return;
        }
        // 8dp in pixels, truncated by the cast: density 2.0 gives 16, and density 1.33 gives
        // 10.64, which becomes 10.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < entries.length; i++) {
            final TextView button = new TextView(context);
            button.setText(entries[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            // Captured per iteration so each handler reports its own position; for example, the
            // third button always reports "2".
            final String sequence = String.valueOf(i);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is restyled before the listener runs, so a listener reading
                    // isSelected on the buttons already sees the new state.
                    choose(button);
                    if (listener != null) {
                        listener.onGroupButtonClick(sequence);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the buttons, whatever their text
            // length.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // An empty entries array adds no children, so getChildAt(0) is null and choose marks
        // nothing as selected.
        choose(getChildAt(0));
    }

    /**
     * Compares each child by identity with chosen, so only that one gets the selected state, a
     * dark gray background and white text; every other child gets a transparent background and
     * dark gray text. Every child must be a TextView, as the constructor adds, because each one is
     * cast.
     */
    private void choose(View chosen) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            boolean selected = button == chosen;
            button.setSelected(selected);
            button.setBackgroundColor(selected ? Color.DKGRAY : Color.TRANSPARENT);
            button.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
    }

    /**
     * Replaces any earlier listener; with null, taps still move the highlight but nothing is
     * reported.
     */
    public void setOnGroupBtnClickListener(OnGroupButtonClickListener listener) {
        this.listener = listener;
    }
}
