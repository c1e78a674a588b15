/*
 * Opens the training-center screen without starting a server or writing an account. It waits for
 * the ring to count up to the day's number, clears that number and taps the ring to see it count
 * up again, then checks that the title-bar button starts TrainInfoPubActivity.
 */
package com.norlano.updriving.activity.coach;

import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTrainCenterActivityTest {

    @Test
    public void theRingCountsUpToTodaysNumberAndTheTitleButtonOpensTrainingInfo() {
        MyTrainCenterActivity activity = Robolectric.buildActivity(MyTrainCenterActivity.class).setup().get();
        TextView today = activity.findViewById(R.id.mytrain_circle_today);
        // The number is awaited rather than read at once, because the ring counts up over time.
        TestSupport.waitFor(() -> "4".equals(today.getText().toString()));

        // A tap runs the count again from zero.
        today.setText("");
        activity.findViewById(R.id.mytrain_circle).performClick();
        TestSupport.waitFor(() -> "4".equals(today.getText().toString()));

        // This button belongs to the head bar returned by getHeadbar(), not to the activity's
        // content layout.
        TextView publish = activity.getHeadbar().findViewById(R.id.myt_right_tv);
        assertEquals("发布陪练", publish.getText().toString());
        publish.performClick();
        assertEquals(TrainInfoPubActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
