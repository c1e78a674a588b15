/*
 * Tests binding an ID card number from the account screen, against a server started fresh for each
 * test. The account row opens the binding screen through an intent, which the test captures and
 * builds. A number with a bad check digit is refused with a toast and no dialog. A valid number is
 * bound, stored in preferences and shown masked on the account screen, whose row then opens
 * nothing.
 */
package com.norlano.updriving.activity.common;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDCardBindActivityTest {
    /**
     * The application context used to read and write preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fresh server: binding changes the seeded account.
        TestSupport.stopServer();
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Stops the server whose seeded account the binding changed.
        TestSupport.stopServer();
    }

    @Test
    public void theUnboundRowOpensBindingAndAValidNumberIsBoundAfterAMalformedOneIsRefused() {
        PreferencesUtils.putString(app, BSConstants.getInstance().AccountId, "10001");
        AccountSetActivity account = Robolectric.buildActivity(AccountSetActivity.class).setup().get();
        account.findViewById(R.id.acset_idcard_layout).performClick();
        // The intent from the unbound row is used as-is to build the binding screen.
        Intent next = shadowOf(account).getNextStartedActivity();
        IDCardBindActivity bind = Robolectric.buildActivity(IDCardBindActivity.class, next).setup().get();
        EditText edit = bind.findViewById(R.id.stu_bind_edit);

        // The last character is not the number's check digit: refused on the screen, nothing sent.
        edit.setText("110101199003071234");
        bind.findViewById(R.id.stu_bind_btn).performClick();
        assertEquals("身份证号校验不通过", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The weighted mod-11 check over the first 17 digits gives a sum of 174. 174 mod 11 is 9,
        // which maps to check digit 3, so the number ending in 3 passes where the one ending in 4
        // failed.
        edit.setText("110101199003071233");
        bind.findViewById(R.id.stu_bind_btn).performClick();
        // Binding is asynchronous; only the result dialog has a positive button.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("个人信息绑定成功", ((TextView) done.findViewById(R.id.tips_message)).getText().toString());
        // A successful bind sets isBind, stores the number under IdCard and leaves the account id
        // unchanged.
        assertTrue(PreferencesUtils.getBoolean(app, BSConstants.getInstance().isBind, false));
        assertEquals("110101199003071233", PreferencesUtils.getString(app, BSConstants.getInstance().IdCard, ""));
        assertEquals("10001", PreferencesUtils.getString(app, BSConstants.getInstance().AccountId, ""));

        done.findViewById(R.id.tips_positive_btn).performClick();
        assertTrue(bind.isFinishing());
        // The still-open account screen shows the first 12 characters followed by six asterisks in
        // place of the last six.
        assertEquals("110101199003******", ((TextView) account.findViewById(R.id.acset_idcard)).getText().toString());
        // Once bound, the row no longer opens the binding screen.
        account.findViewById(R.id.acset_idcard_layout).performClick();
        // No activity is started, so the bound row opens nothing.
        assertNull(shadowOf(account).getNextStartedActivity());
    }
}
