/*
 * Checks that the training headcount screen and the coach data screen open with their head bars
 * and close from them.
 */
package com.norlano.updriving.activity.coach;

import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrainNumSetActivityTest {

    /**
     * Reads a TextView from the activity's head bar rather than its content view.
     */
    private static String bar(BaseActivity activity, int id) {
        return ((TextView) activity.getHeadbar().findViewById(id)).getText().toString();
    }

    @Test
    public void headCountAndCoachDataOpenWithTheirTitleAndClose() {
        TrainNumSetActivity count = Robolectric.buildActivity(TrainNumSetActivity.class).setup().get();
        assertEquals("设置练车人数", bar(count, R.id.myt_left_tv));
        assertEquals("完成", bar(count, R.id.myt_right_tv));
        // The right-hand head-bar text acts as done and finishes the screen.
        count.getHeadbar().findViewById(R.id.myt_right_tv).performClick();
        assertTrue(count.isFinishing());
        // A second instance is needed because the first is already finishing.
        TrainNumSetActivity back = Robolectric.buildActivity(TrainNumSetActivity.class).setup().get();
        back.getHeadbar().findViewById(R.id.myt_left_img).performClick();
        assertTrue(back.isFinishing());

        CoachDataActivity data = Robolectric.buildActivity(CoachDataActivity.class).setup().get();
        assertTrue(data.findViewById(R.id.reg_phonenum_edit) != null);
        // Back closes the coach data screen.
        data.onBackPressed();
        assertTrue(data.isFinishing());
    }
}
