/*
 * Opens StudentEnrollActivity for school 1 with a stored account, fills the name, phone and
 * address fields and presses confirm. The city comes from a picker. The click starts
 * CitySelectActivity with the event's class name as an extra, and the choice comes back as a
 * StuEnrollCitySelectEvent posted on the bus, which the screen writes into the city field. A valid
 * form leads to a success dialog whose positive button finishes the activity. A missing name or a
 * malformed phone only shows a toast.
 */
package com.norlano.updriving.activity.student;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.event.student.StuEnrollCitySelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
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
import static org.robolectric.Shadows.shadowOf;

/** Job 5: enrolling at a school, with the city from the city picker; bad input is refused. */
@RunWith(RobolectricTestRunner.class)
public class StudentEnrollActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StudentEnrollActivity activity;

    @Before
    public void open() {
        TestSupport.server();
        PreferencesUtils.putString(app, BSConstants.getInstance().AccountId, "10001");
        Intent intent = new Intent(app, StudentEnrollActivity.class).putExtra("SchoolID", "1");
        activity = Robolectric.buildActivity(StudentEnrollActivity.class, intent).setup().get();
    }

    /**
     * The three fields are set and confirm is pressed in one step, so each call is one submit
     * attempt that validation runs on.
     */
    private void fill(String name, String phone, String address) {
        ((EditText) activity.findViewById(R.id.stu_enroll_name)).setText(name);
        ((EditText) activity.findViewById(R.id.stu_enroll_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.stu_enroll_address)).setText(address);
        activity.findViewById(R.id.stu_enroll_confirm).performClick();
    }

    @Test
    public void enrolsWithTheChosenCity() {
        activity.findViewById(R.id.stu_enroll_city).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is given the class name of the event it should post back.
        assertEquals(StuEnrollCitySelectEvent.class.getName(), pick.getStringExtra(BSConstants.getInstance().CityEventClazz));
        StuEnrollCitySelectEvent chosen = new StuEnrollCitySelectEvent();
        chosen.setCity("成都");
        // The event is posted here in place of the picker, and the field is checked straight
        // after, so the screen's handler has to run during the post.
        BusProvider.getInstance().post(chosen);
        assertEquals("成都", ((TextView) activity.findViewById(R.id.stu_enroll_city)).getText().toString());

        fill("李明", "13800000001", "成都市武侯区一环路南四段1号");
        // The success dialog comes after the asynchronous submit, so the test waits for a dialog
        // that has the tips message view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tips_message) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("恭喜报名成功", ((TextView) done.findViewById(R.id.tips_message)).getText().toString());
        done.findViewById(R.id.tips_positive_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingNameOrABadPhoneNumberIsRefusedBeforeSending() {
        fill("", "13800000001", "成都市");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Two phone cases: 1380000 has only 7 digits, and 12800000001 has 11 digits but starts
        // with 12. The toast for both shows that length and leading digits are both checked.
        fill("李明", "1380000", "成都市");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        fill("李明", "12800000001", "成都市");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // No dialog was ever created, so none of the three attempts got past validation.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
