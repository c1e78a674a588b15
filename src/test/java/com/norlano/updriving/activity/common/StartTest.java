/*
 * Covers SplashActivity's routing by the FirstIn and AccountId preferences, GuideActivity's last
 * page by its InWay extra, and RegisterLoginActivity's SMS sign-in against the test server.
 * splashOpens() builds a new splash each time and advances the main looper so its delayed jump
 * happens; preference writes between calls decide where each jump goes. signIn() types the phone
 * number and can tap send-code, waiting for the success toast. After that, the server's
 * lastSmsCode() supplies the code to type.
 */
package com.norlano.updriving.activity.common;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash routing, the guide, and signing in by SMS. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    private String splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 2600 ms so the splash's delayed routing runs before the
        // started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesAFirstRunToTheGuideThenAStoredAccountToMainElseToSignIn() {
        // The order matters: fresh preferences send the splash to the guide, then FirstIn false
        // with no account goes to sign-in, and the stored account then goes to main.
        assertEquals(GuideActivity.class.getName(), splashOpens());
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), BSConstants.getInstance().FirstIn, false);
        assertEquals(RegisterLoginActivity.class.getName(), splashOpens());
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
        assertEquals(MainActivity.class.getName(), splashOpens());
    }

    @Test
    public void theGuidesLastPageGoesOnToSignInOnAFirstRunElseBack() {
        // InWay 0 is the path that goes on to sign-in; the same intent is reused below with InWay
        // 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("InWay", 0);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guid_vp);
        // Index 2 is the guide's last page, where the button moves on instead of paging.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.guid_btn).performClick();
        // The guide delays its jump, and 600 ms of looper time lets it happen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(RegisterLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Leaving the guide this way writes FirstIn false, so the next start skips the guide.
        assertFalse(PreferencesUtils.getBoolean(guide, BSConstants.getInstance().FirstIn, true));

        // Opened from About, the last page only goes back there.
        intent.putExtra("InWay", 1);
        GuideActivity fromAbout = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ((android.support.v4.view.ViewPager) fromAbout.findViewById(R.id.guid_vp)).setCurrentItem(2);
        fromAbout.findViewById(R.id.guid_btn).performClick();
        assertTrue(fromAbout.isFinishing());
        assertNull(shadowOf(fromAbout).getNextStartedActivity());
    }

    private RegisterLoginActivity signIn(String phone, boolean sendCode) {
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.reg_phonenum_edit)).setText(phone);
        if (sendCode) {
            login.findViewById(R.id.reg_vcode_tv).performClick();
            // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
            // without a null check.
            TestSupport.waitFor(() -> "验证码发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
        return login;
    }

    @Test
    public void anExistingStudentSignsInWithTheTextedCodeAndReachesMain() {
        RegisterLoginActivity login = signIn("13800000001", true);
        ((TextView) login.findViewById(R.id.reg_vcode_edit)).setText(TestSupport.server().lastSmsCode());
        login.findViewById(R.id.reg_login_btn).performClick();
        // peek leaves the intent in place, so the next line can still consume and check it.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Signing in with 13800000001 stores account "10001" and user type 1.
        assertEquals("10001", PreferencesUtils.getString(login, BSConstants.getInstance().AccountId, ""));
        assertEquals(1, PreferencesUtils.getInt(login, BSConstants.getInstance().UserType, 0));
    }

    @Test
    public void aNewNumberMustChooseStudentOrCoachAndGetsANewAccountOfThatType() {
        RegisterLoginActivity login = signIn("13900000077", true);
        ((TextView) login.findViewById(R.id.reg_vcode_edit)).setText(TestSupport.server().lastSmsCode());
        login.findViewById(R.id.reg_login_btn).performClick();
        // A number without an account must pick a type first; this refusal is local, so it is
        // checked at once without waiting.
        assertEquals("请先选择账号类型", ShadowToast.getTextOfLatestToast());

        // Picking the coach type lets the same sign-in go through, and the new account is stored
        // with type 2 and the typed phone.
        login.findViewById(R.id.reg_coach_layout).performClick();
        login.findViewById(R.id.reg_login_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(2, PreferencesUtils.getInt(login, BSConstants.getInstance().UserType, 0));
        assertEquals("13900000077", PreferencesUtils.getString(login, BSConstants.getInstance().PhoneNo, ""));
    }

    @Test
    public void aMalformedNumberOrAWrongCodeIsRefusedWithoutSigningIn() {
        // A 7-digit number fails the format check before any code is sent.
        RegisterLoginActivity login = signIn("1380000", false);
        login.findViewById(R.id.reg_vcode_tv).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        login = signIn("13800000001", true);
        ((TextView) login.findViewById(R.id.reg_vcode_edit)).setText("000000".equals(TestSupport.server().lastSmsCode()) ? "111111" : "000000");
        login.findViewById(R.id.reg_login_btn).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
