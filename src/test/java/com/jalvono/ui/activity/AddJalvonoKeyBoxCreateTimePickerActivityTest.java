/*
 * Checks the picker for one day's access window. It titles the day of the Tas it receives and
 * writes the wheels' time into the field being edited when a time label is tapped. It refuses an
 * end earlier than the start, and it hands the edited Tas back with RESULT_OK.
 */
package com.jalvono.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvono.R;
import com.jalvono.TestSupport;
import com.jalvono.bean.Tas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddJalvonoKeyBoxCreateTimePickerActivityTest {

    private Activity activity;

    /**
     * Children 0 and 1 of the picker are the hour and minute wheels.
     */
    private void wheels(int hour, int minute) {
        ViewGroup picker = activity.findViewById(R.id.timepicker);
        ((NumberPicker) picker.getChildAt(0)).setValue(hour);
        ((NumberPicker) picker.getChildAt(1)).setValue(minute);
    }

    private void tap(int id) {
        TestSupport.click(activity.findViewById(id));
    }

    @Test
    public void windowIsPickedCheckedAndHandedBack() {
        Tas tas = new Tas();
        // Day type 1 is titled Saturday.
        tas.setDay_type("1");
        tas.setStart_hour(7);
        tas.setStart_minute(0);
        tas.setEnd_hour(21);
        tas.setEnd_minute(0);
        tas.setEnabled("Y");
        Intent intent = new Intent().putExtra("EXTRA_TAS", tas);
        activity = Robolectric.buildActivity(AddJalvonoKeyBoxCreateTimePickerActivity.class, intent).setup().get();
        assertEquals("Saturday", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        wheels(8, 15);
        // The start is being edited, so 08:15 goes to the start and the end stays 21:00.
        tap(R.id.tv_start_time);
        assertEquals("08:15 - 21:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        wheels(8, 20);
        // The start, still being edited, takes 08:20 and editing moves to the end, as the result's
        // 8:20 start shows.
        tap(R.id.tv_end_time);
        wheels(6, 0);
        // 06:00 ends before 08:20, so a toast is shown and the screen stays open.
        tap(R.id.tv_right);
        assertEquals(activity.getString(R.string.end_time_must_be_greater_to_start_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        wheels(18, 30);
        // 18:30 is accepted, and the result carries day 1 from 08:20 to 18:30.
        tap(R.id.tv_right);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Tas result = (Tas) shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_TAS_RESULT");
        assertEquals("1", result.getDay_type());
        assertEquals(8, result.getStart_hour());
        assertEquals(20, result.getStart_minute());
        assertEquals(18, result.getEnd_hour());
        assertEquals(30, result.getEnd_minute());
    }
}
