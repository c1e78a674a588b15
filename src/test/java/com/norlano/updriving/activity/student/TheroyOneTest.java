/*
 * Robolectric tests that drive the subject-one theory screens against the question database that
 * setUp copies in before each test. Each test builds activities through start, and reads the
 * intent each click produces with shadowOf(...).getNextStartedActivity(). It then starts or
 * follows that intent, so one screen's output becomes the next screen's input. The database
 * singletons (TheroyOneDB, TempTheroyOneDB, RecordTheroyOneDB, CheckRecordDB) carry answers,
 * collections and exam records from one screen to the next within a test. The helpers right and
 * wrong turn a stored answer into an answer-list position for choose.
 */
package com.norlano.updriving.activity.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroycommon.AnswerSkillActivity;
import com.norlano.updriving.activity.student.theroycommon.CheckRankActivity;
import com.norlano.updriving.activity.student.theroycommon.ExamPointActivity;
import com.norlano.updriving.activity.student.theroycommon.TextReadingActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyChapterSelectActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckRecordActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckResultActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneChapterActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneCheckRecordDetialActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneConundrumActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneEasyWrongActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneExamWrongActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneMyCollectionActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneMyWrongProblemActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneOrderActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneRandomActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneSimulationSelectActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneTrulySimulationActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneUnCheckSimulationActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.CheckRecordDB;
import com.norlano.updriving.db.RecordTheroyOneDB;
import com.norlano.updriving.db.TempTheroyOneDB;
import com.norlano.updriving.db.TheroyOneDB;
import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.db.entity.TheroyOne;
import com.norlano.updriving.entity.student.ExamResult;
import com.norlano.updriving.entity.student.TextFocusEntity;
import com.norlano.updriving.fragment.student.TheroyOneFragment;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.DbSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.norlano.updriving.TestSupport.text;
import static com.norlano.updriving.TestSupport.idle;
import static com.norlano.updriving.TestSupport.follow;
import static com.norlano.updriving.activity.student.TheroyTestSupport.count;
import static com.norlano.updriving.activity.student.TheroyTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subject-one theory screens on the shipped question bank. */
@RunWith(RobolectricTestRunner.class)
public class TheroyOneTest {

    /** Stands in for the subject page that holds TheroyOneFragment. */
    public static class Host extends BaseActivity {
        /**
         * Any existing layout will do here: the fragment under test is added to
         * android.R.id.content, not into a view of this layout.
         */
        @Override
        public int getLayoutResource() {
            return R.layout.activity_theroy_check_record;
        }

        /**
         * Left empty so that everything observed on this host comes from the added fragment.
         */
        @Override
        public void initAfter(Bundle savedInstanceState) {
        }
    }

    /**
     * The Robolectric application context, used both to build intents and as the context for every
     * database call.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the counts asserted later, such as exactly one record after one
     * hand-in, start from the database as createDataBase leaves it.
     */
    @Before
    public void setUp() throws Exception {
        // MainActivity places the shipped database at start; the test does the same.
        DbSetting.createDataBase(ctx);
    }

    /**
     * setup() drives the activity through create, start and resume to a visible state. The
     * controller is returned, rather than the activity, so callers can later pause, stop, restart
     * or destroy it.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Adds the StageTheroy extra with value 1 that the record-list and rank screens receive; the
     * rank test then expects the subject-one heading.
     */
    private static Intent stage(Context ctx, Class<?> cls) {
        return new Intent(ctx, cls).putExtra("StageTheroy", 1);
    }

    /**
     * Clicks the answer at list position option (counted from 0) on the given page, passing null
     * as the row view and option as the row id.
     */
    private static void choose(Fragment page, int option) {
        ListView lv = page.getView().findViewById(R.id.th_theroyone_lv);
        lv.performItemClick(null, option, option);
    }

    /**
     * getRealAnswer holds a 1-based option number as text, so "3" gives list position 2; text that
     * is not a number makes parseInt throw NumberFormatException.
     */
    private static int right(TheroyOne q) {
        return Integer.parseInt(q.getRealAnswer()) - 1;
    }

    /**
     * Picks a position that is not the right one: 1 when the right answer sits at 0, otherwise 0.
     * For example, "1" gives right 0 and wrong 1, and "3" gives right 2 and wrong 0.
     */
    private static int wrong(TheroyOne q) {
        return right(q) == 0 ? 1 : 0;
    }

    /**
     * The row is built fresh from the adapter's getView with no recycled view, and the click goes
     * to the inner row layout. The click therefore reaches the listener the adapter binds on that
     * layout, not the ListView's item listener.
     */
    private static void clickRow(Activity a, int listId, int row, int rowLayoutId) {
        ListView lv = a.findViewById(listId);
        lv.getAdapter().getView(row, null, lv).findViewById(rowLayoutId).performClick();
    }

    /** Answers question 1 right and question 2 wrong in a full mock exam, then hands it in. */
    private Intent handInTrulyExam(ActivityController<TheroyOneTrulySimulationActivity> exam) throws Exception {
        // The mock exam's pages are TOneTrulyExamFragment instances; page looks one up by index in
        // the activity.
        Class<?> pageClass = com.norlano.updriving.fragment.student.theroyone.TOneTrulyExamFragment.class;
        TheroyOneTrulySimulationActivity a = exam.get();
        choose(page(a, pageClass, 1), right(TempTheroyOneDB.getInstance().getQuestion(ctx, 1)));
        // After a right answer the screen moves on by itself; the 600 ms pause lets that move
        // happen before the pager position is checked.
        idle(600);
        assertEquals(1, a.pager.getCurrentItem());
        choose(page(a, pageClass, 2), wrong(TempTheroyOneDB.getInstance().getQuestion(ctx, 2)));
        // 65000 ms is 65 seconds of exam time, which the mockExam test later expects to see as the
        // "01:05" time in the result.
        idle(65000);
        a.findViewById(R.id.show_trulycheck_handin).performClick();
        // Hand-in asks for confirmation first; pressing the latest dialog's positive button is
        // what starts the result screen whose intent is returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TheroyCheckResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /**
     * Opens all seven practice modes from the fragment's tiles and practises in order. It then
     * checks that the answers, the wrong question and the collected question show up in the other
     * modes.
     */
    @Test
    public void practiseInEveryModeKeepsAnswersWrongsAndCollections() throws Exception {
        Host host = start(Host.class, new Intent(ctx, Host.class)).get();
        TheroyOneFragment tiles = TheroyOneFragment.newInstance();
        // The transaction is committed asynchronously, so idle(10) gives it time to attach the
        // fragment before getContentView is used.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commit();
        idle(10);
        int[] ids = {R.id.lay_dotheroy_order, R.id.lay_dotheroy_random, R.id.lay_dotheroy_chapter,
                R.id.lay_dotheroy_drum, R.id.lay_dotheroy_wrong, R.id.lay_dotheroy_mywrong, R.id.lay_dotheroy_mycollect};
        Class<?>[] modes = {TheroyOneOrderActivity.class, TheroyOneRandomActivity.class,
                TheroyChapterSelectActivity.class, TheroyOneConundrumActivity.class, TheroyOneEasyWrongActivity.class,
                TheroyOneMyWrongProblemActivity.class, TheroyOneMyCollectionActivity.class};
        // getNextStartedActivity removes the intent it returns, so reading it right after each
        // click pairs each tile with its own intent in order.
        Intent[] opened = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            tiles.getContentView().findViewById(ids[i]).performClick();
            opened[i] = shadowOf(host).getNextStartedActivity();
            assertEquals(modes[i].getName(), opened[i].getComponent().getClassName());
        }
        // The total is at least 100, which fits the fixed "1/100" counters asserted below for the
        // lists opened from opened[3] and opened[4].
        int total = TheroyOneDB.getInstance().getTotalCout(ctx);
        assertTrue(total >= 100);

        // In order: a right answer moves on by itself, a wrong one shows the analysis.
        TheroyOneOrderActivity order = start(TheroyOneOrderActivity.class, opened[0]).get();
        // The counter reads current position over list size; with 120 questions it would read
        // "1/120".
        assertEquals("1/" + total, text(order, R.id.list_order_look));
        Class<?> orderPage = com.norlano.updriving.fragment.student.theroyone.TOneOrderAnswerFragment.class;
        choose(page(order, orderPage, 1), right(TempTheroyOneDB.getInstance().getQuestion(ctx, 1)));
        idle(600);
        // A wrong answer does not move the pager: it stays on item 1 while the analysis layout
        // becomes visible.
        assertEquals(1, order.pager.getCurrentItem());
        Fragment second = page(order, orderPage, 2);
        TheroyOne q2 = TempTheroyOneDB.getInstance().getQuestion(ctx, 2);
        choose(second, wrong(q2));
        assertEquals(View.VISIBLE, second.getView().findViewById(R.id.th_theroyone_aslaout).getVisibility());
        assertEquals(1, order.pager.getCurrentItem());
        ((CheckBox) order.findViewById(R.id.do_order_collection)).performClick();
        order.findViewById(R.id.list_order_look).performClick();
        // Clicking the counter opens a popup with right, wrong and unanswered counts; it shows 1,
        // 1 and total - 2, and TheroyOneDB reports the same numbers.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("1", ((TextView) pop.getContentView().findViewById(R.id.pop_stageone_answerright)).getText());
        assertEquals("1", ((TextView) pop.getContentView().findViewById(R.id.pop_stageone_answerwrong)).getText());
        assertEquals("" + (total - 2), ((TextView) pop.getContentView().findViewById(R.id.pop_stageone_unanswer)).getText());
        assertEquals(1, TheroyOneDB.getInstance().getRightAnswerCount(ctx));
        assertEquals(1, TheroyOneDB.getInstance().getWrongAnswerCount(ctx));
        assertEquals(total - 2, TheroyOneDB.getInstance().getUnAnswerCount(ctx));

        // Random practice covers the whole bank, while the lists opened from opened[3] and
        // opened[4] hold 100 questions each.
        assertEquals("1/" + total, text(start(TheroyOneRandomActivity.class, opened[1]).get(), R.id.list_random_look));
        assertEquals("1/100", text(start(TheroyOneConundrumActivity.class, opened[3]).get(), R.id.list_drum_look));
        assertEquals("1/100", text(start(TheroyOneEasyWrongActivity.class, opened[4]).get(), R.id.list_easyw_look));

        // By chapter: the chosen chapter's questions only.
        TheroyChapterSelectActivity chapters = start(TheroyChapterSelectActivity.class, opened[2]).get();
        // Four chapters are listed. Clicking row 1 opens the chapter whose questions match
        // ChapterID = 2 in the raw count.
        assertEquals(4, ((ListView) chapters.findViewById(R.id.thoroy_chapter_lv)).getAdapter().getCount());
        clickRow(chapters, R.id.thoroy_chapter_lv, 1, R.id.item_thchapter_layout);
        TheroyOneChapterActivity chapter = follow(chapters, TheroyOneChapterActivity.class);
        int inChapter = count("SELECT COUNT(*) FROM TheroyOne WHERE ChapterID = 2");
        // Checks that the chapter filter actually narrows the bank: the count must be positive and
        // below the total.
        assertTrue(inChapter > 0 && inChapter < total);
        assertEquals("1/" + inChapter, text(chapter, R.id.list_chapter_look));

        // My wrong questions and my collection show what the practice left.
        TheroyOneMyWrongProblemActivity mywrong = start(TheroyOneMyWrongProblemActivity.class, opened[5]).get();
        // "1/1" here holds the single wrong answer, q2, from the order practice.
        assertEquals("1/1", text(mywrong, R.id.list_mywrong_look));
        TheroyOneMyCollectionActivity collection = start(TheroyOneMyCollectionActivity.class, opened[6]).get();
        assertEquals("1/1", text(collection, R.id.list_mycollect_look));
        TextView subject = page(collection,
                com.norlano.updriving.fragment.student.theroyone.TOneMyCollecttionAnswerFragment.class, 1)
                .getView().findViewById(R.id.th_theroyone_subject);
        // endsWith is used because the shown subject text may carry something in front of the
        // stored subject.
        assertTrue(subject.getText().toString().endsWith(q2.getSubject()));
        CheckBox collected = collection.findViewById(R.id.do_mycollect_collection);
        assertTrue(collected.isChecked());
        // Unchecking removes the question. The checkbox label switches back to the text asserted
        // next, and a newly started collection screen has its title layout INVISIBLE because
        // nothing is left.
        collected.performClick();
        assertEquals("收藏", collected.getText().toString());
        TheroyOneMyCollectionActivity empty = start(TheroyOneMyCollectionActivity.class, opened[6]).get();
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.layout_title_mycollect).getVisibility());
    }

    /**
     * Takes a full mock exam, checks its score, time and saved record, reviews its wrong answers,
     * and retakes it twice. It then takes the unanswered-first exam, leaving three records in all.
     */
    @Test
    public void mockExamIsScoredSavedAndRetaken() throws Exception {
        TheroyOneSimulationSelectActivity select = start(TheroyOneSimulationSelectActivity.class,
                new Intent(ctx, TheroyOneSimulationSelectActivity.class)).get();
        select.findViewById(R.id.theroy_simulation_truly).performClick();
        ActivityController<TheroyOneTrulySimulationActivity> exam =
                start(TheroyOneTrulySimulationActivity.class, shadowOf(select).getNextStartedActivity());
        // The mock exam holds 100 questions.
        assertEquals("1/100", text(exam.get(), R.id.list_trulycheck_look));
        Intent resultIntent = handInTrulyExam(exam);
        // The exam is paused and stopped rather than destroyed, so that restart() can bring it
        // back for the retake further down.
        exam.pause().stop();

        ExamResult result = (ExamResult) resultIntent.getSerializableExtra("ExamResult");
        // One right answer gives a point of 1, and the 65000 ms spent gives "01:05".
        assertEquals(1, result.getPoint());
        assertEquals("01:05", result.getTime());
        TheroyCheckResultActivity screen = start(TheroyCheckResultActivity.class, resultIntent).get();
        assertEquals("1", text(screen, R.id.exam_result_point));
        // Records of type 0 are read here, the same type the rank test gives its inserted records.
        List<CheckRecord> records = CheckRecordDB.getInstance().getRecordList(ctx, 0);
        assertEquals(1, records.size());
        assertEquals(1, records.get(0).getPoint());
        String uid = records.get(0).getUid();
        // The saved copy keeps all 100 questions: 1 right, 1 wrong and 100 - 2 = 98 unanswered.
        assertEquals(100, RecordTheroyOneDB.getInstance().getTotalCout(ctx, uid));
        assertEquals(1, RecordTheroyOneDB.getInstance().getExamRightAnswerCount(ctx, uid));
        assertEquals(1, RecordTheroyOneDB.getInstance().getExamWrongAnswerCount(ctx, uid));
        assertEquals(98, RecordTheroyOneDB.getInstance().getExamUnAnswerCount(ctx, uid));

        screen.findViewById(R.id.exam_result_wrong).performClick();
        // The exam's wrong-question screen lists just the one question answered wrong.
        assertEquals("1/1", text(follow(screen, TheroyOneExamWrongActivity.class), R.id.list_exwrong_look));

        // Retake: the result screen closes and the exam starts again with no answers.
        screen.findViewById(R.id.exam_result_reexam).performClick();
        assertTrue(screen.isFinishing());
        // restart().resume() brings the stopped exam back to the front. The temporary answers are
        // cleared, giving 0 right and 100 unanswered.
        exam.restart().resume();
        idle(10);
        assertEquals(0, TempTheroyOneDB.getInstance().getExamRightAnswerCount(ctx));
        assertEquals(100, TempTheroyOneDB.getInstance().getExamUnAnswerCount(ctx));
        // the clock starts again from 45:00 (the test's own clock may have moved a second on)
        assertTrue(text(exam.get(), R.id.show_trulycheck_time).compareTo("44:58") > 0);

        // Answer questions 1 to 3, hand in on question 5 and retake: question 3, whose page stayed
        // alive, can be answered again.
        Class<?> pageClass = com.norlano.updriving.fragment.student.theroyone.TOneTrulyExamFragment.class;
        // Questions 1 to 3 are answered wrong, so each of those pages now shows its analysis.
        for (int q = 1; q <= 3; q++) {
            choose(page(exam.get(), pageClass, q), wrong(TempTheroyOneDB.getInstance().getQuestion(ctx, q)));
        }
        exam.get().pager.setCurrentItem(4);
        idle(10);
        exam.get().findViewById(R.id.show_trulycheck_handin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        // This second hand-in saves the second record. The result screen is started and Retake is
        // pressed at once, which clears the exam again.
        start(TheroyCheckResultActivity.class, shadowOf(exam.get()).getNextStartedActivity()).get()
                .findViewById(R.id.exam_result_reexam).performClick();
        idle(10);
        Fragment third = page(exam.get(), pageClass, 3);
        // After the retake the page for question 3 no longer shows the analysis, and a right
        // answer there moves the counts to 1 right and 99 unanswered.
        assertEquals(View.GONE, third.getView().findViewById(R.id.th_theroyone_aslaout).getVisibility());
        choose(third, right(TempTheroyOneDB.getInstance().getQuestion(ctx, 3)));
        assertEquals(1, TempTheroyOneDB.getInstance().getExamRightAnswerCount(ctx));
        assertEquals(99, TempTheroyOneDB.getInstance().getExamUnAnswerCount(ctx));

        // The unanswered-first exam takes questions never practised.
        select.findViewById(R.id.theroy_simulation_undonefirst).performClick();
        TheroyOneUnCheckSimulationActivity undone = follow(select, TheroyOneUnCheckSimulationActivity.class);
        assertEquals("1/100", text(undone, R.id.list_uncheck_look));
        // Queries the temporary table directly: no row may hold a non-null, non-zero AnswerCorrect
        // when this exam begins.
        assertEquals(0, count("SELECT COUNT(*) FROM TempTheroyOne WHERE AnswerCorrect IS NOT NULL AND AnswerCorrect != 0"));
        undone.findViewById(R.id.show_uncheck_handin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        // Handing in with nothing answered scores 0. This is the third hand-in, so three records
        // of type 0 now exist.
        assertEquals(0, ((ExamResult) shadowOf(undone).getNextStartedActivity().getSerializableExtra("ExamResult")).getPoint());
        assertEquals(3, CheckRecordDB.getInstance().getRecordList(ctx, 0).size());
    }

    /**
     * Saves one mock exam, finds it in the record list, opens its detail and answers one question
     * there.
     */
    @Test
    public void savedExamIsListedAndWalkedThrough() throws Exception {
        ActivityController<TheroyOneTrulySimulationActivity> exam = start(TheroyOneTrulySimulationActivity.class,
                new Intent(ctx, TheroyOneTrulySimulationActivity.class));
        handInTrulyExam(exam);
        // setUp ran before this test, so the record just saved is the first and only one of type
        // 0.
        String uid = CheckRecordDB.getInstance().getRecordList(ctx, 0).get(0).getUid();

        TheroyCheckRecordActivity list = start(TheroyCheckRecordActivity.class,
                stage(ctx, TheroyCheckRecordActivity.class)).get();
        ListView lv = list.findViewById(R.id.tocheck_record_lv);
        assertEquals(1, lv.getAdapter().getCount());
        // The row shows the point followed by the suffix asserted here, so a point of 1 reads
        // "1分".
        assertEquals("1分", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.crecord_item_point)).getText());
        clickRow(list, R.id.tocheck_record_lv, 0, R.id.crecord_item_layout);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The detail screen receives the record's uid under the RecordId key and reads its
        // questions from RecordTheroyOneDB by that uid.
        assertEquals(uid, detailIntent.getStringExtra("RecordId"));
        TheroyOneCheckRecordDetialActivity detail = start(TheroyOneCheckRecordDetialActivity.class, detailIntent).get();
        assertEquals("1/100", text(detail, R.id.list_crdetial_look));
        Class<?> recordPage = com.norlano.updriving.fragment.student.theroyone.TOneRecordAnswerFragment.class;
        TextView subject = page(detail, recordPage, 0).getView().findViewById(R.id.th_theroyone_subject);
        // Here the page index and the stored question index both start at 0: page 0 shows question
        // 0 of the saved record.
        assertTrue(subject.getText().toString().endsWith(RecordTheroyOneDB.getInstance().getQuestion(ctx, uid, 0).getSubject()));

        // A question left open in the exam can still be answered while looking back.
        detail.pager.setCurrentItem(2);
        idle(10);
        choose(page(detail, recordPage, 2), right(RecordTheroyOneDB.getInstance().getQuestion(ctx, uid, 2)));
        idle(600);
        // A right answer moves on by itself after the 600 ms pause, and the saved record's right
        // count rises from 1 to 2.
        assertEquals(3, detail.pager.getCurrentItem());
        assertEquals(2, RecordTheroyOneDB.getInstance().getExamRightAnswerCount(ctx, uid));
    }

    /**
     * Inserts three records and checks both rank lists: the higher point comes first, and of two
     * equal points the shorter time comes first.
     */
    @Test
    public void ranksListTheSavedScoresBestFirst() throws Exception {
        // Each pair is {point, milliseconds}: 1500000 ms is 25 minutes, 1800000 ms is 30 and
        // 1200000 ms is 20.
        int[][] scores = {{88, 1500000}, {96, 1800000}, {96, 1200000}};
        for (int[] s : scores) {
            CheckRecord record = new CheckRecord();
            // A uid made of point and time keeps all three apart, for example "r961200000".
            record.setUid("r" + s[0] + s[1]);
            record.setType(0);
            record.setPoint(s[0]);
            record.setCheckDate(System.currentTimeMillis());
            record.setTimeLongConsume(s[1]);
            // Whole minutes only: 1200000 / 60000 = 20 gives "20:00".
            record.setTimeStrConsume((s[1] / 60000) + ":00");
            CheckRecordDB.getInstance().insertRecord(ctx, record);
        }
        CheckRankActivity rank = start(CheckRankActivity.class, stage(ctx, CheckRankActivity.class)).get();
        assertEquals("科目一学霸排名", ((TextView) rank.getHeadbar().findViewById(R.id.myt_center_tv)).getText().toString());
        ListView province = rank.findViewById(R.id.province_rank_lv);
        assertEquals(3, province.getAdapter().getCount());
        View first = province.getAdapter().getView(0, null, province);
        // Of the two 96-point records, the one that took 1200000 ms (20 minutes) is first, and 88
        // is last.
        assertEquals("96分", ((TextView) first.findViewById(R.id.crecord_item_point)).getText());
        assertEquals("用时20:00", ((TextView) first.findViewById(R.id.crecord_item_ctime)).getText());
        assertEquals("88分", ((TextView) province.getAdapter().getView(2, null, province)
                .findViewById(R.id.crecord_item_point)).getText());

        ((RadioButton) rank.findViewById(R.id.stage_one_rank_rb2)).setChecked(true);
        idle(10);
        ListView nation = rank.findViewById(R.id.nationwide_rank_lv);
        assertEquals(3, nation.getAdapter().getCount());
        assertFalse(province.isShown());
    }

    /**
     * For both list screens, every row opens a reading screen. Its header must match the row's
     * title and its text must exceed 50 characters.
     */
    @Test
    public void examPointsAndAnswerTipsOpenTheirTexts() {
        Class<?>[] screens = {ExamPointActivity.class, AnswerSkillActivity.class};
        int[] lists = {R.id.exam_point_lv, R.id.answer_skill_lv};
        for (int s = 0; s < screens.length; s++) {
            // The array is typed Class<?>[], so the cast to Class<Activity> is unchecked.
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = start((Class<Activity>) screens[s], new Intent(ctx, screens[s]));
            Activity list = controller.get();
            int rows = ((ListView) list.findViewById(lists[s])).getAdapter().getCount();
            // Each list must have at least five rows.
            assertTrue(rows >= 5);
            for (int row = 0; row < rows; row++) {
                clickRow(list, lists[s], row, R.id.focus_item_layout);
                Intent intent = shadowOf(list).getNextStartedActivity();
                // The row's TextFocusEntity travels in the intent under the StageOneListData key
                // from BSConstants, and the same intent starts the reading screen.
                TextFocusEntity item = (TextFocusEntity) intent.getSerializableExtra(BSConstants.getInstance().StageOneListData);
                TextReadingActivity reading = start(TextReadingActivity.class, intent).get();
                assertEquals(item.getTitle(), ((TextView) reading.getHeadbar().findViewById(R.id.myt_left_tv)).getText().toString());
                // The asset name is the failure message, so a too-short text points to its asset.
                assertTrue(item.getAssetName(), text(reading, R.id.text_reading_content).length() > 50);
            }
            // Each list screen is destroyed before the next one is started.
            controller.pause().stop().destroy();
        }
    }

    /**
     * The explanation checkbox first shows the analysis. After a wrong answer, which also shows
     * it, a second click must still hide it to GONE.
     */
    @Test
    public void explanationBoxStillHidesTheAnalysisAfterAWrongAnswer() throws Exception {
        TheroyOneOrderActivity order = start(TheroyOneOrderActivity.class, new Intent(ctx, TheroyOneOrderActivity.class)).get();
        Fragment first = page(order, com.norlano.updriving.fragment.student.theroyone.TOneOrderAnswerFragment.class, 1);
        View analysis = first.getView().findViewById(R.id.th_theroyone_aslaout);
        CheckBox explain = order.findViewById(R.id.show_order_detial);
        explain.performClick();
        assertEquals(View.VISIBLE, analysis.getVisibility());
        choose(first, wrong(TempTheroyOneDB.getInstance().getQuestion(ctx, 1)));
        explain.performClick();
        assertEquals(View.GONE, analysis.getVisibility());
    }

    @Test
    public void handInDialogLeftOpenTillTheTimeIsUpStillCloses() throws Exception {
        TheroyOneUnCheckSimulationActivity exam = start(TheroyOneUnCheckSimulationActivity.class,
                new Intent(ctx, TheroyOneUnCheckSimulationActivity.class)).get();
        exam.findViewById(R.id.show_uncheck_handin).performClick();
        Dialog handIn = ShadowDialog.getLatestDialog();
        // 2700000 ms is the 45:00 exam clock, and the extra 1000 ms takes it one second past the
        // end.
        idle(2700000 + 1000);
        // When time runs out a new dialog appears and becomes the latest, while the first hand-in
        // dialog is still held here.
        assertTrue(ShadowDialog.getLatestDialog() != handIn && ShadowDialog.getLatestDialog().isShowing());
        handIn.findViewById(R.id.tips_positive_btn).performClick();
        assertFalse(handIn.isShowing());
    }
}
