/*
 * Builds MySchoolActivity with a stored account id and waits until the page has filled in from the
 * server's answer. It then checks the school, coach, student, progress image and date fields.
 * Last, it clicks the coach row and then the school row, and checks which activity each click
 * starts and which id it passes.
 */
package com.norlano.updriving.activity.student;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the student's school, coach and progress from the server; the school and coach open their pages. */
@RunWith(RobolectricTestRunner.class)
public class MySchoolActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStudentsSchoolCoachAndProgress() {
        TestSupport.server();
        // The account id is stored before the activity is set up, so it is already in preferences
        // when the screen is created.
        PreferencesUtils.putString(app, BSConstants.getInstance().AccountId, "10001");
        MySchoolActivity activity = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        View page = activity.getContentView();
        // The page fills in asynchronously, so every assertion waits until the school name is no
        // longer empty.
        TestSupport.waitFor(() -> text(page, R.id.mysch_schoolname).length() > 0);
        assertEquals("蓉城驾校", text(page, R.id.mysch_schoolname));
        assertEquals("王建国", text(page, R.id.mysch_coachname));
        assertEquals("李明", text(page, R.id.mysch_stuname));
        assertEquals("XY2026001", text(page, R.id.mysch_idno));
        assertEquals("C1", text(page, R.id.mysch_type));
        // The step image is identified through the Robolectric shadow by the drawable resource it
        // was created from, not by its pixels.
        assertEquals(R.drawable.myschool_2, shadowOf(((ImageView) page.findViewById(R.id.mysch_stepimg)).getDrawable()).getCreatedFromResId());
        // The expected start date is the fixed instant formatted as yyyy-MM-dd in the JVM's
        // default time zone. The expected end date adds three calendar years to that same
        // Calendar.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(1788220800000L);
        assertEquals(day.format(end.getTime()), text(page, R.id.mysch_datefrom));
        end.add(Calendar.YEAR, 3);
        assertEquals(day.format(end.getTime()), text(page, R.id.mysch_dateto));

        // getNextStartedActivity takes the intent off the queue, so each click is checked right
        // after it is made.
        activity.findViewById(R.id.mysch_mycoach).performClick();
        Intent coach = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("10002", coach.getStringExtra(BSConstants.getInstance().StuCoachId));
        activity.findViewById(R.id.mysch_myschool).performClick();
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolInfoActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("1", school.getStringExtra(BSConstants.getInstance().StuSchoolId));
    }
}
