/*
 * Tests the traffic violation lookup screen against the test server. The plate prefix comes from a
 * two-wheel popup, four fields are filled and the query is tapped. The screen either starts the
 * result screen or shows a toast explaining the refusal. The result screen is built from the
 * started intent and lists a header row, then one row per violation.
 */
package com.norlano.updriving.activity.coach;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.datepicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrafficPeccancyActivityTest {

    private TrafficPeccancyActivity activity;

    @Before
    public void open() {
        // The server is not restarted here; these tests only read its seeded cars.
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10002");
        activity = Robolectric.buildActivity(TrafficPeccancyActivity.class).setup().get();
    }

    /**
     * Sets the place text directly, bypassing the picker. The click then runs the local checks
     * before any request goes out.
     */
    private void query(String place, String carNo, String engine, String frame) {
        ((TextView) activity.findViewById(R.id.trp_query_place)).setText(place);
        ((EditText) activity.findViewById(R.id.trp_query_carno)).setText(carNo);
        ((EditText) activity.findViewById(R.id.trp_query_engineno)).setText(engine);
        ((EditText) activity.findViewById(R.id.trp_query_frame)).setText(frame);
        activity.findViewById(R.id.trp_query_click).performClick();
    }

    @Test
    public void looksUpACarsViolationsAndShowsTheirSums() {
        activity.findViewById(R.id.trp_query_placeselect).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView province = pop.getContentView().findViewById(R.id.wheel_options1);
        WheelView letter = pop.getContentView().findViewById(R.id.wheel_options2);
        // The province wheel opens on index 2. Setting both wheels to 0 selects the first province
        // and first letter, which appear as the plate prefix.
        assertEquals(2, province.getCurrentItem());
        province.setCurrentItem(0);
        letter.setCurrentItem(0);
        pop.getContentView().findViewById(R.id.pop_carp_sure).performClick();
        assertEquals("京A", text(activity.getContentView(), R.id.trp_query_place));

        query("京A", "12345", "a61827", "102938");
        // The result screen is started asynchronously. peek leaves the intent in place so the get
        // below can take it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficPeccancyResultActivity.class.getName(), result.getComponent().getClassName());

        TrafficPeccancyResultActivity shown = Robolectric.buildActivity(TrafficPeccancyResultActivity.class, result).setup().get();
        ListView lv = shown.findViewById(R.id.trapec_lv);
        // Four items are the header plus three violations, matching the header's total.
        assertEquals(4, lv.getAdapter().getCount());
        View header = lv.getAdapter().getView(0, null, lv);
        assertEquals("京A12345", text(header, R.id.trapec_carno));
        assertEquals("共计违章：3起", text(header, R.id.trapec_total));
        assertEquals("扣分：9分", text(header, R.id.trapec_point));
        assertEquals("罚款：500元", text(header, R.id.trapec_money));
        // Item 1 is the newest violation, and its fine and points are shown as negatives.
        View newest = lv.getAdapter().getView(1, null, lv);
        assertEquals("2026-10-12 08:31", text(newest, R.id.trapc_time));
        assertEquals("北京市朝阳区建国路与东三环路口", text(newest, R.id.trapc_location));
        assertEquals("-200", text(newest, R.id.trapc_money));
        assertEquals("-6", text(newest, R.id.trapc_point));
    }

    @Test
    public void aWrongFrameOrEngineNumberGetsTheServersRefusal() {
        // Each query changes the last digit of just one of the two numbers from the accepted pair,
        // so either mismatch alone is refused.
        query("京A", "12345", "A61827", "102939");
        TestSupport.waitFor(() -> "车架号或发动机号与车牌不符".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast stops the second wait from passing on the first refusal.
        ShadowToast.reset();
        query("京A", "12345", "A61828", "102938");
        TestSupport.waitFor(() -> "车架号或发动机号与车牌不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCleanCarShowsThatNothingWasFound() {
        // The server has no violations for this car, so no result screen opens.
        query("沪B", "54321", "C20451", "056789");
        TestSupport.waitFor(() -> "查询结果为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingOrMalformedFieldsAreRefusedBeforeAsking() {
        // The toasts are asserted without waiting, which shows these checks run before any
        // request. Empty plate, a 4-character plate, a 5-character engine number and a blank frame
        // are refused in turn.
        query("京A", "", "A61827", "102938");
        assertEquals("输入车牌号码为空", ShadowToast.getTextOfLatestToast());
        query("京A", "1234", "A61827", "102938");
        assertEquals("输入车牌号码不符合规范", ShadowToast.getTextOfLatestToast());
        query("京A", "12345", "A6182", "102938");
        assertEquals("输入发动机号不符合规范", ShadowToast.getTextOfLatestToast());
        query("京A", "12345", "A61827", " ");
        assertEquals("输入车架号为空", ShadowToast.getTextOfLatestToast());
    }
}
