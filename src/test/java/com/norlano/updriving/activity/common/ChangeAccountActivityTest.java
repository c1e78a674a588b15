/*
 * Tests the screen that moves the signed-in account to a new phone number, against a server
 * started fresh for each test. setUp signs in account 10001 and opens the activity. sendCode
 * requests a code and waits for the success toast. freeNumber asks the server directly whether a
 * number is still unused, which is how the tests see the result on the server side. One test
 * changes the number with the right code; the other shows that a malformed number and a wrong code
 * are both refused on the screen.
 */
package com.norlano.updriving.activity.common;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeAccountActivityTest {

    /**
     * Built anew in setUp, after the account id is stored.
     */
    private ChangeAccountActivity activity;

    @Before
    public void setUp() {
        // A fresh server: the change moves a seeded account to a new number.
        TestSupport.stopServer();
        TestSupport.server();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
        activity = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server whose seeded account this test may have changed.
        TestSupport.stopServer();
    }

    /** Whether the server would make a new account for this number (no account holds it). */
    private static boolean freeNumber(String phone) throws Exception {
        return TestSupport.post("/a/messagesend", "mobile", phone).getJSONObject("data").getBooleanValue("newUser");
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sending is asynchronous, so the helper returns only after the "验证码发送成功" toast.
     */
    private void sendCode(String phone) {
        type(R.id.changeac_phonenum_edit, phone);
        activity.findViewById(R.id.changeac_vcode_btn).performClick();
        TestSupport.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTextedCodeMovesTheAccountToTheNewNumber() throws Exception {
        sendCode("13900001111");
        // After sending, the code button shows a countdown ending in "s后重发".
        assertTrue(((TextView) activity.findViewById(R.id.changeac_vcode_btn)).getText().toString().endsWith("s后重发"));
        // Types the code the server last generated, as a user would after reading the text
        // message.
        type(R.id.changeac_vcode_edit, TestSupport.server().lastSmsCode());
        activity.findViewById(R.id.changeac_sure_btn).performClick();
        // A dialog without the positive button does not end the wait; only the result dialog has
        // one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("已完成修改绑定账号", ((TextView) done.findViewById(R.id.tips_message)).getText().toString());
        done.findViewById(R.id.tips_positive_btn).performClick();
        assertTrue(activity.isFinishing());

        // The new number now belongs to an account and 13800000001 has become free, so 13800000001
        // was account 10001's number on the seeded server.
        assertFalse(freeNumber("13900001111"));
        assertTrue(freeNumber("13800000001"));
    }

    @Test
    public void aMalformedNumberOrAWrongCodeIsRefusedBeforeAnyRequest() throws Exception {
        // Ten digits, one short of a mobile number.
        type(R.id.changeac_phonenum_edit, "1390000111");
        activity.findViewById(R.id.changeac_vcode_btn).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // No dialog appeared, which is how the test shows the request never started.
        assertNull(ShadowDialog.getLatestDialog());

        sendCode("13900001111");
        String code = TestSupport.server().lastSmsCode();
        // Chooses a code that always differs from the real one: "000000", or "111111" when the
        // real code happens to be "000000".
        type(R.id.changeac_vcode_edit, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.changeac_sure_btn).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The number is still free, so the wrong code changed nothing.
        assertTrue(freeNumber("13900001111"));
    }
}
