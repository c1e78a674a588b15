/*
 * Runs the subject-four theory screens on the database that is set up before each test. Every mode
 * is reached through the tiles of the subject-four tab, so each screen starts from the intent the
 * tab sends. The helpers answer a question by clicking options by position and, for multiple
 * choice, pressing submit; right() and wrong() build option strings from the stored real answer.
 * The tests check page counters, the answer and collection columns through SQL counts, the exam
 * record tables and the pager's moves. idle() calls give delayed steps time to run.
 */
package com.norlano.updriving.activity.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroycommon.TheroyChapterSelectActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckRecordActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckResultActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourChapterActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourCheckRecordDetialActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourConundrumActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourEasyWrongActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourExamWrongActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourMyCollectionActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourMyWrongProblemActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourOrderActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourRandomActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourSimulationSelectActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourTrulySimulationActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourUnCheckSimulationActivity;
import com.norlano.updriving.db.CheckRecordDB;
import com.norlano.updriving.db.RecordTheroyFourDB;
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.TheroyFourDB;
import com.norlano.updriving.db.entity.TheroyFour;
import com.norlano.updriving.entity.student.ExamResult;
import com.norlano.updriving.fragment.student.TheroyFourFragment;
import com.norlano.updriving.fragment.student.theroyfour.TFourExamWrongAnswerFragment;
import com.norlano.updriving.fragment.student.theroyfour.TFourMyCollectionAnswerFragment;
import com.norlano.updriving.fragment.student.theroyfour.TFourOrderAnswerFragment;
import com.norlano.updriving.fragment.student.theroyfour.TFourRecordAnswerFragment;
import com.norlano.updriving.fragment.student.theroyfour.tFourTrulyExamFragment;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.norlano.updriving.TestSupport.text;
import static com.norlano.updriving.TestSupport.idle;
import static com.norlano.updriving.TestSupport.follow;
import static com.norlano.updriving.activity.student.TheroyTestSupport.count;
import static com.norlano.updriving.activity.student.TheroyTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subject-four theory screens on the shipped question bank, reached through the theory stage screen. */
@RunWith(RobolectricTestRunner.class)
public class TheroyFourTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The database is set up before every test, because each test reads and writes answers,
        // collection marks and exam records in it.
        DbSetting.createDataBase(ctx);
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is ready for clicks.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The subject-four tab of the theory stage screen, as the user opens it. */
    private static TheroyFourFragment subjectFour() {
        TheroyStageActivity stage = start(TheroyStageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TheroyStageActivity.class)).get();
        // The indicator's first child holds the tab views. Clicking index 3 selects the
        // subject-four tab, and the loop then looks for its fragment among those the stage
        // activity holds.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) stage.findViewById(R.id.theroy_indicator)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        // A short idle lets the tab switch settle before the fragments are searched.
        idle(10);
        for (Fragment f : stage.getSupportFragmentManager().getFragments()) {
            if (f instanceof TheroyFourFragment) {
                return (TheroyFourFragment) f;
            }
        }
        throw new AssertionError("no subject-four tab");
    }

    /**
     * Clicks a tile in the tab's view and returns the intent the host activity started, or null if
     * the click started nothing.
     */
    private static Intent tap(TheroyFourFragment tiles, int id) {
        tiles.getContentView().findViewById(id).performClick();
        return shadowOf(tiles.getActivity()).getNextStartedActivity();
    }

    private static void pick(Fragment page, int option) {
        ListView lv = page.getView().findViewById(R.id.th_theroy_lv);
        // performItemClick with the position as the id calls the list's item-click listener for
        // that 0-based option.
        lv.performItemClick(null, option, option);
    }

    /** Picks the given options (1-based digits, in this order) and, for a multiple choice, submits. */
    private static void answer(Fragment page, TheroyFour q, String options) {
        for (char c : options.toCharArray()) {
            // Subtracting '1' turns digit 1 into position 0, so "13" picks positions 0 and 2.
            pick(page, c - '1');
        }
        // Only answer type 2, multiple choice, gets the submit press; for other types the option
        // click alone decides.
        if (q.getAnswerType() == 2) {
            page.getView().findViewById(R.id.th_theroy_mulbtn).performClick();
        }
    }

    private static String right(TheroyFour q) {
        // Commas between options are dropped, so "1,3" becomes "13" and each digit is one option.
        return q.getRealAnswer().replace(",", "");
    }

    private static String wrong(TheroyFour q) {
        if (q.getAnswerType() != 2) {
            // For every type but 2, the wrong answer is option 2 when the right one is 1, and
            // option 1 otherwise.
            return right(q).equals("1") ? "2" : "1";
        }
        // every right option but the last, plus the first wrong one if there is one
        String all = right(q);
        // For a right answer of "13", option 2 is the first one missing, so "132" is returned. For
        // "1234" nothing is missing, and "123" is returned instead.
        for (char c = '1'; c <= '4'; c++) {
            if (all.indexOf(c) < 0) {
                return all + c;
            }
        }
        return all.substring(0, all.length() - 1);
    }

    @Test
    public void practiseInEveryModeWithVideoAndMultipleChoice() throws Exception {
        TheroyFourFragment tiles = subjectFour();
        int[] ids = {R.id.lay_theroyf_order, R.id.lay_theroyf_random, R.id.lay_theroyf_chapter,
                R.id.lay_theroyf_drum, R.id.lay_theroyf_wrong, R.id.lay_theroyf_mywrong, R.id.lay_theroyf_mycollect};
        Class<?>[] modes = {TheroyFourOrderActivity.class, TheroyFourRandomActivity.class,
                TheroyChapterSelectActivity.class, TheroyFourConundrumActivity.class, TheroyFourEasyWrongActivity.class,
                TheroyFourMyWrongProblemActivity.class, TheroyFourMyCollectionActivity.class};
        Intent[] opened = new Intent[ids.length];
        // Tiles and expected classes are paired by index, and opened keeps each intent so that the
        // screens below start from exactly the intents the tab sent.
        for (int i = 0; i < ids.length; i++) {
            opened[i] = tap(tiles, ids[i]);
            assertEquals(modes[i].getName(), opened[i].getComponent().getClassName());
        }
        // total is the size of the question bank, the denominator that the order and random
        // screens show.
        int total = TheroyFourDB.getInstance().getTotalCout(ctx);
        assertTrue(total >= 100);

        // In order: question 1 is a video question, played from its placeholder in res/raw.
        TheroyFourOrderActivity order = start(TheroyFourOrderActivity.class, opened[0]).get();
        assertEquals("1/" + total, text(order, R.id.list_order_look));
        TheroyFour q1 = TempTheroyFourDB.getInstance().getQuestion(ctx, 1);
        // Question 1 has answer type 3, the type the test treats as a video question.
        assertEquals(3, q1.getAnswerType());
        Fragment first = page(order, TFourOrderAnswerFragment.class, 1);
        // The video view is checked after more than a second of idle, which allows for it to be
        // shown after a delay.
        idle(1100);
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.th_theroy_video).getVisibility());
        // The expected URI is built from the package name and the raw resource id, so it stays
        // right if the id of R.raw.video_overtake changes.
        assertEquals("android.resource://com.norlano.updriving/" + R.raw.video_overtake,
                shadowOf((android.widget.VideoView) first.getView().findViewById(R.id.th_theroy_video)).getVideoURIString());
        // A right answer moves on by itself, a wrong one shows the analysis.
        answer(first, q1, right(q1));
        idle(600);
        // Pager items are 0-based, so item 1 means the right answer moved on to the second
        // question.
        assertEquals(1, order.pager.getCurrentItem());
        Fragment second = page(order, TFourOrderAnswerFragment.class, 2);
        answer(second, TempTheroyFourDB.getInstance().getQuestion(ctx, 2),
                wrong(TempTheroyFourDB.getInstance().getQuestion(ctx, 2)));
        // The wrong answer leaves the pager on the same page and makes the analysis layout
        // visible.
        assertEquals(View.VISIBLE, second.getView().findViewById(R.id.th_theroy_aslaout).getVisibility());
        ((CheckBox) order.findViewById(R.id.do_order_collection)).performClick();

        // A multiple choice: options are picked, then handed in with the button.
        order.pager.setCurrentItem(7);
        idle(10);
        TheroyFour multi = TempTheroyFourDB.getInstance().getQuestion(ctx, 8);
        assertEquals(2, multi.getAnswerType());
        Fragment eighth = page(order, TFourOrderAnswerFragment.class, 8);
        assertEquals("多选", ((TextView) eighth.getView().findViewById(R.id.th_theroy_type)).getText().toString());
        answer(eighth, multi, right(multi));
        idle(600);
        // A right multiple choice moves on in the same way as a single choice: from item 7 to item
        // 8 after the idle.
        assertEquals(8, order.pager.getCurrentItem());

        order.findViewById(R.id.list_order_look).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // So far questions 1 and 8 are right and question 2 is wrong. The popup shows these
        // counts, and the SQL checks find the same counts in the TheroyFour table.
        assertEquals("2", ((TextView) pop.getContentView().findViewById(R.id.pop_stageone_answerright)).getText());
        assertEquals("1", ((TextView) pop.getContentView().findViewById(R.id.pop_stageone_answerwrong)).getText());
        assertEquals(2, count("SELECT COUNT(*) FROM TheroyFour WHERE AnswerCorrect = 1"));
        // The wrong question 2 is also the collected one, because the collection box was clicked
        // while its page was shown.
        assertEquals(1, count("SELECT COUNT(*) FROM TheroyFour WHERE AnswerCorrect = 2 AND CollectTag = 1"));

        assertEquals("1/" + total, text(start(TheroyFourRandomActivity.class, opened[1]).get(), R.id.list_random_look));
        // The difficult and easy-wrong modes each show 100 questions, not the whole bank.
        assertEquals("1/100", text(start(TheroyFourConundrumActivity.class, opened[3]).get(), R.id.list_drum_look));
        assertEquals("1/100", text(start(TheroyFourEasyWrongActivity.class, opened[4]).get(), R.id.list_ewrong_look));

        // By chapter: seven chapters, the chosen one's questions only.
        TheroyChapterSelectActivity chapters = start(TheroyChapterSelectActivity.class, opened[2]).get();
        ListView chapterList = chapters.findViewById(R.id.thoroy_chapter_lv);
        assertEquals(7, chapterList.getAdapter().getCount());
        // The third row's layout is clicked, and the test expects the chapter with ChapterID 3 to
        // open, as the SQL count below assumes.
        chapterList.getAdapter().getView(2, null, chapterList).findViewById(R.id.item_thchapter_layout).performClick();
        TheroyFourChapterActivity chapter = follow(chapters, TheroyFourChapterActivity.class);
        int inChapter = count("SELECT COUNT(*) FROM TheroyFour WHERE ChapterID = 3");
        // The chapter must hold some of the questions but not all of them, or the counter could
        // not tell a chapter from the whole bank.
        assertTrue(inChapter > 0 && inChapter < total);
        assertEquals("1/" + inChapter, text(chapter, R.id.list_chapter_look));

        // My wrong questions and my collection hold the question answered wrong and collected.
        assertEquals("1/1", text(start(TheroyFourMyWrongProblemActivity.class, opened[5]).get(), R.id.list_mywrong_look));
        TheroyFourMyCollectionActivity collection = start(TheroyFourMyCollectionActivity.class, opened[6]).get();
        assertEquals("1/1", text(collection, R.id.list_mycollect_look));
        CheckBox collected = collection.findViewById(R.id.do_mycollect_collection);
        assertTrue(collected.isChecked());
        // The first tap on a page that opened collected takes the collection back.
        collected.performClick();
        // No row is collected any more, so the collection that was taken back was the only one.
        assertEquals(0, count("SELECT COUNT(*) FROM TheroyFour WHERE CollectTag = 1"));
        TheroyFourMyCollectionActivity empty = start(TheroyFourMyCollectionActivity.class, opened[6]).get();
        // Reopened with nothing collected, the collection screen hides its title layout as
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.layout_title_mycollect).getVisibility());
    }

    @Test
    public void multipleChoiceIsRightOnlyWithEveryRightOptionAndNoOther() throws Exception {
        TheroyFourOrderActivity order = start(TheroyFourOrderActivity.class,
                tap(subjectFour(), R.id.lay_theroyf_order)).get();
        // The ids of the first three multiple-choice questions are gathered in bank order. The
        // loop runs until it has found three, so the bank must hold at least that many.
        int[] multis = new int[3];
        for (int id = 1, n = 0; n < multis.length; id++) {
            if (TempTheroyFourDB.getInstance().getQuestion(ctx, id).getAnswerType() == 2) {
                multis[n++] = id;
            }
        }
        // One option alone is not handed in.
        order.pager.setCurrentItem(multis[0] - 1);
        idle(10);
        Fragment page = page(order, TFourOrderAnswerFragment.class, multis[0]);
        TheroyFour q = TempTheroyFourDB.getInstance().getQuestion(ctx, multis[0]);
        // A single right option is refused by the submit press with a toast, and the submit button
        // stays visible.
        answer(page, q, right(q).substring(0, 1));
        assertEquals("请选择至少两个答案", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.th_theroy_mulbtn).getVisibility());
        // Tapping it again takes it back; then nothing is chosen.
        answer(page, q, right(q).substring(0, 1));
        assertEquals("未选择答案", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TempTheroyFourDB.getInstance().getQuestion(ctx, multis[0]).getNowCorrect());

        // Every right option, in any order: right.
        String reversed = new StringBuilder(right(q)).reverse().toString();
        answer(page, q, reversed);
        assertEquals(1, TempTheroyFourDB.getInstance().getQuestion(ctx, multis[0]).getNowCorrect());
        // The move after the right answer is allowed to run before the pager is set by hand.
        idle(600);

        // Every right option and one more, or a right one missing: wrong.
        for (int i = 1; i < 3; i++) {
            order.pager.setCurrentItem(multis[i] - 1);
            idle(10);
            q = TempTheroyFourDB.getInstance().getQuestion(ctx, multis[i]);
            // For the second question, wrong() adds a missing option or drops the last right one.
            // For the third, the first right option is dropped.
            String chosen = i == 1 ? wrong(q) : right(q).substring(1);
            // Dropping an option can leave a single pick, which would be refused instead of marked
            // wrong. In that case 3 is added, or 4 if 3 is already right: for "13" this gives
            // "34".
            if (chosen.length() < 2) {
                chosen = right(q).substring(1) + (right(q).contains("3") ? "4" : "3");
            }
            page = page(order, TFourOrderAnswerFragment.class, multis[i]);
            answer(page, q, chosen);
            // The chosen string is the assertion message, so a failure shows which options were
            // picked.
            assertEquals(chosen, 2, TempTheroyFourDB.getInstance().getQuestion(ctx, multis[i]).getNowCorrect());
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.th_theroy_aslaout).getVisibility());
            // Once a multiple choice is marked, its submit button is GONE and the analysis is
            // shown.
            assertEquals(View.GONE, page.getView().findViewById(R.id.th_theroy_mulbtn).getVisibility());
        }
        // The results also reach the AnswerCorrect column of the bank table: one right and two
        // wrong.
        assertEquals(1, count("SELECT COUNT(*) FROM TheroyFour WHERE AnswerCorrect = 1"));
        assertEquals(2, count("SELECT COUNT(*) FROM TheroyFour WHERE AnswerCorrect = 2"));
    }

    /** Answers question 1 right and question 2 wrong in a full mock exam, then hands it in. */
    private Intent handInTrulyExam(TheroyFourTrulySimulationActivity exam) throws Exception {
        TheroyFour q1 = TempTheroyFourDB.getInstance().getQuestion(ctx, 1);
        answer(page(exam, tFourTrulyExamFragment.class, 1), q1, right(q1));
        idle(600);
        assertEquals(1, exam.pager.getCurrentItem());
        TheroyFour q2 = TempTheroyFourDB.getInstance().getQuestion(ctx, 2);
        answer(page(exam, tFourTrulyExamFragment.class, 2), q2, wrong(q2));
        // The 65000 of idle is what the exam clock shows as 01:05 in the result's time.
        idle(65000);
        exam.findViewById(R.id.show_trulycheck_handin).performClick();
        // The hand-in asks for confirmation first, and its positive button submits and starts the
        // result screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        Intent result = shadowOf(exam).getNextStartedActivity();
        assertEquals(TheroyCheckResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void mockExamIsScoredTwoPointsAQuestionSavedAndRetaken() throws Exception {
        TheroyFourSimulationSelectActivity select = start(TheroyFourSimulationSelectActivity.class,
                tap(subjectFour(), R.id.lay_theroyf_simulation)).get();
        // The full mock exam's intent is taken from the select screen and started by hand.
        select.findViewById(R.id.theroy_simulation_truly).performClick();
        ActivityController<TheroyFourTrulySimulationActivity> exam =
                start(TheroyFourTrulySimulationActivity.class, shadowOf(select).getNextStartedActivity());
        // The full mock exam has 50 questions.
        assertEquals("1/50", text(exam.get(), R.id.list_trulycheck_look));
        Intent resultIntent = handInTrulyExam(exam.get());
        // The exam is paused and stopped, not destroyed, so the retake below can restart it.
        exam.pause().stop();

        ExamResult result = (ExamResult) resultIntent.getSerializableExtra("ExamResult");
        // One right answer at two points gives 2; the wrong answer and the 48 unanswered ones add
        // nothing.
        assertEquals(2, result.getPoint());
        assertEquals("01:05", result.getTime());
        TheroyCheckResultActivity screen = start(TheroyCheckResultActivity.class, resultIntent).get();
        assertEquals("2", text(screen, R.id.exam_result_point));
        assertEquals(1, CheckRecordDB.getInstance().getRecordList(ctx, 1).size());
        assertEquals(0, CheckRecordDB.getInstance().getRecordList(ctx, 0).size());
        // The record's uid links it to its saved questions: 1 right, 1 wrong and 48 unanswered,
        // which add up to the 50 checked first.
        String uid = CheckRecordDB.getInstance().getRecordList(ctx, 1).get(0).getUid();
        assertEquals(50, RecordTheroyFourDB.getInstance().getTotalCout(ctx, uid));
        assertEquals(1, RecordTheroyFourDB.getInstance().getExamRightAnswerCount(ctx, uid));
        assertEquals(1, RecordTheroyFourDB.getInstance().getExamWrongAnswerCount(ctx, uid));
        assertEquals(48, RecordTheroyFourDB.getInstance().getExamUnAnswerCount(ctx, uid));

        screen.findViewById(R.id.exam_result_wrong).performClick();
        // The exam-wrong screen lists only question 2, the one answered wrong.
        assertEquals("1/1", text(follow(screen, TheroyFourExamWrongActivity.class), R.id.list_exwrong_look));

        // Retake: every page starts unanswered, also the one that stayed alive near the hand-in.
        screen.findViewById(R.id.exam_result_reexam).performClick();
        // The retake button finishes the result screen. The exam activity behind it is then
        // brought back with restart and resume.
        assertTrue(screen.isFinishing());
        exam.restart().resume();
        idle(10);
        // After the retake, all 50 temp questions are unanswered again.
        assertEquals(50, TempTheroyFourDB.getInstance().getExamUnAnswerCount(ctx));
        // the clock starts again from 45:00 (it stood at 43:54)
        assertTrue(text(exam.get(), R.id.show_trulycheck_time).compareTo("44:50") > 0);
        Fragment second = page(exam.get(), tFourTrulyExamFragment.class, 2);
        // The second page, which was answered wrong before the retake, has its analysis hidden
        // again.
        assertEquals(View.GONE, second.getView().findViewById(R.id.th_theroy_aslaout).getVisibility());
        TheroyFour q2 = TempTheroyFourDB.getInstance().getQuestion(ctx, 2);
        answer(second, q2, right(q2));
        // Only the new answer counts as right, which shows that the earlier results were cleared.
        assertEquals(1, TempTheroyFourDB.getInstance().getExamRightAnswerCount(ctx));

        // Without checking each answer: questions never practised, no marks while answering.
        select.findViewById(R.id.theroy_simulation_undonefirst).performClick();
        TheroyFourUnCheckSimulationActivity undone = follow(select, TheroyFourUnCheckSimulationActivity.class);
        assertEquals("1/50", text(undone, R.id.list_uncheck_look));
        // In this mode no temp question carries an answer mark while the exam is being answered.
        assertEquals(0, count("SELECT COUNT(*) FROM TempTheroyFour WHERE AnswerCorrect IS NOT NULL AND AnswerCorrect != 0"));
        undone.findViewById(R.id.show_uncheck_handin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        // Handing in without answering scores 0, and a second saved record joins the first.
        assertEquals(0, ((ExamResult) shadowOf(undone).getNextStartedActivity().getSerializableExtra("ExamResult")).getPoint());
        assertEquals(2, CheckRecordDB.getInstance().getRecordList(ctx, 1).size());
    }

    @Test
    public void savedExamIsListedAndWalkedThrough() throws Exception {
        // The tab is opened before the exam, so its record tile can be tapped once the exam has
        // been saved.
        TheroyFourFragment tiles = subjectFour();
        TheroyFourTrulySimulationActivity exam = start(TheroyFourTrulySimulationActivity.class,
                new Intent(ctx, TheroyFourTrulySimulationActivity.class)).get();
        handInTrulyExam(exam);
        String uid = CheckRecordDB.getInstance().getRecordList(ctx, 1).get(0).getUid();

        TheroyCheckRecordActivity list = start(TheroyCheckRecordActivity.class, tap(tiles, R.id.lay_theroyf_record)).get();
        ListView lv = list.findViewById(R.id.tocheck_record_lv);
        assertEquals(1, lv.getAdapter().getCount());
        // The record row shows the score: 2 points for the one right answer.
        assertEquals("2分", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.crecord_item_point)).getText());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.crecord_item_layout).performClick();
        TheroyFourCheckRecordDetialActivity detail = follow(list, TheroyFourCheckRecordDetialActivity.class);
        assertEquals("1/50", text(detail, R.id.list_crdetial_look));
        // Record questions are indexed from 0 here, while the temp table is read by id from 1.
        TheroyFour first = RecordTheroyFourDB.getInstance().getQuestion(ctx, uid, 0);
        TextView subject = page(detail, TFourRecordAnswerFragment.class, 0).getView().findViewById(R.id.th_theroy_subject);
        // The page's subject text must end with the stored subject; anything in front of it is not
        // checked.
        assertTrue(subject.getText().toString().endsWith(first.getSubject()));

        // Collecting while looking back marks the subject-four question, not a subject-one one.
        ((CheckBox) detail.findViewById(R.id.do_crdetial_collection)).performClick();
        // The collect mark lands on the TheroyFour row with the record question's id, and the
        // TheroyOne table stays untouched.
        assertEquals(1, count("SELECT COUNT(*) FROM TheroyFour WHERE CollectTag = 1 AND id = " + first.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM TheroyOne WHERE CollectTag = 1"));

        // A question left open in the exam can still be answered.
        detail.pager.setCurrentItem(2);
        idle(10);
        TheroyFour third = RecordTheroyFourDB.getInstance().getQuestion(ctx, uid, 2);
        answer(page(detail, TFourRecordAnswerFragment.class, 2), third, right(third));
        idle(600);
        // A right answer while looking back moves the pager from 2 to 3 and raises the record's
        // right count from 1 to 2.
        assertEquals(3, detail.pager.getCurrentItem());
        assertEquals(2, RecordTheroyFourDB.getInstance().getExamRightAnswerCount(ctx, uid));
    }

    @Test
    public void leavingTheCollectionRightAfterARightAnswerIsSafe() throws Exception {
        // Questions 2 and 3 are collected directly in SQL, so the collection holds two questions.
        DbSetting.getDB(ctx).execNonQuery(new SqlInfo("update TheroyFour SET CollectTag = 1 where id in (2, 3);"));
        ActivityController<TheroyFourMyCollectionActivity> collection =
                start(TheroyFourMyCollectionActivity.class, tap(subjectFour(), R.id.lay_theroyf_mycollect));
        assertEquals("1/2", text(collection.get(), R.id.list_mycollect_look));
        // The collection's first page reads question 1 of the temp table, which is filled from the
        // collected rows.
        TheroyFour q = TempTheroyFourDB.getInstance().getQuestion(ctx, 1);
        answer(page(collection.get(), TFourMyCollectionAnswerFragment.class, 1), q, right(q));
        // the right answer moves on after half a second; the screen is left before that
        collection.pause().stop().destroy();
        idle(600);
    }

    @Test
    public void savedExamStartingWithAVideoQuestionShowsTheVideo() throws Exception {
        // every question but the first was practised, so the unanswered-first exam starts with it
        DbSetting.getDB(ctx).execNonQuery(new SqlInfo("update TheroyFour SET AnswerCorrect = 1 where id != 1;"));
        TheroyFourUnCheckSimulationActivity exam = start(TheroyFourUnCheckSimulationActivity.class,
                new Intent(ctx, TheroyFourUnCheckSimulationActivity.class)).get();
        // Handing in at once saves a record whose first question is the unanswered question 1.
        exam.findViewById(R.id.show_uncheck_handin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        String uid = CheckRecordDB.getInstance().getRecordList(ctx, 1).get(0).getUid();
        // Answer type 3 shows that the saved record opens with the video question.
        assertEquals(3, RecordTheroyFourDB.getInstance().getQuestion(ctx, uid, 0).getAnswerType());

        TheroyFourCheckRecordDetialActivity detail = start(TheroyFourCheckRecordDetialActivity.class,
                new Intent(ctx, TheroyFourCheckRecordDetialActivity.class).putExtra("RecordId", uid)).get();
        // As on the order screen, the page is checked after more than a second of idle.
        idle(1100);
        assertEquals(View.VISIBLE, page(detail, TFourRecordAnswerFragment.class, 0).getView()
                .findViewById(R.id.th_theroy_video).getVisibility());
    }

    @Test
    public void examMistakesStartingWithAVideoQuestionShowTheVideo() throws Exception {
        // The temp table is reset and then filled by insertOrderCheckData before two of its rows
        // are marked.
        TempTheroyFourDB.getInstance().resetTempTable(ctx);
        TempTheroyFourDB.getInstance().insertOrderCheckData(ctx);
        // two video questions answered wrong; neither is question 1
        DbSetting.getDB(ctx).execNonQuery(new SqlInfo("update TempTheroyFour SET NowCorrect = 2,"
                + " NowAnswer = (CASE WHEN RealAnswer = '1' THEN '2' ELSE '1' END) where id in (16, 31);"));
        // NowCorrect 2, together with a NowAnswer different from RealAnswer, makes rows 16 and 31
        // exam mistakes, so the screen counts 1/2.
        TheroyFourExamWrongActivity wrong = start(TheroyFourExamWrongActivity.class,
                new Intent(ctx, TheroyFourExamWrongActivity.class)).get();
        idle(1100);
        assertEquals("1/2", text(wrong, R.id.list_exwrong_look));
        // The page is looked up by question id 16, the first mistake, and its video view must be
        // visible.
        assertEquals(View.VISIBLE, page(wrong, TFourExamWrongAnswerFragment.class, 16).getView()
                .findViewById(R.id.th_theroy_video).getVisibility());
    }
}
