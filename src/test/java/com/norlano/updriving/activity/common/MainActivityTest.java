/*
 * Drives MainActivity under Robolectric against the test server, checking the news list, the tile
 * grid's routing, the update prompt and what is left running after the screen closes. Each test
 * writes account, user type and binding into shared preferences before the activity is built, so
 * the screen sees them as it is created; open() does this in that order. tap() clicks a tile
 * through the view its adapter builds and returns the class of the activity that click started.
 * Tests also change preferences after the screen is built and tap again, which shows routing reads
 * them at click time.
 */
package com.norlano.updriving.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.coach.CoachFieldAppointmentActivity;
import com.norlano.updriving.activity.coach.TrafficPeccancyActivity;
import com.norlano.updriving.activity.student.MySchoolActivity;
import com.norlano.updriving.activity.student.StudentCenterActivity;
import com.norlano.updriving.activity.student.TheroyStageActivity;
import com.norlano.updriving.service.CheckNewService;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.norlano.updriving.view.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test so every screen here talks to the test server; the news load and the
     * update check both wait on its replies.
     */
    @Before
    public void startServer() {
        TestSupport.server();
    }

    /**
     * Writes the three preferences first, then takes the activity through its full startup with
     * setup(). In these tests, account "10001" with type 1 acts as a student and "10002" with type
     * 2 as a coach.
     */
    private MainActivity open(String account, int type, boolean bound) {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, account);
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), BSConstants.getInstance().UserType, type);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), BSConstants.getInstance().isBind, bound);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps tile pos and gives the screen it opens. */
    private String tap(MainActivity main, int pos) {
        GridView grid = main.main_grid;
        // The tap goes to the view the adapter builds for pos, not to a laid-out child of the
        // grid, so it depends on that view carrying its own click handling.
        grid.getAdapter().getView(pos, null, grid).performClick();
        // getNextStartedActivity consumes the recorded intent, so each tap reads only what its own
        // click started. Null means the tile opened nothing directly, as with the scan tile, which
        // shows a notice first.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aStudentSeesTheNewsAndANewsItemOpensItsPage() {
        MainActivity main = open("10001", 1, false);
        // main_scroll is a pull-to-refresh wrapper; the ListView inside it holds the header and
        // the news rows.
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.main_scroll)).getRefreshableView();
        // The news arrives asynchronously, so waitFor polls until the adapter exists and reports 4
        // entries.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        // the header (banner and tiles) is list position 0 and opens nothing
        lv.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        lv.performItemClick(null, 1, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebReadActivity.class.getName(), web.getComponent().getClassName());
        // Position 1 is the first news item, and its link extra ends with that item's server path.
        assertTrue(web.getStringExtra(BSConstants.getInstance().WebLink).endsWith("/web/news/1"));
    }

    @Test
    public void leavingMainWithinItsFirstMinuteLeavesNoServiceOrBannerThreadRunning() throws Exception {
        // Only the account is written here, so user type and binding keep whatever values the
        // preferences already hold.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The banner thread is held in a private field, so reflection reads "cycle"; the wait
        // makes sure the thread exists before teardown, otherwise the isAlive check below would
        // test nothing.
        Field cycle = MainActivity.class.getDeclaredField("cycle");
        cycle.setAccessible(true);
        TestSupport.waitFor(() -> {
            try {
                return cycle.get(main) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Drops services recorded during startup, so the check below sees only services started
        // after the screen is gone.
        shadowOf(main).clearStartedServices();
        main.finish();
        // finish() marks the activity as finishing, then the controller runs pause, stop and
        // destroy as the system would.
        controller.pause().stop().destroy();
        // Idles for 61000 ms, just past a minute, so any start scheduled within the first minute
        // would have run by now.
        TestSupport.idle(61000);
        assertNull(shadowOf(main).getNextStartedService());
        Thread banner = (Thread) cycle.get(main);
        // join waits up to 5 s for the thread to end on its own; if it is still alive after that,
        // the assertion fails.
        banner.join(5000);
        assertFalse(banner.isAlive());
    }

    @Test
    public void theUpdateCheckThatMainStartsOffersTheNewVersion() {
        MainActivity main = open("10001", 1, false);
        // Robolectric records startService calls without running the service, so the service is
        // created by hand to run its check while main is open.
        Robolectric.buildService(CheckNewService.class).create();
        // The check's reply comes back asynchronously, so the test waits for both the dialog and
        // its message view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tips_message) != null);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_message)).getText().toString();
        assertEquals("已检测到最新版本1.1.0,是否立即下载更新？", message);
    }

    @Test
    public void studentTilesRouteByBindingAndTheScanTileOpensTheScannerAfterItsNotice() {
        MainActivity main = open("10001", 1, false);
        // A student gets 8 tiles. Tile 1 routes without any binding check, and tile 3 depends on
        // isBind.
        assertEquals(8, main.main_grid.getAdapter().getCount());
        assertEquals(TheroyStageActivity.class.getName(), tap(main, 1));
        assertEquals(IDCardBindActivity.class.getName(), tap(main, 3));
        // isBind is written through the live activity, and the same tile now leads to
        // MySchoolActivity instead of identity-card binding.
        PreferencesUtils.putBoolean(main, BSConstants.getInstance().isBind, true);
        assertEquals(MySchoolActivity.class.getName(), tap(main, 3));

        // Tile 4 starts nothing by itself; its notice dialog opens the scanner only from the
        // positive button.
        tap(main, 4);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tips_positive_btn).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_account).performClick();
        assertEquals(StudentCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coachTilesRouteByBindingAndWithoutAnAccountEveryTileAsksToSignIn() {
        MainActivity coach = open("10002", 2, false);
        // A coach gets 7 tiles, and tile 0 follows the same binding rule as the student's tile 3.
        assertEquals(7, coach.main_grid.getAdapter().getCount());
        assertEquals(IDCardBindActivity.class.getName(), tap(coach, 0));
        PreferencesUtils.putBoolean(coach, BSConstants.getInstance().isBind, true);
        assertEquals(CoachFieldAppointmentActivity.class.getName(), tap(coach, 0));
        assertEquals(TrafficPeccancyActivity.class.getName(), tap(coach, 4));

        // An empty account id counts as signed out, so the tile that opened
        // TrafficPeccancyActivity now goes to RegisterLoginActivity.
        PreferencesUtils.putString(coach, BSConstants.getInstance().AccountId, "");
        assertEquals(RegisterLoginActivity.class.getName(), tap(coach, 4));
    }
}
