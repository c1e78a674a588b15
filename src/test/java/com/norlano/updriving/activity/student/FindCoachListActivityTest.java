/*
 * Fills the local learning-place table with rows like the ones the map screen keeps. It then opens
 * the coach and school list screens and checks row order, distance text and where tapping a row
 * leads. Rows are saved before each activity is built, and the lists are read straight after
 * setup. The coach list's filter popup reorders the rows by fee or by score.
 */
package com.norlano.updriving.activity.student;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.db.StuLearnCarDB;
import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.DbSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the lists of what the map found, nearest first, the coach list's filter, and opening an item. */
@RunWith(RobolectricTestRunner.class)
public class FindCoachListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void mapFoundThese() throws Exception {
        // Creates the database that the lists read, before any test saves rows into it.
        DbSetting.createDataBase(app);
    }

    /** A row as the map screen keeps it from the cloud map's answer. */
    private LearnCarLocation row(String name, String id, double distance, double fee, float score) {
        // One id fills both the coach id and the school id, and one fee fills both fees, so the
        // same helper serves both lists. Teaching age and student count are fixed.
        LearnCarLocation row = new LearnCarLocation();
        row.set_name(name);
        row.setCoach_id(id);
        row.setDriving_id(id);
        row.set_distance(distance);
        row.setCoachFee(fee);
        row.setSchoolFee(fee);
        row.setCoachScore(score);
        row.setCoachTeachAge("5");
        row.setStuCount("30");
        return row;
    }

    private List<String> shown(ListView list, int nameId, int distanceId) {
        List<String> rows = new ArrayList<>();
        // Builds each row fresh from the adapter and joins its name and distance text, for example
        // "张伟 653m".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View item = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) item.findViewById(nameId)).getText() + " " + ((TextView) item.findViewById(distanceId)).getText());
        }
        return rows;
    }

    @Test
    public void coachesNearestFirstThenByPriceOrScoreAndAnItemOpensItsPage() throws Exception {
        // The rows are saved out of distance order, so the order shown comes from sorting and not
        // from insertion.
        StuLearnCarDB.getInstance().saveAllData(app, List.of(
                row("刘芳", "10004", 2467, 4500, 4.7f), row("张伟", "10003", 653, 4200, 4.9f), row("陈强", "10005", 6997, 5000, 4.5f)));
        FindCoachListActivity activity = Robolectric.buildActivity(FindCoachListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.find_coach_lv);
        // Distance text is whole metres under 1000 m (653 gives 653m). Otherwise it is kilometres
        // to one decimal (2467 gives 2.5km, 6997 gives 7.0km).
        assertEquals(List.of("张伟 653m", "刘芳 2.5km", "陈强 7.0km"), shown(list, R.id.find_clist_name, R.id.find_clist_distence));

        activity.findViewById(R.id.myt_right_tv).performClick();
        // The price filter puts the highest fee first: 5000, 4500, 4200.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_fcfilter_price).performClick();
        assertEquals(List.of("陈强 7.0km", "刘芳 2.5km", "张伟 653m"), shown(list, R.id.find_clist_name, R.id.find_clist_distence));

        activity.findViewById(R.id.myt_right_tv).performClick();
        // The rate filter puts the highest score first: 4.9, 4.7, 4.5, which here matches the
        // distance order.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_fcfilter_rate).performClick();
        assertEquals(List.of("张伟 653m", "刘芳 2.5km", "陈强 7.0km"), shown(list, R.id.find_clist_name, R.id.find_clist_distence));

        // Position 1 in the score order is the 4500-fee coach, so the coach page is given id
        // 10004.
        list.performItemClick(null, 1, 0);
        Intent coach = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("10004", coach.getStringExtra(BSConstants.getInstance().StuCoachId));
    }

    @Test
    public void schoolsNearestFirstAndAnItemOpensItsPage() throws Exception {
        StuLearnCarDB.getInstance().saveAllData(app, List.of(row("锦江驾校", "3", 12000, 4300, 4.2f), row("蓉城驾校", "1", 1980, 4800, 4.5f)));
        FindSchoolListActivity activity = Robolectric.buildActivity(FindSchoolListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.find_school_lv);
        // Nearest first: 1980 m shows as 2.0km and 12000 m as 12.0km.
        assertEquals(List.of("蓉城驾校 2.0km", "锦江驾校 12.0km"), shown(list, R.id.find_slist_name, R.id.find_slist_distance));
        // Position 1 is the farther school, so its page is given id 3.
        list.performItemClick(null, 1, 0);
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolInfoActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("3", school.getStringExtra(BSConstants.getInstance().StuSchoolId));
    }
}
