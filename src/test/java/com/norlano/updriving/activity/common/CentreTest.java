/*
 * Tests for the student and coach centres, the settings screen and the about screen with its
 * update download. Before each test the server from TestSupport is started and account 10001 is
 * stored as the signed-in user. The screens load their data from that server asynchronously, so
 * each test waits for a visible result before asserting. The update test runs DownloadService
 * twice with different expected MD5 values, which are set through its static md5Str field.
 */
package com.norlano.updriving.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.coach.CoachCenterActivity;
import com.norlano.updriving.activity.coach.MyRetruitInfoActivity;
import com.norlano.updriving.activity.student.CoachInfoActivity;
import com.norlano.updriving.activity.student.StudentCenterActivity;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.db.RecentCityDB;
import com.norlano.updriving.event.common.RefreshCenterNameEvent;
import com.norlano.updriving.service.DownloadService;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.DbSetting;
import com.norlano.updriving.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student and coach centres, settings, about and the update. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    @Before
    public void signIn() {
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
    }

    @Test
    public void theStudentCentreShowsTheServersDataFollowsANewNameAndOpensMyCoach() {
        StudentCenterActivity centre = Robolectric.buildActivity(StudentCenterActivity.class).setup().get();
        // The names arrive from the server after setup, so the test waits until the coach name is
        // filled in.
        TestSupport.waitFor(() -> text(centre, R.id.stu_center_coachname).length() > 0);
        assertEquals("王建国", text(centre, R.id.stu_center_coachname));
        assertEquals("李明", text(centre, R.id.stu_center_name));

        PreferencesUtils.putString(centre, BSConstants.getInstance().UserName, "李小明");
        // The assertion comes straight after the post with no wait, so the centre re-reads the
        // name from preferences while the event is being posted.
        BusProvider.getInstance().post(new RefreshCenterNameEvent());
        assertEquals("李小明", text(centre, R.id.stu_center_name));

        centre.findViewById(R.id.stu_center_mycoach).performClick();
        Intent coach = shadowOf(centre).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
        // The coach id 10002 belongs to account 10001 in the server's data and is passed on in the
        // StuCoachId extra.
        assertEquals("10002", coach.getStringExtra(BSConstants.getInstance().StuCoachId));
    }

    @Test
    public void theCoachCentreOpensItsEntries() {
        // The coach centre shows the name stored in preferences, checked immediately after setup
        // with no server wait.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().UserName, "王建国");
        CoachCenterActivity centre = Robolectric.buildActivity(CoachCenterActivity.class).setup().get();
        assertEquals("王建国", text(centre, R.id.coach_center_name));
        centre.findViewById(R.id.coach_center_retruitinfo).performClick();
        assertEquals(MyRetruitInfoActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingOutClearsTheAccountAndClearingTheCacheEmptiesItButKeepsTheDatabase() throws Exception {
        // A file placed in the image cache, so the test can show that clearing the cache deletes
        // it.
        File cached = new File(BSApplication.getInstance().IMG_CACHE_PATH, "a.jpg");
        assertTrue(cached.createNewFile());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A stored city shows that the database survives clearing the cache.
        RecentCityDB.getInstance().insertCity(settings, "苏州");
        settings.findViewById(R.id.set_clearcache).performClick();
        // Clearing runs in the background; the "清除完成" toast marks its end.
        TestSupport.waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertTrue(settings.getDatabasePath(DbSetting.DB_NAME).exists());
        assertEquals("苏州", RecentCityDB.getInstance().getCityList(settings).get(0).getName());

        settings.findViewById(R.id.set_logout).performClick();
        // Sign-out asks for confirmation first; the test presses the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        // The default "x" would come back if the key had been removed. Getting "" shows the
        // account id was overwritten with an empty string.
        assertEquals("", PreferencesUtils.getString(settings, BSConstants.getInstance().AccountId, "x"));
        assertEquals(RegisterLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the MD5 the service must match, starts DownloadService and waits until it stops itself
     * or shows a toast. It returns the activity intent the service started, or null when it
     * started none.
     */
    private Intent download(String md5) {
        DownloadService.md5Str = md5;
        // The wait ends on any toast, so an old toast left from before would end it at once.
        ShadowToast.reset();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf() || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutFindsTheNewVersionAndOnlyAPackageWithTheRightMd5IsInstalled() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.check_version).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tips_message) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.tips_message)).getText().toString().contains("1.1.0"));
        update.findViewById(R.id.tips_positive_btn).performClick();
        // Accepting the update has set md5Str to the real package's digest; it is kept for the
        // second download.
        String rightMd5 = DownloadService.md5Str;

        // A digest that does not match the package gives no install intent, a failure toast and no
        // apk file left behind.
        assertNull(download("0123456789abcdef0123456789abcdef"));
        assertEquals("下载文件失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(BSApplication.getInstance().APK_PATH, "boshengcar.apk").exists());

        Intent install = download(rightMd5);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Runs the main-looper tasks due within the next 100 ms before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
