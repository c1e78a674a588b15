/*
 * Checks the coach's student-list screen against the test server for account 10002. Four students
 * load, each row shows a name, a labelled number and a subject stage, and the call button leads
 * through a confirm dialog to a dial intent. The second test stops the server and forces a refresh
 * so the screen falls into its error state. It then restarts the server, presses retry, and
 * expects the same four rows rather than duplicates.
 */
package com.norlano.updriving.activity.coach;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyStudentActivityTest {

    @Test
    public void listsTheCoachsStudentsWithTheirSubjectAndCallsOne() {
        // There is no @Before in this class, so each test starts the server and writes the account
        // id itself, before building the activity.
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10002");
        ActivityController<MyStudentActivity> controller = Robolectric.buildActivity(MyStudentActivity.class).setup();
        MyStudentActivity activity = controller.get();
        // Rows are read from the ListView inside the pull-to-refresh wrapper, and the count is
        // awaited because the load is asynchronous.
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.mystu_lv)).getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4);

        // Expected text for each row, in adapter order: name, number with its label, and stage.
        String[][] rows = {{"李明", "学员号：XY2026001", "科目一进行中"}, {"张伟", "学员号：XY2026151", "科目二进行中"},
                {"刘芳", "学员号：XY2026152", "科目三进行中"}, {"陈静", "学员号：XY2026153", "科目四进行中"}};
        for (int i = 0; i < rows.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(rows[i][0], text(row, R.id.mystu_item_name));
            assertEquals(rows[i][1], text(row, R.id.mystu_item_no));
            assertEquals(rows[i][2], text(row, R.id.mystu_item_stage));
        }

        // Row 1 is the second student; the same number appears in the dialog text and in the tel:
        // URI.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.mystu_item_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("确认要拨打张伟学员的电话13800000151", ((TextView) call.findViewById(R.id.tips_message)).getText().toString());
        call.findViewById(R.id.tips_positive_btn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000151", dial.getDataString());
        // Torn down here because the class has no @After.
        controller.pause().stop().destroy();
    }

    @Test
    public void retryAfterAFailedRefreshListsTheStudentsOnce() {
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10002");
        MyStudentActivity activity = Robolectric.buildActivity(MyStudentActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.mystu_lv)).getRefreshableView();
        MultiStateView states = activity.findViewById(R.id.mystu_multiStateView);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4);

        // With the server stopped, getExamFieldList(true, true) forces a refresh whose request
        // fails, which switches the MultiStateView to its error view.
        TestSupport.stopServer();
        activity.getExamFieldList(true, true);
        TestSupport.waitFor(() -> states.getView(MultiStateView.VIEW_STATE_ERROR).getVisibility() == View.VISIBLE);
        // The server is restarted before the retry so the retry's request can succeed.
        TestSupport.server();
        states.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.mult_retry).performClick();
        TestSupport.waitFor(() -> states.getView(MultiStateView.VIEW_STATE_CONTENT).getVisibility() == View.VISIBLE);
        // The count is four, not eight: the retried load replaces the rows instead of appending
        // them to those already loaded.
        assertEquals(4, lv.getAdapter().getCount());
    }
}
