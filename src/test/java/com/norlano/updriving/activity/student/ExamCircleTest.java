/*
 * Drives the exam circle screens under Robolectric against TestSupport's server, then checks both
 * what the views show and what the server answers afterwards. Before each test the server is
 * stopped and started again and account 10001 is stored in preferences. ask() sends that same id
 * with every server query, so the server-side checks see the likes, comments and topics the
 * screens made. Waits poll through TestSupport.waitFor, and untilServer is used for checks that
 * query the server. The tests cover the front page with paging, likes and reports, a failed load,
 * one category, a topic's comments and likes, and publishing with a picture.
 */
package com.norlano.updriving.activity.student;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.student.PubThingPicDoneEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.norlano.updriving.view.tagview.TagView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import static com.norlano.updriving.TestSupport.text;
import static com.norlano.updriving.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam circle: front page, a category, a topic with its comments, publishing. */
@RunWith(RobolectricTestRunner.class)
public class ExamCircleTest {

    /**
     * A folder made for each test, used for the picture file the publishing test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshServer() {
        // Stop, then start: the counts the tests expect (20, 24, 25, 6, 7) are those of the
        // starting data, so what one test adds should not reach the next.
        TestSupport.stopServer();
        TestSupport.server();
        // The screens read the account from this preference, and it matches the id that ask()
        // sends, so the liked flags read on the server are those of the account the screens act
        // as.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
    }

    /** What the server now answers, as account 10001 sees it. */
    private static JSONObject ask(String api, String... form) throws Exception {
        // Puts the account pair ahead of the caller's name/value pairs: ask("bbstopicList",
        // "category", "2") posts id, 10001, category, 2 to /a/bbstopicList.
        String[] fields = new String[form.length + 2];
        fields[0] = "id";
        fields[1] = "10001";
        System.arraycopy(form, 0, fields, 2, form.length);
        return TestSupport.post("/a/" + api, fields);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    private static void untilServer(Check check) {
        // The server queries throw checked exceptions, so each is wrapped in IllegalStateException
        // inside the polled lambda, which ends the wait with the cause attached.
        TestSupport.waitFor(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JSONObject topic(String api, int index, String... form) throws Exception {
        // Reads item index of the nested data.data array; index 0 is the first topic in the
        // server's list.
        return ask(api, form).getJSONObject("data").getJSONArray("data").getJSONObject(index);
    }

    private static ListView list(BaseActivity activity, int id) {
        // The pull-to-refresh view wraps the real ListView, and the tests read that ListView's
        // adapter and child rows.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static boolean shown(BaseActivity activity, int id, int state) {
        // True when the MultiStateView's view for the given state is visible, for example the
        // content view after a load.
        return ((MultiStateView) activity.findViewById(id)).getView(state).getVisibility() == View.VISIBLE;
    }

    /** Picks a reason in the report sheet that is showing. */
    private static void report(BaseActivity activity, String reason) {
        // Matches a sheet button by its exact label and clicks the first match. This works for any
        // sheet built in alert_buttons, which is how the publishing test picks the album entry.
        // The test fails if no label matches.
        ViewGroup buttons = activity.findViewById(R.id.alert_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(reason)) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + reason);
    }

    @Test
    public void frontPageShowsCategoriesAndLatestTopicsPagesOnLikesAndReports() throws Exception {
        // setup() takes the activity through create, start and resume; the first page of topics is
        // awaited just below.
        ExamCircleActivity activity = Robolectric.buildActivity(ExamCircleActivity.class).setup().get();
        ListView lv = list(activity, R.id.ecdefault_lv);
        // Twenty rows is a full first page. Also waiting for a laid-out child row makes
        // getChildAt(0) below a real row.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 20 && lv.getChildCount() > 0);
        // Six categories: two carousel pages of four, one dot each.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ecircle_topic_layout).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.ecircle_viewpager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ecircle_vp_pgroup)).getChildCount());
        // getView with no recycled view builds row 1 fresh; it must show a picture count of 3 and
        // the category 科目二.
        View second = lv.getAdapter().getView(1, null, lv);
        assertEquals("3张", text(second, R.id.ecircle_grid_count));
        assertEquals("科目二", text(second, R.id.ecircle_item_clztype));

        // Called this way it appends the next page instead of refreshing: the server has four more
        // topics, so 20 + 4 = 24.
        activity.getTopicList(false, false);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 24);
        // Past the last page nothing is added and the list stays.
        AtomicInteger answers = new AtomicInteger();
        // The observer is registered only now, so it counts answers to the third request alone. A
        // notify shows that answer was handled before the count of 24 is checked.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers.incrementAndGet();
            }
        });
        activity.getTopicList(false, false);
        TestSupport.waitFor(() -> answers.get() > 0);
        assertEquals(24, lv.getAdapter().getCount());
        assertTrue(shown(activity, R.id.ecdefault_multiStateView, MultiStateView.VIEW_STATE_CONTENT));

        View first = lv.getChildAt(0);
        // The like count before tapping. The row must then show one more, and the server must mark
        // the first topic as liked by 10001.
        int likes = Integer.parseInt(text(first, R.id.ecircle_item_pracount));
        first.findViewById(R.id.ecircle_item_pralayout).performClick();
        TestSupport.waitFor(() -> text(first, R.id.ecircle_item_pracount).equals("" + (likes + 1)));
        untilServer(() -> topic("bbsindex", 0).getIntValue("liked") == 1);

        // The report icon opens a sheet of reasons; a reason is picked and then the success toast
        // is awaited.
        first.findViewById(R.id.ecircle_item_report).performClick();
        report(activity, "垃圾信息");
        TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // A category in the carousel opens its topics.
        GridView page = (GridView) ((ViewPager) activity.findViewById(R.id.ecircle_viewpager)).getChildAt(0);
        // Clicks position 1 of the first carousel page, the second category, whose topic screen
        // must be titled 科目二.
        page.performItemClick(null, 1, 1);
        ExamCircleCategoryActivity category = follow(activity, ExamCircleCategoryActivity.class);
        assertEquals("科目二", ((TextView) category.findViewById(R.id.cag_ecircle_title)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreKeepsTheLoadedTopicsShown() {
        ExamCircleActivity activity = Robolectric.buildActivity(ExamCircleActivity.class).setup().get();
        ListView lv = list(activity, R.id.ecdefault_lv);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 20);
        // After one full page the server is stopped, so the next-page request fails.
        TestSupport.stopServer();
        // Clears earlier toasts, so the wait ends only on a toast raised by the failed request;
        // the 20 rows and the content state must remain after it.
        ShadowToast.reset();
        activity.getTopicList(false, false);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(shown(activity, R.id.ecdefault_multiStateView, MultiStateView.VIEW_STATE_CONTENT));
        assertEquals(20, lv.getAdapter().getCount());
    }

    @Test
    public void aCategoryListsOnlyItsTopicsWithLikeAndReport() throws Exception {
        // The category screen takes its name and id from these extras. Id "2" is also what the
        // server-side checks below query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCircleCategoryActivity.class)
                .putExtra("CateName", "科目二").putExtra("CateID", "2");
        ExamCircleCategoryActivity activity = Robolectric.buildActivity(ExamCircleCategoryActivity.class, intent).setup().get();
        ListView lv = list(activity, R.id.cag_default_lv);
        // Six rows in category 2, and every one is checked to carry that category's name.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 6 && lv.getChildCount() > 0);
        for (int i = 0; i < 6; i++) {
            assertEquals("科目二", text(lv.getAdapter().getView(i, null, lv), R.id.ecircle_item_clztype));
        }
        View first = lv.getChildAt(0);
        // Like and report are both tapped before any waiting. The report toast is awaited first,
        // then the like is checked on the server.
        first.findViewById(R.id.ecircle_item_pralayout).performClick();
        first.findViewById(R.id.ecircle_item_report).performClick();
        report(activity, "敏感信息");
        TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        untilServer(() -> topic("bbstopicList", 0, "category", "2").getIntValue("liked") == 1);
        // The row's count must equal the server's likeCount after the like, so screen and server
        // agree.
        assertEquals(topic("bbstopicList", 0, "category", "2").getIntValue("likeCount") + "", text(first, R.id.ecircle_item_pracount));
    }

    @Test
    public void aTopicShowsItsPicturesAndPagedCommentsTakesACommentAndALikeThatASecondTapTakesBack() throws Exception {
        // The topic is reached the way a user would reach it, by tapping the body of the front
        // page's first row.
        ExamCircleActivity circle = Robolectric.buildActivity(ExamCircleActivity.class).setup().get();
        ListView topics = list(circle, R.id.ecdefault_lv);
        TestSupport.waitFor(() -> topics.getChildCount() > 0);
        topics.getChildAt(0).findViewById(R.id.ecircle_item_layout).performClick();
        ExamCircleDetialActivity activity = follow(circle, ExamCircleDetialActivity.class);
        ListView lv = list(activity, R.id.detial_default_lv);
        // Header rows are subtracted so that only comments are counted: the first page holds 20 of
        // the 25 in total.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 20);
        assertEquals("评论(25)", ((TextView) activity.findViewById(R.id.detial_comment_count)).getText().toString());
        GridView pictures = activity.findViewById(R.id.ecdetial_header_grid);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        pictures.getAdapter().getView(0, null, pictures).performClick();
        // Tapping a picture starts the photo viewer; Robolectric records the started intent
        // without opening that screen.
        assertEquals(PhotoCheckActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Loads the remaining 5 comments: 20 + 5 = 25.
        activity.getTopicCommentList(false, false);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 25);

        EditText input = activity.findViewById(R.id.detial_edit_input);
        // Input of only spaces counts as no input, and the warning toast is there as soon as the
        // click returns.
        input.setText("   ");
        activity.findViewById(R.id.detial_btn_pub).performClick();
        assertEquals("您未输入任何东西", ShadowToast.getTextOfLatestToast());
        input.setText("考前多看看灯光题");
        // A real comment reloads the list from its first page (20 rows again) and raises the total
        // from 25 to 26. The new comment then shows first under the headers.
        activity.findViewById(R.id.detial_btn_pub).performClick();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 20
                && "评论(26)".equals(((TextView) activity.findViewById(R.id.detial_comment_count)).getText().toString()));
        assertEquals("考前多看看灯光题", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.ecdetial_comment_comment));

        TextView likes = activity.findViewById(R.id.detial_pra_count);
        // The server's count before the like is the base that both taps are checked against.
        int before = topic("bbsindex", 0).getIntValue("likeCount");
        activity.findViewById(R.id.detial_layout_like).performClick();
        // The label changes before the server answers, so it is checked without waiting.
        assertEquals("点赞(" + (before + 1) + ")", likes.getText().toString());
        untilServer(() -> topic("bbsindex", 0).getIntValue("liked") == 1);
        // The same account liking again takes its like back.
        activity.findViewById(R.id.detial_layout_like).performClick();
        assertEquals("点赞(" + before + ")", likes.getText().toString());
        untilServer(() -> topic("bbsindex", 0).getIntValue("liked") == 0 && topic("bbsindex", 0).getIntValue("likeCount") == before);
    }

    @Test
    public void publishingNeedsTextAndACategoryUploadsThePicturesAndPutsTheTopicFirstInItsCategory() throws Exception {
        // The category tags come from the server, and all six must be in place before one can be
        // picked.
        PubThingsActivity activity = Robolectric.buildActivity(PubThingsActivity.class).setup().get();
        TagView tags = activity.findViewById(R.id.pubth_tagview);
        TestSupport.waitFor(() -> tags.getTags().size() == 6);
        View publish = activity.getHeadbar().findViewById(R.id.myt_right_tv);
        // Publish sits in the head bar. With no text, the first warning shows.
        publish.performClick();
        assertEquals("还没有输入你的想法", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.pubth_edit)).setText("科目二一把过，分享下经验");
        publish.performClick();
        // Text alone is not enough: with no category chosen, a second warning shows.
        assertEquals("还未选择话题", ShadowToast.getTextOfLatestToast());
        // The second tag. The server checks below read category "2", where the topic must land.
        tags.getChildAt(1).performClick();

        // The add cell offers the album, which is told how many pictures still fit.
        GridView grid = activity.findViewById(R.id.pubth_picgrid);
        // Cell 0 of the picture grid is the add cell, and tapping it opens the picture source
        // sheet.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image).performClick();
        report(activity, "从相册中选择");
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        // No pictures are chosen yet, so the album is told that 9 still fit.
        assertEquals(9, album.getIntExtra(BSConstants.getInstance().ALeftCount, 0));
        // Writes a 40 by 30 PNG into the temporary folder, so the upload has a real image file.
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's selection lives in a static list, so it is cleared first to drop any earlier
        // paths. The event then has the publish screen take the list in.
        MyAdapter.mSelectedImage.clear();
        MyAdapter.mSelectedImage.add(photo.getPath());
        BusProvider.getInstance().post(new PubThingPicDoneEvent());
        // The grid now has two cells.
        assertEquals(2, grid.getAdapter().getCount());

        publish.performClick();
        // The wait lasts until a dialog with a message view is showing, since publishing involves
        // an upload and a request first.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tips_message) != null);
        assertEquals("您的话题已经发布成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_message)).getText().toString());
        JSONObject mine = topic("bbstopicList", 0, "category", "2");
        assertEquals("科目二一把过，分享下经验", mine.getString("content"));
        assertEquals("李明", mine.getString("name"));
        // The stored picture must be a single uploaded path: under /files/ and with no '|' in it.
        String picture = mine.getString("picture");
        assertTrue(picture.startsWith("/files/") && !picture.contains("|"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCircleCategoryActivity.class)
                .putExtra("CateName", "科目二").putExtra("CateID", "2");
        // A new category screen loads from the server: the 6 earlier topics plus the new one make
        // 7, with the new one at the top.
        ExamCircleCategoryActivity category = Robolectric.buildActivity(ExamCircleCategoryActivity.class, intent).setup().get();
        ListView lv = list(category, R.id.cag_default_lv);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 7);
        assertEquals("科目二一把过，分享下经验", text(lv.getAdapter().getView(0, null, lv), R.id.ecircle_item_content));
    }
}
