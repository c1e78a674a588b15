/*
 * Drives the theory stage screen under Robolectric and checks its tab strip, its pager and the
 * screens its tiles open. The single test builds the activity and reads the four tab labels. It
 * then clicks the second and third tabs, idling the main looper so the pager switch and the title
 * update run, and checks each tab's grid adapter. The title helper reads the head bar's left text.
 * The nextScreen helper clicks a tile and takes the next started activity's class name from the
 * activity's shadow, so each call uses up one started intent.
 */
package com.norlano.updriving.activity.student;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroycommon.ExamPointActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The theory stage screen: four subject tabs, subject 1 and 4 practice tiles, subject 2 and 3 video lists. */
@RunWith(RobolectricTestRunner.class)
public class TheroyStageTest {

    /**
     * The head bar's left text is expected to follow the selected tab, so this is read again after
     * every tab click.
     */
    private static String title(TheroyStageActivity stage) {
        return ((TextView) stage.getHeadbar().findViewById(R.id.myt_left_tv)).getText().toString();
    }

    /**
     * Only one started intent is taken per call. A click that starts nothing makes
     * getNextStartedActivity return null, and the getComponent call then throws.
     */
    private static String nextScreen(TheroyStageActivity stage, int tileId) {
        stage.findViewById(tileId).performClick();
        return shadowOf(stage).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchSubjectsAndOpenTheirEntries() {
        TheroyStageActivity stage = Robolectric.buildActivity(TheroyStageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TheroyStageActivity.class)).setup().get();
        // The tab views are not direct children of the indicator; they sit inside its first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) stage.findViewById(R.id.theroy_indicator)).getChildAt(0);
        ViewPager pager = stage.findViewById(R.id.theroy_viewPager);
        String[] names = {"科目一", "科目二", "科目三", "科目四"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals("科目一", title(stage));
        // A selected tab's text takes the primary colour. This is checked for tab 0 at start and
        // then for each tab that gets clicked.
        int selected = stage.getResources().getColor(R.color.colorPrimary);
        assertEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(TheroyOneOrderActivity.class.getName(), nextScreen(stage, R.id.lay_dotheroy_order));

        // Subjects 2 and 3: one cover a video title, and a closing item with the other picture.
        String[][] videos = {{"倒车入库", "坡道定点停车和起步", "曲线行驶", "直角转弯", "侧方位停车"},
                {"上车起步+夜间驾驶", "跟车+超车+会车", "通过路口+通过人行横道", "变更车道+掉头+靠边停车"}};
        // Paired with the rows of videos by index: s=0 checks the subject-two grid and s=1 the
        // subject-three grid.
        int[] grids = {R.id.theroy_two_grid, R.id.theroy_three_grid};
        for (int s = 0; s < videos.length; s++) {
            tabs.getChildAt(s + 1).performClick();
            // Tab clicks post their work to the main looper. Idling it for 10 ms runs that work
            // before the pager position and the title are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Clicking tab s+1 must land on pager page s+1. For example, s=0 clicks the second tab
            // and expects page 1.
            assertEquals(s + 1, pager.getCurrentItem());
            assertEquals(names[s + 1], title(stage));
            assertEquals(selected, ((TextView) tabs.getChildAt(s + 1)).getCurrentTextColor());
            GridView grid = stage.findViewById(grids[s]);
            // The count is the titles plus one closing item: 5+1=6 for subject two and 4+1=5 for
            // subject three.
            assertEquals(videos[s].length + 1, grid.getAdapter().getCount());
            for (int i = 0; i < videos[s].length; i++) {
                assertEquals(videos[s][i], ((TextView) grid.getAdapter().getView(i, null, grid)
                        .findViewById(R.id.stage2_tv)).getText().toString());
            }
            // The closing item sits at index videos[s].length and is expected to show an empty
            // title.
            assertEquals("", ((TextView) grid.getAdapter().getView(videos[s].length, null, grid)
                    .findViewById(R.id.stage2_tv)).getText().toString());
        }
        // The list loads its two pictures by these numbers.
        assertEquals(2130838124, R.drawable.stage_video_play);
        assertEquals(2130838123, R.drawable.stage_video_more);

        // Tab index 3 is the last tab, subject four; its tile must open ExamPointActivity.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("科目四", title(stage));
        assertEquals(ExamPointActivity.class.getName(), nextScreen(stage, R.id.lay_theroyf_exampoint));
    }
}
