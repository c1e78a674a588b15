/*
 * Sends feedback through UserFeedBackActivity's header-bar action against the test server. Text
 * that is not blank is sent and confirmed in a dialog whose positive button closes the screen.
 * Blank text is refused with a toast and no dialog. setUp() starts the server, stores account
 * "10001" and builds the screen before each test.
 */
package com.norlano.updriving.activity.common;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest {

    private UserFeedBackActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
        activity = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
    }

    private void submit(String text) {
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText(text);
        // The send action is the right-hand text view of the header bar, not a button in the page
        // layout.
        activity.getHeadbar().findViewById(R.id.myt_right_tv).performClick();
    }

    @Test
    public void feedbackIsSentAndConfirmed() {
        submit("希望增加夜间练车的时段");
        // The reply is asynchronous, so the test waits until the dialog and its positive button
        // both exist.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("您的建议已提交给后台，期待您更多的意见和建议",
                ((TextView) done.findViewById(R.id.tips_message)).getText().toString());
        done.findViewById(R.id.tips_positive_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankFeedbackIsRefusedBeforeAnyRequest() {
        // Spaces alone count as blank, so the check looks past whitespace.
        submit("   ");
        assertEquals("反馈建议不能为空", ShadowToast.getTextOfLatestToast());
        // No dialog at all shows the input was refused before anything was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
