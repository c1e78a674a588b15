/*
 * Opens StuPcActivity for a stored account, with a coach name passed in the intent. It waits until
 * the day grid has an adapter and the multi-state view shows its content, and then works on rows
 * of the slot list. Booking a slot with free places goes through a confirmation dialog; the row's
 * count then rises by one and its icon changes, and cancelling reverses both. A full slot shows
 * only a toast and opens no dialog.
 */
package com.norlano.updriving.activity.student;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.MultiStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StuPcActivityTest {

    private StuPcActivity activity;
    private ListView list;

    @Before
    public void open() {
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuPcActivity.class).putExtra("StuCoach", "王建国");
        activity = Robolectric.buildActivity(StuPcActivity.class, intent).setup().get();
        GridView days = activity.findViewById(R.id.stupc_hgv);
        MultiStateView states = activity.findViewById(R.id.stupc_multiStateView);
        // The test waits for both the day grid's adapter and the content state, so the slot list
        // has been filled before any row is read.
        TestSupport.waitFor(() -> days.getAdapter() != null && states.getView(MultiStateView.VIEW_STATE_CONTENT).getVisibility() == View.VISIBLE);
        list = activity.findViewById(R.id.stupc_itemlv);
    }

    /**
     * A fresh row is inflated on each call, so a row read after a change shows the adapter's
     * current data and not a view built earlier.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private int icon(View row) {
        // The booking icon is identified by its source drawable resource; the tests use it to tell
        // the bookable, booked and full states apart.
        return shadowOf(((ImageView) row.findViewById(R.id.stulc_item_look)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The message is read through the dialog's content view before the positive button is pressed.
     * If no dialog was shown, getLatestDialog returns null and this call fails.
     */
    private void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.findViewById(android.R.id.content), R.id.tips_message));
        dialog.findViewById(R.id.tips_positive_btn).performClick();
    }

    @Test
    public void booksAFreePlaceOfTheCoachsSlotAndCancellingGivesItBack() {
        assertEquals("教练员-王建国", text(activity.getContentView(), R.id.stupc_coach));
        // The expected messages embed today's date in ISO yyyy-MM-dd form, as LocalDate.toString
        // gives it.
        String today = LocalDate.now().toString();
        View slot = row(0);
        assertEquals("科目二", text(slot, R.id.stulc_item_type));
        // The count reads places taken over places offered: booking turns 1/4 into 2/4, and a slot
        // at 2/2 is full.
        assertEquals("1/4", text(slot, R.id.stulc_item_count));
        assertEquals(R.drawable.stupc_do_app, icon(slot));

        slot.findViewById(R.id.stulc_item_look).performClick();
        confirm("您将预约" + today + " 08:00—10:00时间段的科目二练习项目？");
        // The count changes only after the booking is answered, so the wait inflates a new row
        // each time it polls.
        TestSupport.waitFor(() -> "2/4".equals(text(row(0), R.id.stulc_item_count)));
        assertEquals(R.drawable.stupc_done_app, icon(row(0)));

        // Tapping the same icon on a booked row asks to cancel instead of to book.
        row(0).findViewById(R.id.stulc_item_look).performClick();
        confirm("您将取消" + today + " 08:00—10:00时间段的科目二练习项目？");
        TestSupport.waitFor(() -> "1/4".equals(text(row(0), R.id.stulc_item_count)));
        assertEquals(R.drawable.stupc_do_app, icon(row(0)));
    }

    @Test
    public void aFullSlotCannotBeBooked() {
        View full = row(1);
        assertEquals("2/2", text(full, R.id.stulc_item_count));
        assertEquals(R.drawable.stupc_cant_app, icon(full));
        // A full row is refused before any dialog opens; only the toast appears.
        full.findViewById(R.id.stulc_item_look).performClick();
        assertEquals("预约已满，请换个时间再预约", ShadowToast.getTextOfLatestToast());
        Dialog latest = ShadowDialog.getLatestDialog();
        // getLatestDialog may still hold an earlier dialog, so the check accepts either no dialog
        // or one that is not showing.
        assertTrue(latest == null || !latest.isShowing());
    }
}
