/*
 * Opens the learning notes screen against the test server with a stored student position, then
 * checks the three tabs: two reading texts and a list of nearby exam hospitals. The main looper is
 * idled after each tab change, so the tab's content is in place before it is read. The hospital
 * list is awaited from the server and read as name and distance text. Its navigation button must
 * pass the hospital's position on.
 */
package com.norlano.updriving.activity.student;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.AMapNavigationActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the learning notes: the two texts, and the exam hospitals near the student with navigation. */
@RunWith(RobolectricTestRunner.class)
public class LearnCarNeedActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTextsAndTheNearbyHospitalsNearestFirstWithNavigation() {
        TestSupport.server();
        // The same position is stored under both keys, longitude first under lonlat and latitude
        // first under latlon.
        PreferencesUtils.putString(app, BSConstants.getInstance().lonlat, "104.069454,30.554549");
        PreferencesUtils.putString(app, BSConstants.getInstance().latlon, "30.554549,104.069454");
        LearnCarNeedActivity activity = Robolectric.buildActivity(LearnCarNeedActivity.class).setup().get();
        // Runs the work posted to the main thread, so the first tab's text is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity.getContentView(), R.id.frp_reading_content).startsWith("报名学车流程"));
        // The second tab swaps in the second text, and idling again lets it attach.
        activity.findViewById(R.id.lcneed_rb2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity.getContentView(), R.id.fsi_reading_content).startsWith("专项练习说明"));

        activity.findViewById(R.id.lcneed_rb3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.fpe_lv)).getRefreshableView();
        // The rows come from the server, so the list is awaited before it is read.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.hospital_name) + " " + text(row, R.id.hospital_distance));
        }
        // Within 50 km, nearest first: the hospital in Chongqing is left out.
        assertEquals(List.of("成都市第一人民医院体检中心 842m", "成都市第三人民医院体检中心 12.3km",
                "四川省人民医院体检中心 12.5km", "双流区第一人民医院体检中心 14.3km"), rows);

        // The first row is the 842 m hospital. Its navigation button starts the map navigation
        // screen with that hospital's position, latitude first.
        list.getAdapter().getView(0, null, list).findViewById(R.id.hospital_navigation).performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMapNavigationActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("30.562,104.071", go.getStringExtra(BSConstants.getInstance().latlon));
    }
}
