/*
 * Drives the coach field-reservation screen against the test server that TestSupport.server()
 * starts, with an account id stored in preferences before each test. The first test walks the
 * whole flow. It waits for four students to load, picks a field through FieldSelectActivity and
 * CitySelectActivity, sets a date on the wheel dialog and selects two students. It then confirms a
 * call, commits, and checks both FieldResultActivity and the reservation the server now holds. The
 * second test checks the order in which commit refuses an incomplete form, and the third checks
 * that a forced reload resets the count of chosen students. The list and pickDate helpers are
 * shared by all three tests.
 */
package com.norlano.updriving.activity.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.entity.student.ExamFieldEntity;
import com.norlano.updriving.event.caoch.HallSelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.DbSetting;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.datepicker.WheelView;
import com.norlano.updriving.view.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.norlano.updriving.TestSupport.follow;
import static com.norlano.updriving.TestSupport.open;
import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachFieldAppointmentActivityTest {

    /**
     * The server must be running and the database created before any screen opens, because each
     * test's activity starts loading students as soon as it opens. The account id written here is
     * the same id that is later posted to /a/coachReservationInfo to read the reservation back.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.server();
        DbSetting.createDataBase(RuntimeEnvironment.getApplication());
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10002");
    }

    /**
     * Closes the screens opened through TestSupport, so activities from one test are not still
     * running in the next.
     */
    @After
    public void close() {
        TestSupport.closeScreens();
    }

    /**
     * Each of these ids names a PullToRefreshListView wrapper. Adapter counts, row views and item
     * clicks all live on the inner ListView returned here, which is why every list lookup goes
     * through this helper.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Builds the expected date text, yyyy-MM-dd for one day after the current date, which matches
     * what pickDate(coach, 1) selects.
     */
    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Opens the date dialog, turns its wheels to the date {@code days} from today and confirms. */
    private Dialog pickDate(CoachFieldAppointmentActivity coach, int days) {
        coach.findViewById(R.id.coach_hall_appoint_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the click really opened a dialog, so the wheels looked up below belong to it.
        assertTrue(dialog.isShowing());
        Calendar c = Calendar.getInstance();
        // Calendar rolls over month and year ends, so an offset of any number of days still yields
        // a valid date. The wheel items are offsets: the year wheel takes year minus 1960, the
        // month wheel takes Calendar's zero-based month as is, and the day wheel takes
        // day-of-month minus 1. For example, the 5th of the third month sets month item 2 and day
        // item 4.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(c.get(Calendar.YEAR) - 1960);
        ((WheelView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        // The dialog is returned after confirming so callers can check whether it closed; a
        // refused date leaves it showing.
        dialog.findViewById(R.id.datepicker_confirm_btn).performClick();
        return dialog;
    }

    @Test
    public void reservesAFieldForTheChosenStudentsAndShowsThem() throws Exception {
        CoachFieldAppointmentActivity coach = open(CoachFieldAppointmentActivity.class, null);
        ListView students = list(coach, R.id.coach_hall_lv);
        // The student rows arrive asynchronously from the server, and every later step depends on
        // all four being present.
        TestSupport.waitFor(() -> students.getAdapter().getCount() == 4);

        // The field: Beijing's by default, the city changed through the city picker, then a search.
        coach.findViewById(R.id.coach_hall_appoint_field).performClick();
        FieldSelectActivity select = follow(coach, FieldSelectActivity.class);
        ListView fields = list(select, R.id.select_hall_lv);
        // Three fields load for the default city before the city is changed.
        TestSupport.waitFor(() -> fields.getAdapter().getCount() == 3);
        select.findViewById(R.id.select_hall_city).performClick();
        CitySelectActivity city = follow(select, CitySelectActivity.class);
        ((EditText) city.findViewById(R.id.city_search_edit)).setText("上海");
        // The search text narrows the city list, so the row at position 0 is the match; clicking
        // it writes the city name back into the field picker's city label.
        ListView cities = city.findViewById(R.id.city_lv);
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertEquals("上海", text(select, R.id.select_hall_city));
        ((EditText) select.findViewById(R.id.select_hall_edit)).setText("浦东");
        select.findViewById(R.id.select_hall_search).performClick();
        // The search answer arrives asynchronously. The wait requires both a single row and the
        // exact name, including its trailing space, which also appears on the coach form and in
        // the result text.
        TestSupport.waitFor(() -> fields.getAdapter().getCount() == 1
                && "上海浦东考场 ".equals(text(fields.getAdapter().getView(0, null, fields), R.id.hall_select_tv)));
        // Selecting the row finishes the picker and puts the chosen field's name, trailing space
        // included, on the coach form.
        fields.getAdapter().getView(0, null, fields).findViewById(R.id.hall_select_btn).performClick();
        assertTrue(select.isFinishing());
        assertEquals("上海浦东考场 ", text(coach, R.id.coach_hall_location));

        // One day ahead falls inside the window that the second test shows to be enforced.
        pickDate(coach, 1);
        assertEquals(tomorrow(), text(coach, R.id.coach_hall_date));

        // Two of the four students, 10151 and 10153; one is called from the list.
        students.performItemClick(null, 1, 0);
        students.performItemClick(null, 3, 0);
        assertEquals("预约人数：2", text(coach, R.id.coach_hall_stucount));
        // The call button sits on the row view the adapter builds. Its confirm dialog names the
        // student at position 3 with the phone number, and the positive button starts an
        // ACTION_CALL intent with a tel: URI.
        students.getAdapter().getView(3, null, students).findViewById(R.id.cohall_hall_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("确认要拨打陈静学员的电话13800000153", ((TextView) call.findViewById(R.id.tips_message)).getText().toString());
        call.findViewById(R.id.tips_positive_btn).performClick();
        Intent dial = shadowOf(coach).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000153", dial.getDataString());

        coach.findViewById(R.id.coach_hall_commit).performClick();
        // Commit goes to the server asynchronously. The test waits with peek rather than get, so
        // the queued intent is left in place for follow to take.
        TestSupport.waitFor(() -> shadowOf(coach).peekNextStartedActivity() != null);
        FieldResultActivity result = follow(coach, FieldResultActivity.class);
        // The result sentence joins the chosen date and the field name with its trailing space, as
        // the field name was shown on the form.
        assertEquals("1", text(result, R.id.hall_result_no));
        assertEquals("请于" + tomorrow() + "前到达上海浦东考场 进行模拟考试训练", text(result, R.id.hall_result_content));
        ListView reserved = result.findViewById(R.id.hall_result_lv);
        // Only the two chosen students appear, in the same order they have in the coach's list.
        assertEquals(2, reserved.getAdapter().getCount());
        assertEquals("张伟", text(reserved.getAdapter().getView(0, null, reserved), R.id.cohall_hall_name));
        assertEquals("陈静", text(reserved.getAdapter().getView(1, null, reserved), R.id.cohall_hall_name));

        // The server holds the reservation with exactly the chosen students.
        JSONObject held = TestSupport.post("/a/coachReservationInfo", "id", "10002").getJSONObject("data");
        // The server stores the field name without the trailing space that the screens show.
        assertEquals("上海浦东考场", held.getString("examName"));
        List<String> ids = new ArrayList<>();
        // Ids are collected in the order the server returns them, so the equality check fails on
        // any extra, missing or reordered student.
        for (Object s : held.getJSONArray("dataList")) {
            ids.add(((JSONObject) s).getString("id"));
        }
        assertEquals(List.of("10151", "10153"), ids);

        // Back from the result closes the form too.
        result.onBackPressed();
        assertTrue(result.isFinishing() && coach.isFinishing());
    }

    @Test
    public void refusesAMissingFieldADateOutsideTheNext15DaysAndNoStudent() {
        CoachFieldAppointmentActivity coach = open(CoachFieldAppointmentActivity.class, null);
        ListView students = list(coach, R.id.coach_hall_lv);
        TestSupport.waitFor(() -> students.getAdapter().getCount() == 4);

        // The field is checked first: with no field chosen, commit shows the missing-field toast
        // and goes no further.
        coach.findViewById(R.id.coach_hall_commit).performClick();
        assertEquals("为选择考场", ShadowToast.getTextOfLatestToast());

        // The field is supplied by posting a HallSelectEvent on the bus instead of going through
        // the picker screens. Only the exam id and name are set, and after this commit moves on to
        // the date check.
        ExamFieldEntity field = new ExamFieldEntity();
        field.setExamId("3");
        field.setName("北京顺义教练场");
        BusProvider.getInstance().post(new HallSelectEvent(field));
        coach.findViewById(R.id.coach_hall_commit).performClick();
        assertEquals("未选择日期", ShadowToast.getTextOfLatestToast());

        // Today and 16 days ahead are refused and leave the dialog open; cancel closes it.
        for (int days : new int[]{0, 16}) {
            // Each refused date shows the window toast and leaves the dialog open. Cancelling it
            // must leave the date label empty, meaning the refused date was never written to the
            // form.
            Dialog dialog = pickDate(coach, days);
            assertEquals("只能预约未来15内的日期", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.datepicker_cancel_btn).performClick();
            assertEquals("", text(coach, R.id.coach_hall_date));
        }

        // Fourteen days ahead is accepted, so commit now gets past the date check. Resetting the
        // toasts means the wait below can only match a toast raised by this commit.
        pickDate(coach, 14);
        ShadowToast.reset();
        coach.findViewById(R.id.coach_hall_commit).performClick();
        // With no student chosen, the no-student message is awaited and no activity is started.
        TestSupport.waitFor(() -> "请选择预约的学员".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(coach).getNextStartedActivity());
    }

    @Test
    public void aRefreshClearsTheChosenStudentsAndTheirCount() {
        CoachFieldAppointmentActivity coach = open(CoachFieldAppointmentActivity.class, null);
        ListView students = list(coach, R.id.coach_hall_lv);
        TestSupport.waitFor(() -> students.getAdapter().getCount() == 4);
        students.performItemClick(null, 1, 0);
        students.performItemClick(null, 3, 0);
        assertEquals("预约人数：2", text(coach, R.id.coach_hall_stucount));

        // Counts the adapter's change notifications, so the test can tell that the reloaded data
        // has arrived before it reads the count label.
        AtomicInteger reloads = new AtomicInteger();
        students.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads.incrementAndGet();
            }
        });
        // getStudentList(true) is called directly on the activity. Once its data lands, the count
        // label returns to 0 even though positions 1 and 3 were chosen before.
        coach.getStudentList(true);
        TestSupport.waitFor(() -> reloads.get() > 0);
        assertEquals("预约人数：0", text(coach, R.id.coach_hall_stucount));
    }
}
