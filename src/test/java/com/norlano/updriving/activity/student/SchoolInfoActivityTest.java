/*
 * Opens SchoolInfoActivity for school id 1 with an empty stored location and waits for the
 * server's answer to fill the page. It checks the header fields, the class list and the intents
 * started by the fourth photo, the enroll button and the navigate button. Navigation is tried
 * twice: without a stored location it only shows a toast, and with one it starts
 * AMapNavigationActivity. That activity is then built from the same intent to read the start and
 * end markers on its map.
 */
package com.norlano.updriving.activity.student;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.AMapNavigationActivity;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a school's page from the server, its photos, enrolling there and navigating to it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolInfoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheSchoolAndNavigatesThereOnceTheStartIsKnown() {
        TestSupport.server();
        // The stored location is emptied first, so the first navigate click has no start point.
        PreferencesUtils.putString(app, BSConstants.getInstance().latlon, "");
        Intent intent = new Intent(app, SchoolInfoActivity.class).putExtra(BSConstants.getInstance().StuSchoolId, "1");
        SchoolInfoActivity activity = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        // The other fields are read only after the school name has arrived, because the page loads
        // asynchronously.
        TestSupport.waitFor(() -> text(activity.getContentView(), R.id.sch_info_name).length() > 0);
        View page = activity.getContentView();
        assertEquals("蓉城驾校", text(page, R.id.sch_info_name));
        assertEquals("1200+", text(page, R.id.sch_info_stuCount));
        assertEquals("成都市武侯区科华北路1号", text(page, R.id.sch_info_site));
        ListView classes = activity.findViewById(R.id.sch_info_lv);
        assertEquals(2, classes.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row from the adapter, so the row can be
        // read without the ListView having laid it out.
        View c1 = classes.getAdapter().getView(0, null, classes);
        assertEquals("C1:普通车(A)", text(c1, R.id.sch_claset_content));
        assertEquals("4800", text(c1, R.id.sch_claset_price));

        activity.findViewById(R.id.sch_info_pic4).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCheckActivity.class.getName(), preview.getComponent().getClassName());
        // The photo list travels as a serializable extra, and its first ImagePreview carries the
        // picture's server path.
        assertEquals("/files/reward1.png", ((ImagePreview) ((List<?>) preview.getSerializableExtra(BSConstants.getInstance().PicList)).get(0)).getPicUrl());

        activity.findViewById(R.id.sch_info_enroll).performClick();
        Intent enroll = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentEnrollActivity.class.getName(), enroll.getComponent().getClassName());
        // The enroll screen receives the school id under the literal key SchoolID, not under a
        // BSConstants key.
        assertEquals("1", enroll.getStringExtra("SchoolID"));

        // No location fix yet: there is no start to navigate from.
        activity.findViewById(R.id.sch_info_goto).performClick();
        assertEquals("无法导航", ShadowToast.getTextOfLatestToast());
        // The refused click starts nothing, so the queue of started activities is empty and
        // returns null.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The location is written after the activity was created, so the navigate click must read
        // the stored value at click time.
        PreferencesUtils.putString(app, BSConstants.getInstance().latlon, "30.5545,104.0694");
        activity.findViewById(R.id.sch_info_goto).performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMapNavigationActivity.class.getName(), go.getComponent().getClassName());
        // The extra carries the school's coordinates, which are the route's end, not the stored
        // start.
        assertEquals("30.57,104.08", go.getStringExtra(BSConstants.getInstance().latlon));

        AMapNavigationActivity navigation = Robolectric.buildActivity(AMapNavigationActivity.class, go).setup().get();
        List<String> marks = new ArrayList<>();
        // Each marker is turned into its title, a space, and then latitude and longitude joined by
        // a comma. One string then checks both the title and the position.
        for (Marker marker : ((MapView) navigation.findViewById(R.id.amap_nav_map)).getMap().getMapScreenMarkers()) {
            marks.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // The route's end is the school, its start the last location fix.
        assertEquals(true, marks.contains("终点 30.57,104.08"));
        assertEquals(true, marks.contains("起点 30.5545,104.0694"));
    }
}
