/*
 * Walks a student through ExamCarAppointmentActivity's steps against the test server: city, field,
 * subject, day, car and slot, then personal details. It also covers the payment preview and
 * StudentOrderActivity's lists. Each step's list appears in the same activity only after the
 * previous choice, so choose() polls for a row by its text and presses that row's button, and
 * toSlots() chains the steps. bookForOther() posts straight to the server to take slots without
 * the screen knowing, which lets tests check refusal of a slot already taken and a full car. Each
 * test runs with account "10001" and a zero SMSTime, and open screens are closed afterwards.
 */
package com.norlano.updriving.activity.student;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.DbSetting;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.norlano.updriving.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.norlano.updriving.TestSupport.follow;
import static com.norlano.updriving.TestSupport.open;
import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamCarAppointmentTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.server();
        // Creates the app's database before any screen opens; SMSTime is then zeroed so no earlier
        // send time carries into a test.
        DbSetting.createDataBase(RuntimeEnvironment.getApplication());
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), BSConstants.getInstance().AccountId, "10001");
        PreferencesUtils.putLong(RuntimeEnvironment.getApplication(), BSConstants.getInstance().SMSTime, 0);
    }

    @After
    public void close() {
        // Closes the screens a test opened so none carry over into the next test.
        TestSupport.closeScreens();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The row of a step's list whose text is {@code name}, or null. */
    private static View find(Activity a, int lvId, int textId, String name) {
        // A step's list is absent until its step is reached; returning null here lets waitFor keep
        // polling.
        if (a.findViewById(lvId) == null) {
            return null;
        }
        ListView lv = list(a, lvId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are rebuilt from the adapter on each call, so the row returned is a fresh view,
            // and pressing its button goes through that view's listener.
            if (text(row(lv, i), textId).equals(name)) {
                return row(lv, i);
            }
        }
        return null;
    }

    /** Waits for a step's list, then presses the button of the row whose text is {@code name}. */
    private static void choose(Activity a, int lvId, int textId, int btnId, String name) {
        TestSupport.waitFor(() -> find(a, lvId, textId, name) != null);
        // The lambda's result is not kept, so the row is looked up again after the wait succeeds.
        find(a, lvId, textId, name).findViewById(btnId).performClick();
    }

    private void pickCity(ExamCarAppointmentActivity booking, String name) {
        booking.findViewById(R.id.examcar_city_layout).performClick();
        // follow takes the activity that the click started, here the city picker.
        CitySelectActivity city = follow(booking, CitySelectActivity.class);
        ((EditText) city.findViewById(R.id.city_search_edit)).setText(name);
        ListView cities = city.findViewById(R.id.city_lv);
        cities.performItemClick(row(cities, 0), 0, 0);
    }

    /** Walks the booking from the field (searched by name) through subject, day and car to the slots. */
    private static ListView toSlots(ExamCarAppointmentActivity booking, String field, String subject, int day, String car) {
        TestSupport.waitFor(() -> booking.findViewById(R.id.frgfield_lv) != null);
        ((EditText) booking.findViewById(R.id.frgfield_search_edit)).setText(field.substring(2, 4));
        booking.findViewById(R.id.frgfield_btn_search).performClick();
        // Field rows show the name followed by a space, so the match appends " ".
        choose(booking, R.id.frgfield_lv, R.id.field_select_tv, R.id.field_select_btn, field + " ");
        choose(booking, R.id.frgtype_lv, R.id.type_select_tv, R.id.type_select_btn, subject);
        // Dates match in yyyy-MM-dd form from LocalDate.toString, counting day days from today.
        choose(booking, R.id.frgdate_lv, R.id.date_select_tv, R.id.date_select_btn, LocalDate.now().plusDays(day).toString());
        choose(booking, R.id.frgcar_lv, R.id.car_select_tv, R.id.car_select_btn, car);
        TestSupport.waitFor(() -> booking.findViewById(R.id.frgorder_lv) != null
                && list(booking, R.id.frgorder_lv).getAdapter().getCount() > 0);
        return list(booking, R.id.frgorder_lv);
    }

    private static void fill(Activity a, String name, String idNo, String phone) {
        ((EditText) a.findViewById(R.id.frgstudata_name)).setText(name);
        ((EditText) a.findViewById(R.id.frgstudata_idno)).setText(idNo);
        ((EditText) a.findViewById(R.id.frgstudata_phone)).setText(phone);
    }

    private static void submit(Activity a, String toast) {
        // The toast is reset first so an earlier toast cannot satisfy the check; these toasts come
        // from local checks with no request.
        ShadowToast.reset();
        a.findViewById(R.id.frgstudata_btn_update).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Takes a free slot of a car for another student, straight at the server. */
    private static void bookForOther(String student, String examId, String subject, String driving, int day, String vehicleId) throws Exception {
        // The first slot with isReserver 1 is treated as free and booked through buildOrder, which
        // must answer status 1; if no slot qualifies, the test fails.
        for (Object o : TestSupport.post("/a/chooseNumber", "examId", examId, "subjectType", subject, "drivingType", driving,
                "date", LocalDate.now().plusDays(day).toString(), "vehicleId", vehicleId, "id", student).getJSONArray("data")) {
            JSONObject slot = (JSONObject) o;
            if (slot.getIntValue("isReserver") == 1) {
                assertEquals(1, TestSupport.post("/a/buildOrder", "id", student, "examId", examId, "numberId", slot.getString("numberId"),
                        "name", "X", "idCard", "110101199003070011", "phone", "13800000151").getIntValue("status"));
                return;
            }
        }
        throw new AssertionError("no free slot");
    }

    @Test
    public void booksASlotWithTheSmsCodeAndOpensThePreview() {
        ExamCarAppointmentActivity booking = open(ExamCarAppointmentActivity.class, null);
        assertEquals("北京", text(booking, R.id.examcar_city));
        pickCity(booking, "广州");
        // The screen starts on a default city, and the picked city replaces it in the header.
        assertEquals("广州", text(booking, R.id.examcar_city));

        ListView slots = toSlots(booking, "广州白云考场", "科目三(C1)", 1, "1号车");
        // Slot 0 is number 1 and still shows as open.
        assertEquals("1号", text(row(slots, 0), R.id.order_select_tv));
        assertEquals("未预约", text(row(slots, 0), R.id.order_select_btn));
        row(slots, 0).findViewById(R.id.order_select_btn).performClick();
        TestSupport.waitFor(() -> booking.findViewById(R.id.frgstudata_btn_update) != null);
        // No deposit at this field: the SMS code confirms the booking.
        assertEquals(View.VISIBLE, booking.findViewById(R.id.frgstudata_vcode_layout).getVisibility());

        submit(booking, "姓名为空");
        // Each submit fixes one field and exposes the next check: a 16-digit id number, then a
        // 10-digit phone number.
        fill(booking, "李明", "1101011990030700", "13800000001");
        submit(booking, "身份证号格式不正确");
        fill(booking, "李明", "110101199003070011", "1380000001");
        submit(booking, "手机号格式不正确");
        fill(booking, "李明", "110101199003070011", "13800000001");
        booking.findViewById(R.id.frgstudata_vbtn).performClick();
        TestSupport.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestSupport.server().lastSmsCode();
        ((EditText) booking.findViewById(R.id.frgstudata_vcode)).setText(code.equals("000000") ? "111111" : "000000");
        submit(booking, "验证码不正确");
        ((EditText) booking.findViewById(R.id.frgstudata_vcode)).setText(code);
        // With the correct code the booking goes through, and the preview screen opens.
        booking.findViewById(R.id.frgstudata_btn_update).performClick();
        TestSupport.waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);

        ExamCarPreviewActivity preview = follow(booking, ExamCarPreviewActivity.class);
        assertEquals("广州白云考场", text(preview, R.id.exc_preview_field));
        assertEquals("1号车(粤A·B5001)", text(preview, R.id.exc_preview_car));
        assertEquals("第1位", text(preview, R.id.exc_preview_order));
        assertEquals("110101199003070011", text(preview, R.id.exc_preview_idcard));
        // No pay button appears because nothing is due at this field.
        assertEquals(View.GONE, preview.findViewById(R.id.exc_preview_paybtn).getVisibility());

        // Booked again from the start: the car has a place fewer and the taken slot is not offered.
        ExamCarAppointmentActivity again = open(ExamCarAppointmentActivity.class, null);
        pickCity(again, "广州");
        ListView slotsAgain = toSlots(again, "广州白云考场", "科目三(C1)", 1, "1号车");
        // After this one booking the car's count reads 1/3, slot 0 shows as booked and slot 1 is
        // still open.
        assertEquals("1/3", text(find(again, R.id.frgcar_lv, R.id.car_select_tv, "1号车"), R.id.car_count_tv));
        assertEquals("已预约", text(row(slotsAgain, 0), R.id.order_select_btn));
        assertEquals("未预约", text(row(slotsAgain, 1), R.id.order_select_btn));
    }

    @Test
    public void aSlotTakenMeanwhileIsRefusedAndAFullCarIsNotOffered() throws Exception {
        ExamCarAppointmentActivity booking = open(ExamCarAppointmentActivity.class, null);
        ListView slots = toSlots(booking, "北京丰台考场", "科目二(C2)", 2, "4号车");
        // The car has 2 slots; first keeps the row view from before the other booking, so it still
        // shows the slot as free.
        assertEquals(2, slots.getAdapter().getCount());
        View first = row(slots, 0);
        // Another student takes the first slot while this list shows it free.
        bookForOther("10151", "1", "2", "C2", 2, "104");
        first.findViewById(R.id.order_select_btn).performClick();
        TestSupport.waitFor(() -> booking.findViewById(R.id.frgstudata_btn_update) != null);
        // A deposit is due at this field: no SMS code, the payment confirms the booking.
        assertEquals(View.GONE, booking.findViewById(R.id.frgstudata_vcode_layout).getVisibility());
        fill(booking, "李明", "110101199003070011", "13800000001");
        ShadowToast.reset();
        booking.findViewById(R.id.frgstudata_btn_update).performClick();
        // Only the server knows the slot is gone, so the refusal toast arrives asynchronously, and
        // no screen is started.
        TestSupport.waitFor(() -> "该序号已被预约，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(booking).getNextStartedActivity());

        // With its last place gone too, the car shows full and can't be chosen.
        bookForOther("10152", "1", "2", "C2", 2, "104");
        ExamCarAppointmentActivity again = open(ExamCarAppointmentActivity.class, null);
        TestSupport.waitFor(() -> again.findViewById(R.id.frgfield_lv) != null);
        choose(again, R.id.frgfield_lv, R.id.field_select_tv, R.id.field_select_btn, "北京丰台考场 ");
        choose(again, R.id.frgtype_lv, R.id.type_select_tv, R.id.type_select_btn, "科目二(C2)");
        choose(again, R.id.frgdate_lv, R.id.date_select_tv, R.id.date_select_btn, LocalDate.now().plusDays(2).toString());
        TestSupport.waitFor(() -> find(again, R.id.frgcar_lv, R.id.car_select_tv, "4号车") != null);
        View car = find(again, R.id.frgcar_lv, R.id.car_select_tv, "4号车");
        assertEquals("2/2", text(car, R.id.car_count_tv));
        assertEquals("已约满", text(car, R.id.car_select_btn));
        car.findViewById(R.id.car_select_btn).performClick();
        // Idles so any step change the tap posted would have run before the absence is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.findViewById(R.id.frgorder_lv));
    }

    @Test
    public void payingByWeChatOrAlipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        ExamCarAppointmentActivity booking = open(ExamCarAppointmentActivity.class, null);
        ListView slots = toSlots(booking, "北京丰台考场", "科目二(C1)", 3, "1号车");
        row(slots, 0).findViewById(R.id.order_select_btn).performClick();
        TestSupport.waitFor(() -> booking.findViewById(R.id.frgstudata_btn_update) != null);
        fill(booking, "李明", "110101199003070011", "13800000001");
        booking.findViewById(R.id.frgstudata_btn_update).performClick();
        TestSupport.waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        ExamCarPreviewActivity preview = follow(booking, ExamCarPreviewActivity.class);
        // The OrderId extra is kept to find this order in the server's list at the end.
        String orderId = preview.getIntent().getStringExtra("OrderId");
        // The deposit shown for this booking is 200.0, and the pay methods are tried in turn
        // below.
        assertEquals("200.0", text(preview, R.id.exc_preview_money));

        // WeChat: its answer comes back to the pay result screen as not paid.
        preview.findViewById(R.id.exc_preview_wepay).performClick();
        preview.findViewById(R.id.exc_preview_paybtn).performClick();
        TestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // The toast is reset before following, so the failure toast must come from the result
        // screen.
        ShadowToast.reset();
        // The result screen shows the failure drawable and a failure toast.
        WXPayEntryActivity result = follow(preview, WXPayEntryActivity.class);
        ImageView img = result.findViewById(R.id.wx_pay_img);
        assertEquals(R.drawable.wxpay_fail, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Alipay: the result status is not 9000.
        preview.findViewById(R.id.exc_preview_alipay).performClick();
        ImageView alipay = preview.findViewById(R.id.exc_preview_alipay);
        // Choosing Alipay switches its icon to the selected drawable.
        assertEquals(R.drawable.alipay_select_icon, shadowOf(alipay.getDrawable()).getCreatedFromResId());
        ShadowToast.reset();
        preview.findViewById(R.id.exc_preview_paybtn).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // On this path no screen opens; the failure shows only as a toast.
        assertNull(shadowOf(preview).getNextStartedActivity());

        String status = null;
        // The server still lists the order as awaiting payment after both attempts.
        for (Object o : TestSupport.post("/a/testCarOrderList", "id", "10001").getJSONArray("data")) {
            if (((JSONObject) o).getString("orderId").equals(orderId)) {
                status = ((JSONObject) o).getString("reserveStatus");
            }
        }
        assertEquals("待支付", status);
    }

    @Test
    public void theOrderScreenListsTheExamCarOrdersAndTheCoachsReservations() throws Exception {
        // Sets up the two kinds of order: an exam-car booking for "10001" at exam field 4 for
        // tomorrow, and coach "10002" reserving exam field 3 for that student two days out, which
        // must answer status 1.
        bookForOther("10001", "4", "2", "C1", 1, "401");
        assertEquals(1, TestSupport.post("/a/buildReserveSpaceOrder", "id", "10002", "examId", "3", "date", LocalDate.now().plusDays(2).toString(), "studentIds", "10001").getIntValue("status"));

        StudentOrderActivity orders = open(StudentOrderActivity.class, null);
        // The two lists fill separately, so each is waited for on its own before its row is read.
        TestSupport.waitFor(() -> find(orders, R.id.stu_order_examlv, R.id.stu_excar_filed, "上海浦东考场") != null);
        View exam = find(orders, R.id.stu_order_examlv, R.id.stu_excar_filed, "上海浦东考场");
        assertEquals("科目二", text(exam, R.id.stu_excar_subtype));
        assertEquals(LocalDate.now().plusDays(1).toString(), text(exam, R.id.stu_excar_smdate));

        TestSupport.waitFor(() -> find(orders, R.id.stu_order_coachlv, R.id.stu_cocar_filed, "北京顺义教练场") != null);
        View coach = find(orders, R.id.stu_order_coachlv, R.id.stu_cocar_filed, "北京顺义教练场");
        assertEquals("王建国", text(coach, R.id.stu_cocar_coname));
        assertEquals("C1", text(coach, R.id.stu_cocar_drvtype));
        assertEquals(LocalDate.now().plusDays(2).toString(), text(coach, R.id.stu_cocar_smdate));
    }
}
