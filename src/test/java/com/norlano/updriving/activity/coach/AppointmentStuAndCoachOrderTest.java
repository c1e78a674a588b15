/*
 * Opens each of the two coach screens, checks the title text in the title bar, and checks that
 * tapping the back icon leaves the activity finishing.
 */
package com.norlano.updriving.activity.coach;

import android.app.Activity;
import android.widget.TextView;

import com.norlano.updriving.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppointmentStuAndCoachOrderTest {

    /**
     * Reads the title from myt_left_tv and clicks myt_left_img. isFinishing must then be true.
     */
    private static void opensWithTitleAndClosesOnBack(Activity activity, String title) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.myt_left_tv)).getText().toString());
        activity.findViewById(R.id.myt_left_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothPagesOpenWithTheirTitleAndCloseFromTheBackButton() {
        opensWithTitleAndClosesOnBack(Robolectric.buildActivity(AppointmentStuActivity.class).setup().get(), "预约的学员");
        opensWithTitleAndClosesOnBack(Robolectric.buildActivity(CoachOrderActivity.class).setup().get(), "教练订单");
    }
}
