/*
 * Checks MessageActivity's notification list against the test server: newest-first order, paging,
 * the empty state for an account with no notices, and the error state with its retry. Before each
 * test, signIn() starts the server and sets TurnMsg on; open() stores the account and builds the
 * screen, which starts the first request. MultiStateView switches between loading, content, empty
 * and error views, and shown() tells which one is visible. The tests call getMessageList(false,
 * false) directly to load the next page. For account "10001" the first page holds 20 rows and the
 * next page adds 5.
 */
package com.norlano.updriving.activity.common;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void signIn() {
        TestSupport.server();
        // TurnMsg starts as true so the test can see the screen set it to false once the list has
        // loaded.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), BSConstants.getInstance().TurnMsg, true);
    }

    private MessageActivity open(String account) {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, account);
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    private ListView list(MessageActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.notif_lv)).getRefreshableView();
    }

    private String time(ListView lv, int row) {
        // Builds the row afresh from the adapter and reads its time text, so the row does not have
        // to be on screen.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.msg_time)).getText().toString();
    }

    private boolean shown(MultiStateView states, int state) {
        // A state counts as shown only while its view is VISIBLE.
        return states.getView(state).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheAccountsNotificationsNewestFirstAndPagesOn() {
        MessageActivity activity = open("10001");
        ListView lv = list(activity);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 20);
        // The default of true means a key that was never written also fails this check; only an
        // explicit false passes.
        assertFalse(PreferencesUtils.getBoolean(activity, BSConstants.getInstance().TurnMsg, true));
        String newest = time(lv, 0);
        // The times are compared as strings, so row 0 sorts after row 19, which is what newest
        // first requires.
        assertTrue(newest.compareTo(time(lv, 19)) > 0);

        // Both false arguments ask for the next page rather than a reload, as the count rising
        // from 20 to 25 shows.
        activity.getMessageList(false, false);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 25);

        // Clicking the last loaded row opens WebReadActivity with the detail title in its WebTitle
        // extra.
        lv.performItemClick(null, 24, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebReadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("消息详情", web.getStringExtra(BSConstants.getInstance().WebTitle));
    }

    @Test
    public void anAccountWithoutNotificationsShowsTheEmptyState() {
        // Account "10002" has no notifications on the test server, so the empty view appears in
        // place of the list.
        MessageActivity activity = open("10002");
        MultiStateView states = activity.findViewById(R.id.notif_multiStateView);
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_EMPTY));
    }

    @Test
    public void aServerThatIsDownShowsTheErrorStateAndRetryReloads() {
        // The server is stopped before the screen opens, so the very first request fails.
        TestSupport.stopServer();
        MessageActivity activity = open("10001");
        MultiStateView states = activity.findViewById(R.id.notif_multiStateView);
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_ERROR));

        // The server is back up before retry is pressed, so the reload succeeds and shows the
        // first 20 rows.
        TestSupport.server();
        states.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.mult_retry).performClick();
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_CONTENT) && list(activity).getAdapter().getCount() == 20);
    }

    @Test
    public void retryAfterAFailedLoadMoreShowsTheFirstPage() {
        MessageActivity activity = open("10001");
        ListView lv = list(activity);
        MultiStateView states = activity.findViewById(R.id.notif_multiStateView);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 20);
        activity.getMessageList(false, false);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 25);

        TestSupport.stopServer();
        // This failed request is a load-more, yet the error view still covers the whole list.
        activity.getMessageList(false, false);
        TestSupport.waitFor(() -> shown(states, MultiStateView.VIEW_STATE_ERROR));
        TestSupport.server();
        states.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.mult_retry).performClick();
        // After the loading view goes, retry must have replaced the 25 rows with the first page of
        // 20 rather than adding to them.
        TestSupport.waitFor(() -> !shown(states, MultiStateView.VIEW_STATE_LOADING));
        assertTrue(shown(states, MultiStateView.VIEW_STATE_CONTENT));
        assertEquals(20, lv.getAdapter().getCount());
    }
}
