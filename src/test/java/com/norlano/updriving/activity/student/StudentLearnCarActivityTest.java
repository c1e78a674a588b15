/*
 * Drives StudentLearnCarActivity over a database and reads back the rows it stores after each
 * search. The first test waits for the coach search and checks the names and that distance never
 * falls along the list. It opens a coach from the first marker's window, switches to schools and
 * zooms out twice until they appear, opens a school, and then checks the list and need buttons.
 * The second test clicks zoom-in right after setup and expects the camera to end at zoom 14.
 */
package com.norlano.updriving.activity.student;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.db.StuLearnCarDB;
import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.DbSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the map searches coaches, then schools, around its centre and keeps what it found. */
@RunWith(RobolectricTestRunner.class)
public class StudentLearnCarActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The checked exception of getLcList is wrapped so the method can be called inside waitFor
     * lambdas, and a null result becomes an empty list so polling can call isEmpty.
     */
    private List<LearnCarLocation> found() {
        try {
            List<LearnCarLocation> rows = StuLearnCarDB.getInstance().getLcList(app);
            return rows == null ? new ArrayList<LearnCarLocation>() : rows;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (LearnCarLocation row : found()) {
            names.add(row.get_name());
        }
        return names;
    }

    /** The map's marker with this title (the index of its row in the search's answer), or null. */
    private Marker marker(StudentLearnCarActivity activity, String title) {
        for (Marker marker : ((MapView) activity.findViewById(R.id.learncar_map)).getMap().getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void findsCoachesWithinTheRadiusNearestFirstThenSchoolsAndOpensTheirPages() throws Exception {
        TestSupport.stopServer();
        TestSupport.server();
        // The database is created before the activity is built, because search results are stored
        // and read through StuLearnCarDB.
        DbSetting.createDataBase(app);
        StudentLearnCarActivity activity = Robolectric.buildActivity(StudentLearnCarActivity.class).setup().get();

        // The map settles on its starting centre in Chengdu and searches the coach table: the coach
        // in Chongqing, outside the 50 km radius, is not found.
        TestSupport.waitFor(() -> !found().isEmpty() && marker(activity, "0") != null);
        assertEquals(List.of("张伟", "刘芳", "陈强", "杨丽"), names());
        // Each row's distance may not exceed the next one's, so ties are allowed and the nearest
        // coach comes first.
        for (int i = 1; i < found().size(); i++) {
            assertTrue(found().get(i - 1).get_distance() <= found().get(i).get_distance());
        }

        // The first marker's window shows the nearest coach; tapping it opens the coach's page.
        View window = activity.getInfoWindow(marker(activity, "0"));
        assertEquals("张伟", ((TextView) window.findViewById(R.id.maker_coach_name)).getText().toString());
        assertEquals("教龄：6年", ((TextView) window.findViewById(R.id.maker_coach_year)).getText().toString());
        window.performClick();
        Intent coach = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        // Marker 0 belongs to the first row, the nearest coach, and its id is the one passed to
        // the coach page.
        assertEquals("10003", coach.getStringExtra(BSConstants.getInstance().StuCoachId));

        activity.findViewById(R.id.car_find_rb2).performClick();
        // The schools lie farther off than the screen shows: zooming out twice brings them in.
        MapView map = activity.findViewById(R.id.learncar_map);
        activity.findViewById(R.id.lcar_zoomsub).performClick();
        // The map starts at zoom 14, as the second test checks, so one zoom-out gives 13; the test
        // waits for that before it clicks again.
        TestSupport.waitFor(() -> map.getMap().getCameraPosition().zoom == 13);
        activity.findViewById(R.id.lcar_zoomsub).performClick();
        // The coach rows are still stored at this point, so a non-empty list alone would pass too
        // early; a non-null driving id on the first row shows that school rows have replaced them.
        TestSupport.waitFor(() -> !found().isEmpty() && found().get(0).getDriving_id() != null && marker(activity, "1") != null);
        assertEquals(List.of("蓉城驾校", "天府驾校", "锦江驾校"), names());
        window = activity.getInfoWindow(marker(activity, "1"));
        assertEquals("天府驾校", ((TextView) window.findViewById(R.id.maker_school_name)).getText().toString());
        window.performClick();
        Intent school = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolInfoActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("2", school.getStringExtra(BSConstants.getInstance().StuSchoolId));

        activity.findViewById(R.id.lcar_list).performClick();
        // The list button and the need button each start their screen straight away, with no
        // search first.
        assertEquals(FindSchoolListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.my_stulc_lneed).performClick();
        assertEquals(LearnCarNeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoomingBeforeTheMapIsSetUpIsIgnored() throws Exception {
        TestSupport.server();
        DbSetting.createDataBase(app);
        StudentLearnCarActivity activity = Robolectric.buildActivity(StudentLearnCarActivity.class).setup().get();
        // The zoom-in click comes right after setup, and the camera still settles at 14, so that
        // early click has no effect.
        activity.findViewById(R.id.lcar_zoomplus).performClick();
        MapView map = activity.findViewById(R.id.learncar_map);
        TestSupport.waitFor(() -> map.getMap().getCameraPosition().zoom == 14);
    }
}
