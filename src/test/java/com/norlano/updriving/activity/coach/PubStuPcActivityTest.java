/*
 * Exercises the coach's practice-slot schedule, and the student's matching view, against one test
 * server. The helpers switch accounts, wait for the seven-day strip and the chosen day's slots or
 * empty state, and open the publish form from the intent the schedule starts. They also set times
 * on the wheel dialog and swipe a row to reveal its delete menu. The main test publishes a slot as
 * 10002, finds it as 10001, then deletes it as 10002 and checks that both views are empty again.
 * The other tests check the form's and the server's refusals, reopening a time picker after Back,
 * and the booked-students screen with a call.
 */
package com.norlano.updriving.activity.coach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.student.StuPcActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.datepicker.WheelView;
import com.norlano.updriving.view.dialog.CustomTimePickerDialog;
import com.norlano.updriving.view.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.norlano.updriving.TestSupport.open;
import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PubStuPcActivityTest {

    /**
     * Application context, used to build the intent that opens the student's screen.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        new CustomTimePickerDialog().dismiss();
        TestSupport.closeScreens();
    }

    @Before
    public void startServer() {
        TestSupport.server();
    }

    /**
     * Called again in the middle of a test to change the account id stored in preferences.
     */
    static void signIn(String id) {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, id);
    }

    static boolean shown(MultiStateView states, int state) {
        return states.getView(state).getVisibility() == View.VISIBLE;
    }

    /** Waits for the day strip and the day's slots (or the empty state). */
    static void waitLoaded(GridView days, MultiStateView states) {
        // The strip's adapter is null until its data arrives, so it is checked first. A day counts
        // as loaded in either the content or the empty state, because a day may have no slots.
        TestSupport.waitFor(() -> days.getAdapter() != null && (shown(states, MultiStateView.VIEW_STATE_CONTENT) || shown(states, MultiStateView.VIEW_STATE_EMPTY)));
    }

    /** Taps a day of the strip and waits for its slots. */
    static void chooseDay(GridView days, MultiStateView states, int position) {
        // The tap goes to the date text inside the cell, which triggers the cell's own click
        // listener rather than an item click on the grid.
        days.getAdapter().getView(position, null, days).findViewById(R.id.item_stulcap_datetv).performClick();
        waitLoaded(days, states);
    }

    private PubStuPcActivity openCoach() {
        signIn("10002");
        PubStuPcActivity coach = open(PubStuPcActivity.class, null);
        waitLoaded(coach.findViewById(R.id.stulcap_hgv), coach.findViewById(R.id.stulcap_multiStateView));
        return coach;
    }

    private StuLCPubPopActivity openPublish(PubStuPcActivity coach) {
        coach.findViewById(R.id.stulcap_affairs).performClick();
        // The click only queues an intent. The form is opened from that same intent, so any extras
        // the schedule put on it reach the form.
        Intent intent = shadowOf(coach).getNextStartedActivity();
        assertEquals(StuLCPubPopActivity.class.getName(), intent.getComponent().getClassName());
        return open(StuLCPubPopActivity.class, intent);
    }

    /**
     * time must be in HH:mm form: the hour wheel is set to the first two digits and the minute
     * wheel to the last two, so "08:30" sets items 8 and 30.
     */
    private void pickTime(StuLCPubPopActivity pop, int id, String time) {
        pop.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_hour)).setCurrentItem(Integer.parseInt(time.substring(0, 2)));
        ((WheelView) dialog.findViewById(R.id.wheel_min)).setCurrentItem(Integer.parseInt(time.substring(3)));
        dialog.findViewById(R.id.datepicker_confirm_btn).performClick();
        // Confirming writes the picked time back into the field that was clicked, in the same
        // HH:mm form.
        assertEquals(time, text(pop, id));
    }

    /** Swipes a row to the left and taps the menu it shows. */
    private void swipeAndDelete(ListView list, int position) {
        // getChildAt counts only the visible children, so the adapter position is shifted by the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The gesture starts 10 px from the right edge at the row's vertical middle. It moves 40
        // px left every 10 ms for ten steps and lifts 400 px left of the start at 120 ms, a fast
        // horizontal drag.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        // The menu is open once the row has two children and the second child's left edge lies
        // inside the list's width.
        TestSupport.waitFor(() -> ((ViewGroup) row).getChildCount() == 2 && ((ViewGroup) row).getChildAt(1).getLeft() < list.getWidth());
        // The first child of the menu view is its delete item.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
    }

    @Test
    public void publishesASlotOnTheChosenDayThatTheStudentSeesUntilItIsSwipedAway() {
        PubStuPcActivity coach = openCoach();
        GridView days = coach.findViewById(R.id.stulcap_hgv);
        MultiStateView states = coach.findViewById(R.id.stulcap_multiStateView);
        ListView list = coach.findViewById(R.id.stulcap_itemlv);
        // The week starts on the server's date.
        LocalDate day = LocalDate.now().plusDays(3);
        // Before a day is chosen, the header shows the current year and month; after the choice it
        // follows the chosen day, which can fall in the next month.
        assertEquals(LocalDate.now().getYear() + "年" + LocalDate.now().getMonthValue() + "月", text(coach, R.id.stulcap_date));
        assertEquals(7, days.getAdapter().getCount());
        assertEquals("" + day.getDayOfMonth(), text(days.getAdapter().getView(3, null, days), R.id.item_stulcap_datetv));
        chooseDay(days, states, 3);
        assertTrue(shown(states, MultiStateView.VIEW_STATE_EMPTY));
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", text(coach, R.id.stulcap_date));

        StuLCPubPopActivity pop = openPublish(coach);
        // stulc_pop_padd is pressed twice, taking the place count from its starting 1 to 3.
        pop.findViewById(R.id.stulc_pop_state3).performClick();
        pop.findViewById(R.id.stulc_pop_padd).performClick();
        pop.findViewById(R.id.stulc_pop_padd).performClick();
        assertEquals("3", text(pop, R.id.stulc_pop_ptv));
        pickTime(pop, R.id.stulc_pop_starttime, "08:30");
        pickTime(pop, R.id.stulc_pop_endtime, "10:00");
        pop.findViewById(R.id.stulc_pop_pub).performClick();
        assertTrue(pop.isFinishing());
        // Publishing finishes the form, and the schedule then reloads; the wait needs both the
        // content state and exactly one row.
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_CONTENT) && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("科目三", text(row, R.id.stulc_item_type));
        assertEquals("08:30—10:00", text(row, R.id.stulc_item_time));
        // Shows none of the 3 places taken yet.
        assertEquals("0/3", text(row, R.id.stulc_item_count));

        // The coach's student finds it on that day.
        signIn("10001");
        // The student's screen is opened with the coach's name in the StuCoach extra while 10001
        // is signed in.
        Intent open = new Intent(ctx, StuPcActivity.class).putExtra("StuCoach", "王建国");
        StuPcActivity student = open(StuPcActivity.class, open);
        GridView studentDays = student.findViewById(R.id.stupc_hgv);
        MultiStateView studentStates = student.findViewById(R.id.stupc_multiStateView);
        ListView studentList = student.findViewById(R.id.stupc_itemlv);
        waitLoaded(studentDays, studentStates);
        // The student's strip uses the same positions, so position 3 is the same day as the
        // coach's.
        chooseDay(studentDays, studentStates, 3);
        assertEquals(1, studentList.getAdapter().getCount());
        assertEquals("0/3", text(studentList.getAdapter().getView(0, null, studentList), R.id.stulc_item_count));

        // Swiped away and confirmed, it is gone for the coach and then for the student.
        signIn("10002");
        swipeAndDelete(list, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除当前发布的练车信息？", text(confirm.findViewById(android.R.id.content), R.id.tips_message));
        // In this confirm dialog the delete runs on the negative button; after it, the coach's
        // list drops to the empty state.
        confirm.findViewById(R.id.tips_negative_btn).performClick();
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_EMPTY));
        assertEquals(0, list.getAdapter().getCount());
        signIn("10001");
        // Choosing the day again reloads the student's list from the server, which now has no slot
        // there.
        chooseDay(studentDays, studentStates, 3);
        assertTrue(shown(studentStates, MultiStateView.VIEW_STATE_EMPTY));
    }

    @Test
    public void theFormAndTheServerRefuseAnIncompleteOrBackwardsSlot() {
        PubStuPcActivity coach = openCoach();
        MultiStateView states = coach.findViewById(R.id.stulcap_multiStateView);
        // Day 4 starts with no slots, so any row added there would show up as the content state.
        chooseDay(coach.findViewById(R.id.stulcap_hgv), states, 4);
        assertTrue(shown(states, MultiStateView.VIEW_STATE_EMPTY));

        StuLCPubPopActivity pop = openPublish(coach);
        // At a count of 1, this button shows the at-least-one toast and keeps the count at 1.
        pop.findViewById(R.id.stulc_pop_plus).performClick();
        assertEquals("至少需要1人", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(pop, R.id.stulc_pop_ptv));
        // Publish checks the start time first, then the end time, and each check stops the publish
        // with its own toast while the form stays open.
        pop.findViewById(R.id.stulc_pop_pub).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(pop, R.id.stulc_pop_starttime, "10:00");
        pop.findViewById(R.id.stulc_pop_pub).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!pop.isFinishing());

        // An end that is not after the start is refused by the server, and nothing is added.
        pickTime(pop, R.id.stulc_pop_endtime, "10:00");
        pop.findViewById(R.id.stulc_pop_pub).performClick();
        TestSupport.waitFor(() -> "结束时间必须晚于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(states, MultiStateView.VIEW_STATE_EMPTY));
    }

    @Test
    public void aTimePickerClosedWithBackOpensAgainAndPicks() {
        StuLCPubPopActivity pop = openPublish(openCoach());
        pop.findViewById(R.id.stulc_pop_starttime).performClick();
        // The picker is closed with Back, and idle(100) lets the dismissal settle; a second click
        // must then open a working picker that still writes the time.
        ShadowDialog.getLatestDialog().onBackPressed();
        TestSupport.idle(100);
        pickTime(pop, R.id.stulc_pop_starttime, "09:15");
    }

    @Test
    public void showsWhoBookedASlotAndCallsAStudentAfterConfirming() {
        PubStuPcActivity coach = openCoach();
        ListView list = coach.findViewById(R.id.stulcap_itemlv);
        // The schedule's default day already holds a slot in the server's data, so no publish is
        // needed before looking at who booked it.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("08:00—10:00", text(first, R.id.stulc_item_time));
        // This starts MyPcAppStuActivity, which is then opened from the same intent so it shows
        // the bookings for this slot.
        first.findViewById(R.id.stulc_item_look).performClick();
        Intent intent = shadowOf(coach).getNextStartedActivity();
        assertEquals(MyPcAppStuActivity.class.getName(), intent.getComponent().getClassName());

        MyPcAppStuActivity booked = open(MyPcAppStuActivity.class, intent);
        ListView students = ((PullToRefreshListView) booked.findViewById(R.id.mystupc_lv)).getRefreshableView();
        // One student has booked this slot; its row shows name, number and stage.
        TestSupport.waitFor(() -> students.getAdapter().getCount() == 1);
        View row = students.getAdapter().getView(0, null, students);
        assertEquals("周晓", text(row, R.id.pc_app_name));
        assertEquals("学员号：XY2026201", text(row, R.id.pc_app_no));
        assertEquals("科目二进行中", text(row, R.id.pc_app_stage));

        // The call follows the same confirm-then-dial pattern as the other screens, checked here
        // on the booked screen's next started activity.
        row.findViewById(R.id.pc_app_call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要拨打周晓学员的电话13800000201", text(confirm.findViewById(android.R.id.content), R.id.tips_message));
        confirm.findViewById(R.id.tips_positive_btn).performClick();
        Intent call = shadowOf(booked).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000201", call.getDataString());
    }
}
