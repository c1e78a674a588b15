/*
 * Drives the coach's recruiting screens under Robolectric against the local test server from
 * TestSupport. Each test signs in by writing account preferences. It then opens the publish
 * screen, chooses class rows, feeds pictures through the static MyAdapter.mSelectedImage list plus
 * a bus event, types an address and publishes. Results are read back from the server's seeClass
 * endpoint and its cloud-map around-search. The server is restarted before each test and stopped
 * after it, so created map rows and stored classes never carry into the next test. Publish
 * controllers are collected in screens so leave can destroy them.
 */
package com.norlano.updriving.activity.coach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.event.caoch.RecruitInfoPubPicDoneEvent;
import com.norlano.updriving.service.LocationService;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.albumselect.MyAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coach's recruiting: publishing, seeing it, and the position kept on the cloud map. */
@RunWith(RobolectricTestRunner.class)
public class RecruitInfoPubActivityTest {
    /**
     * Longitude first, then latitude, the same "lon,lat" form the around-search takes as its
     * center; it is stored as the lonlat preference at sign-in.
     */
    private static final String HERE = "104.065,30.657";

    /**
     * Each test gets a fresh directory for its picture files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private final BSConstants keys = BSConstants.getInstance();

    /**
     * Stopping before starting gives every test the seeded data rather than what an earlier test
     * published.
     */
    @Before
    public void signInAsCoach() {
        TestSupport.stopServer();
        TestSupport.server();
        PreferencesUtils.putString(app, keys.AccountId, "10002");
        PreferencesUtils.putString(app, keys.UserName, "王建国");
        PreferencesUtils.putString(app, keys.lonlat, HERE);
        // The selected-image list is static and outlives a test, so without this clear a previous
        // test's picks would be published again.
        MyAdapter.mSelectedImage.clear();
    }

    @After
    public void leave() {
        // Without this a later test's RecruitInfoPubPicDoneEvent would also reach screens from an
        // earlier test.
        for (ActivityController<RecruitInfoPubActivity> screen : screens) {
            screen.destroy();
        }
        TestSupport.stopServer();
    }

    /** The coach rows the learn-to-drive around-search finds near a point. */
    private JSONArray coachesAround(String center) throws Exception {
        // The radius is always "1000" here: a search from a center just beside HERE finds the
        // published row, while one from "104.2,30.9" returns an empty datas array.
        return TestSupport.post("/amap/datasearch/around", "key", keys.GDYunTuKey, "tableid", keys.GDYunFindCoachID,
                "center", center, "radius", "1000").getJSONArray("datas");
    }

    /**
     * Writes a 40x30 PNG in the temporary folder and returns its path, the form the album hands to
     * the screen.
     */
    private String photo(String name) throws Exception {
        File file = folder.newFile(name);
        TestSupport.png(file, 40, 30);
        return file.getPath();
    }

    /** Publish screens opened here; they leave the event bus when destroyed. */
    private final List<ActivityController<RecruitInfoPubActivity>> screens = new ArrayList<>();

    /**
     * setup() runs the screen through create, start and resume. The wait holds until the screen's
     * startup request has stored Dyear as "8", the teaching age that later shows up as
     * coachTeachAge in the map row, so no tap happens before the screen has its data.
     */
    private RecruitInfoPubActivity openPublish() {
        ActivityController<RecruitInfoPubActivity> screen = Robolectric.buildActivity(RecruitInfoPubActivity.class).setup();
        screens.add(screen);
        TestSupport.waitFor(() -> "8".equals(PreferencesUtils.getString(app, "Dyear", "")));
        return screen.get();
    }

    /** What the album screen does when the coach picks pictures and taps done. */
    private void albumPicks(String... paths) {
        // The event carries no paths, so the paths must be in the shared static list before it is
        // posted.
        MyAdapter.mSelectedImage.addAll(Arrays.asList(paths));
        BusProvider.getInstance().post(new RecruitInfoPubPicDoneEvent());
    }

    private void typeAddress(RecruitInfoPubActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.info_location)).setText(address);
    }

    private void tapRow(RecruitInfoPubActivity activity, int position) {
        ListView lv = activity.findViewById(R.id.info_itemlv);
        // Clicking with a null view still reaches the list's item listener. A second tap on the
        // same row unchooses it, as the validation test relies on.
        lv.performItemClick(null, position, 0);
    }

    /** Swipes a class row left and taps its delete item. */
    private void swipeDelete(RecruitInfoPubActivity activity, int position) {
        ListView lv = activity.findViewById(R.id.info_itemlv);
        // Idling first lets the list lay out its children; the child index then subtracts the
        // first visible position because getChildAt counts only rows on screen.
        shadowOf(Looper.getMainLooper()).idle();
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 10 px inside the right edge at the row's vertical middle. The five moves go 80 px
        // each, so the finger is 400 px left after 100 ms, and it lifts at 140 ms; with a 480 px
        // list it moves 470, 390, 310, 230, 150, 70.
        float x = lv.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x - step * 80, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x - 400, y, 0));
        // The 300 ms idle lets the swipe menu finish opening. The row's second child is taken as
        // the menu, and its first child as the delete item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    private Dialog waitForPublished() {
        // Publishing finishes asynchronously, so this polls until a showing dialog has the tips
        // message view. The dialog is returned so the caller can press its positive button.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tips_message) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("招生信息已经发布成功了", ((TextView) done.findViewById(R.id.tips_message)).getText().toString());
        return done;
    }

    @Test
    public void publishesClassesGroundAndPicturesOnTheMap() throws Exception {
        RecruitInfoPubActivity activity = openPublish();
        ListView lv = activity.findViewById(R.id.info_itemlv);
        // A fresh screen lists two preset classes.
        assertEquals(2, lv.getAdapter().getCount());

        // A class of its own, from the input pop.
        activity.findViewById(R.id.info_classtype_input).performClick();
        // The input pop is started by intent, and the test builds it from that same intent so it
        // reports back to this screen.
        Intent input = shadowOf(activity).getNextStartedActivity();
        RecruitInputPopActivity pop = Robolectric.buildActivity(RecruitInputPopActivity.class, input).setup().get();
        pop.findViewById(R.id.tv_recruit_dtype).performClick();
        ((ViewGroup) pop.findViewById(R.id.alert_buttons)).getChildAt(3).performClick();
        assertEquals("B2", ((TextView) pop.findViewById(R.id.tv_recruit_dtype)).getText().toString());
        ((EditText) pop.findViewById(R.id.input_recruit_ctype)).setText("大车班");
        ((EditText) pop.findViewById(R.id.input_recruit_price)).setText("9800");
        pop.findViewById(R.id.input_recruit_input).performClick();
        // A complete entry finishes the pop. The idle then lets the new row reach the list on the
        // main looper, taking the count from 2 to 3.
        assertTrue(pop.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, lv.getAdapter().getCount());

        // Chooses the timed class and the new one; the plain class is swiped away.
        tapRow(activity, 0);
        // The swiped-away row lies between the two chosen rows, so the selection must follow the
        // rows as they shift: the new B2 class ends up second in the published requirements.
        tapRow(activity, 2);
        swipeDelete(activity, 1);
        assertEquals(2, lv.getAdapter().getCount());

        // The add cell opens the action sheet; the album is asked for at most 3 pictures.
        GridView grid = activity.findViewById(R.id.info_picgrid);
        // Only the add cell shows while no picture is chosen.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image).performClick();
        ((ViewGroup) activity.findViewById(R.id.alert_buttons)).getChildAt(1).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra(keys.ALeftCount, 0));
        albumPicks(photo("a.png"), photo("b.png"));
        // Two pictures plus the add cell give three cells.
        assertEquals(3, grid.getAdapter().getCount());

        typeAddress(activity, "成都市武侯区科华北路62号训练场");
        activity.findViewById(R.id.info_sure).performClick();
        Dialog done = waitForPublished();
        // A non-zero MapId shows that publishing created the coach's row in the cloud map.
        int mapId = PreferencesUtils.getInt(app, keys.MapId, 0);
        assertNotEquals(0, mapId);

        JSONObject mine = TestSupport.post("/a/seeClass", "id", "10002").getJSONObject("data");
        assertEquals("成都市武侯区科华北路62号训练场", mine.getString("address"));
        // The stored picture field joins paths with "|", so two picks split into two parts.
        assertEquals(2, mine.getString("picture").split("\\|").length);
        JSONArray classes = mine.getJSONArray("requirements");
        assertEquals(2, classes.size());
        // Requirements keep the list order: the timed class from row 0 first, then the new class
        // with its license and price of 9800.
        assertEquals("计时班（四人一车，自主学车）", classes.getJSONObject(0).getString("classType"));
        assertEquals("B2", classes.getJSONObject(1).getString("licenseType"));
        assertEquals(9800, classes.getJSONObject(1).getIntValue("price"));

        done.findViewById(R.id.tips_positive_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPublishedCoachIsFoundAroundAndASecondPublishUpdatesTheSameRow() throws Exception {
        RecruitInfoPubActivity first = openPublish();
        tapRow(first, 1);
        albumPicks(photo("a.png"));
        typeAddress(first, "旧场地");
        first.findViewById(R.id.info_sure).performClick();
        waitForPublished().findViewById(R.id.tips_positive_btn).performClick();
        assertTrue(first.isFinishing());
        // The first screen is destroyed before the second opens, so it leaves the bus and cannot
        // also take the next picture event.
        screens.remove(0).destroy();
        int mapId = PreferencesUtils.getInt(app, keys.MapId, 0);

        // The row is found from a center a little off HERE, carrying the saved MapId as _id, the
        // fee of the chosen row 1 (4200) and the teaching age stored at open.
        JSONArray around = coachesAround("104.066,30.658");
        assertEquals(1, around.size());
        JSONObject row = around.getJSONObject(0);
        assertEquals(String.valueOf(mapId), row.getString("_id"));
        assertEquals("10002", row.getString("coach_id"));
        assertEquals("王建国", row.getString("_name"));
        assertEquals("4200", row.getString("coachFee"));
        assertEquals("8", row.getString("coachTeachAge"));
        assertEquals(0, coachesAround("104.2,30.9").size());

        RecruitInfoPubActivity second = openPublish();
        tapRow(second, 0);
        albumPicks(photo("b.png"));
        typeAddress(second, "新场地");
        second.findViewById(R.id.info_sure).performClick();
        waitForPublished();
        // A second publish reuses the stored MapId instead of creating a new row. The search still
        // finds one row, now with the new address and the 6200 fee of row 0.
        assertEquals(mapId, PreferencesUtils.getInt(app, keys.MapId, 0));
        around = coachesAround("104.066,30.658");
        assertEquals(1, around.size());
        assertEquals("新场地", around.getJSONObject(0).getString("recruitAddress"));
        assertEquals("6200", around.getJSONObject(0).getString("coachFee"));
    }

    @Test
    public void missingFieldsAreRefusedAsTheScreensSay() throws Exception {
        RecruitInfoPubActivity activity = openPublish();
        // Checks run in this order: address, then at least one class, then at least one picture.
        // Each check stops at its own toast.
        activity.findViewById(R.id.info_sure).performClick();
        assertEquals("场地地址为空", ShadowToast.getTextOfLatestToast());
        typeAddress(activity, "训练场");
        activity.findViewById(R.id.info_sure).performClick();
        assertEquals("至少选择一个班型", ShadowToast.getTextOfLatestToast());
        // A row chosen then unchosen, or chosen then swiped away, leaves no class chosen.
        tapRow(activity, 0);
        tapRow(activity, 0);
        tapRow(activity, 1);
        // Row 1 is chosen and then swiped away, so it must leave no choice behind.
        swipeDelete(activity, 1);
        activity.findViewById(R.id.info_sure).performClick();
        assertEquals("至少选择一个班型", ShadowToast.getTextOfLatestToast());
        tapRow(activity, 0);
        activity.findViewById(R.id.info_sure).performClick();
        assertEquals("至少选择一张场地图片", ShadowToast.getTextOfLatestToast());
        // MapId still 0 shows that none of the refused taps reached publishing.
        assertEquals(0, PreferencesUtils.getInt(app, keys.MapId, 0));

        // Built without an intent, the pop checks its own fields in order: license type, class
        // type, price.
        RecruitInputPopActivity pop = Robolectric.buildActivity(RecruitInputPopActivity.class).setup().get();
        pop.findViewById(R.id.input_recruit_input).performClick();
        assertEquals("驾照类型不能为空", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.tv_recruit_dtype).performClick();
        ((ViewGroup) pop.findViewById(R.id.alert_buttons)).getChildAt(0).performClick();
        pop.findViewById(R.id.input_recruit_input).performClick();
        assertEquals("班型不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.input_recruit_ctype)).setText("普通班");
        pop.findViewById(R.id.input_recruit_input).performClick();
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
        // A refused entry keeps the pop open.
        assertFalse(pop.isFinishing());
    }

    @Test
    public void myRecruitingShowsTheClassesAddressAndPictures() throws Exception {
        MyRetruitInfoActivity none = Robolectric.buildActivity(MyRetruitInfoActivity.class).setup().get();
        MultiStateView states = none.findViewById(R.id.mypubr_multiStateView);
        // Before anything is published the screen settles on its empty state.
        TestSupport.waitFor(() -> states.getView(MultiStateView.VIEW_STATE_EMPTY).getVisibility() == View.VISIBLE);

        // Publishes straight to the server with a comma-separated pair of pictures and mapId "0".
        // A status of 1 is the success reply.
        assertEquals(1, TestSupport.post("/a/releaseClass", "id", "10002", "spaceAddress", "成都市青羊区训练场",
                "spacePicture", "/files/space1.png,/files/space2.png", "mapId", "0",
                "coachRequirements[0].coachId", "10002", "coachRequirements[0].drivingLicenseType", "C1",
                "coachRequirements[0].price", "4200", "coachRequirements[0].classType", "普通班").getIntValue("status"));
        MyRetruitInfoActivity activity = Robolectric.buildActivity(MyRetruitInfoActivity.class).setup().get();
        TextView location = activity.findViewById(R.id.myre_location);
        // The address arrives asynchronously, so the test waits for any text before comparing.
        TestSupport.waitFor(() -> location.getText().length() > 0);
        assertEquals("成都市青羊区训练场", location.getText().toString());
        ListView lv = activity.findViewById(R.id.myre_lv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(1, lv.getAdapter().getCount());
        // A row shows license and class type joined by a colon, with the price in its own view.
        assertEquals("C1:普通班", ((TextView) row.findViewById(R.id.ret_classtype_content)).getText().toString());
        assertEquals("4200", ((TextView) row.findViewById(R.id.ret_classtype_price)).getText().toString());

        // The second picture opens the preview at index 1 with both pictures in its list. The
        // third slot has no picture, so tapping it only toasts.
        activity.findViewById(R.id.myre_img2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCheckActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(keys.PicNum, -1));
        assertEquals(2, ((List<ImagePreview>) preview.getSerializableExtra(keys.PicList)).size());
        activity.findViewById(R.id.myre_img3).performClick();
        assertEquals("该图暂不能预览", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachLocationFixMovesTheCoachsRowOnTheMap() throws Exception {
        // Creates the coach's map row directly with an empty location ",", then stores its id as
        // MapId for the service to update.
        JSONObject created = TestSupport.post("/amap/datamanage/data/create", "key", keys.GDYunTuKey, "tableid", keys.GDYunFindCoachID,
                "loctype", "1", "data", "{\"coach_id\":\"10002\",\"_name\":\"王建国\",\"_location\":\",\"}");
        int id = created.getIntValue("_id");
        PreferencesUtils.putInt(app, keys.MapId, id);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();

        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(104.1);
        fix.setLatitude(30.7);
        service.onLocationChanged(fix);
        // The lonlat preference is written as soon as the fix arrives. The map row moves later,
        // hence the wait below.
        assertEquals("104.1,30.7", PreferencesUtils.getString(app, keys.lonlat, ""));
        TestSupport.waitFor(() -> {
            try {
                JSONArray found = coachesAround("104.1,30.7");
                return found.size() == 1 && found.getJSONObject(0).getString("_id").equals(String.valueOf(id));
            } catch (Exception e) {
                // A failing search is rethrown unchecked instead of being read as not yet found.
                throw new IllegalStateException(e);
            }
        });
        assertEquals("王建国", coachesAround("104.1,30.7").getJSONObject(0).getString("_name"));
    }
}
