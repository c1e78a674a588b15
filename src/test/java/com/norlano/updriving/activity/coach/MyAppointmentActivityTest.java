/*
 * Checks the coach's reservation screen against the test server. Each test writes an account id to
 * preferences and builds the activity through an ActivityController, which is kept in a field so
 * the @After step can pause, stop and destroy it. One test first posts a two-student reservation
 * straight to the server. It then checks the reservation count, the highlighted date and field
 * name in the message, the student rows, and a confirmed call. The other test signs in with an
 * account that has no reservation and waits for the empty state.
 */
package com.norlano.updriving.activity.coach;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.MultiStateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAppointmentActivityTest {

    /**
     * Set by open. close() calls it after every test, so each test must call open before it ends.
     */
    private ActivityController<MyAppointmentActivity> controller;

    @Before
    public void startServer() {
        TestSupport.server();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * The account id is written before setup(), so the activity's first load already uses it.
     */
    private MyAppointmentActivity open(String account) {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, account);
        controller = Robolectric.buildActivity(MyAppointmentActivity.class).setup();
        return controller.get();
    }

    /**
     * A MultiStateView state counts as shown when the view for that state is VISIBLE.
     */
    private static boolean shown(MultiStateView states, int state) {
        return states.getView(state).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheLatestReservationWithItsStudentsAndCallsOne() throws Exception {
        // The reservation is made two days ahead for exam 2 and students 10001 and 10152. The post
        // must answer status 1 before the screen is opened, so the screen finds an existing
        // reservation.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        assertEquals(1, TestSupport.post("/a/buildReserveSpaceOrder",
                "id", "10002", "examId", "2", "date", date, "studentIds", "10001,10152").getIntValue("status"));

        MyAppointmentActivity activity = open("10002");
        MultiStateView states = activity.findViewById(R.id.appmt_multiStateView);
        // the content state shows before the answer too: wait for the answer's count
        TestSupport.waitFor(() -> !text(activity, R.id.mappmt_no).isEmpty());
        assertTrue(shown(states, MultiStateView.VIEW_STATE_CONTENT));
        // The count is 2, matching the two student ids that were posted.
        assertEquals("2", text(activity, R.id.mappmt_no));
        TextView content = activity.findViewById(R.id.mappmt_content);
        assertEquals("请于" + date + "到达北京海淀驾驶人考场进行模拟考试训练", content.getText().toString());
        // The message text is a Spanned with two TextAppearanceSpans, the first over the date and
        // the second over the field name. Each is checked through the text between its span start
        // and end.
        Spanned spans = (Spanned) content.getText();
        TextAppearanceSpan[] marked = spans.getSpans(0, spans.length(), TextAppearanceSpan.class);
        assertEquals(date, spans.subSequence(spans.getSpanStart(marked[0]), spans.getSpanEnd(marked[0])).toString());
        assertEquals("北京海淀驾驶人考场", spans.subSequence(spans.getSpanStart(marked[1]), spans.getSpanEnd(marked[1])).toString());

        ListView lv = activity.findViewById(R.id.mappmt_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // Row 1 holds the second posted student, 10152. The call dialog and the tel: URI both
        // carry that student's number.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("刘芳", text(row, R.id.cohall_hall_name));
        assertEquals("XY2026152", text(row, R.id.cohall_hall_no));
        row.findViewById(R.id.cohall_hall_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("确认要拨打刘芳学员的电话13800000152", ((TextView) call.findViewById(R.id.tips_message)).getText().toString());
        call.findViewById(R.id.tips_positive_btn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000152", dial.getDataString());
    }

    @Test
    public void aCoachWithoutAReservationSeesTheEmptyState() {
        // The server holds no reservation for this account. The test passes only once the empty
        // view becomes visible.
        MyAppointmentActivity activity = open("10150");
        MultiStateView states = activity.findViewById(R.id.appmt_multiStateView);
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_EMPTY));
    }
}
