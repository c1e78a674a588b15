/*
 * Collects a student's name, ID card number and phone for an exam booking, validates them, and
 * submits them with the exam and number ids from ExamCarAppointmentActivity.orderInfo. A
 * successful submission opens ExamCarPreviewActivity with the order id, deposit, ID number and
 * phone. The NeedPay flag in ExamCarAppointmentActivity.cacheMap decides whether an SMS code is
 * used: when it is true, the code row is hidden and the code check is ignored. Requesting a code
 * stores the returned code and its phone number. It also starts a 60-second resend lockout whose
 * remaining time is saved under SMSTime in preferences, so a later instance of this fragment can
 * resume it.
 */
package com.norlano.updriving.fragment.student;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.activity.student.ExamCarPreviewActivity;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.ValidateCode;
import com.norlano.updriving.entity.student.ExamOrderEdtial;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.VerifyPatermUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ExamStuDataFragment extends BaseFragment {
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;

    @ViewInject(R.id.frgstudata_vcode_layout)
    private FrameLayout vlayout;
    @ViewInject(R.id.frgstudata_name)
    private EditText edit_name;
    @ViewInject(R.id.frgstudata_idno)
    private EditText edit_idno;
    @ViewInject(R.id.frgstudata_phone)
    private EditText edit_phone;
    @ViewInject(R.id.frgstudata_vcode)
    private EditText edit_vcode;
    @ViewInject(R.id.frgstudata_vbtn)
    private TextView vbtn;
    /**
     * The running resend countdown, or null when there is none; stopCount cancels it and clears
     * this field.
     */
    private LeftCount tCount = null;

    /**
     * Result map of the latest VerifyPatermUtil check: key B holds the pass flag, and key R holds
     * the message shown on failure.
     */
    private Map<String, Object> checkMap;
    /**
     * The code returned by the last SMS request and the phone it was sent to. docheck compares the
     * typed code and the current phone against these two values.
     */
    private String localCode = "";
    private String codePhone = "";
    private boolean NeedPay = false;

    public static ExamStuDataFragment newInstance() {
        ExamStuDataFragment fragment = new ExamStuDataFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_studata;
    }

    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        initViews();
        // The cast unboxes the cached value, so NeedPay must be stored as a Boolean before this
        // fragment initialises; a missing entry throws.
        NeedPay = (boolean) ExamCarAppointmentActivity.cacheMap.get("NeedPay");
        if (NeedPay) {
            vlayout.setVisibility(View.GONE);
        } else {
            // When no payment is needed, the code row stays visible and any lockout left from an
            // earlier instance is resumed.
            leftStartCount();
        }
    }

    public void initViews() {
        setEditMagin();
    }

    public void setEditMagin() {
        edit_name.setCompoundDrawablePadding(15);
        edit_idno.setCompoundDrawablePadding(15);
        edit_phone.setCompoundDrawablePadding(15);
        edit_vcode.setCompoundDrawablePadding(15);
    }

    @OnClick(R.id.frgstudata_btn_update)
    public void docheck(View v) {
        if (StringFnUtils.isNotEmpty(edit_name.getText().toString())) {
            checkMap = VerifyPatermUtil.verifyMobileNO(edit_phone.getEditableText().toString());
            if ((boolean) checkMap.get("B")) {
                checkMap = VerifyPatermUtil.verifyIdCard(edit_idno.getEditableText().toString());
                if ((boolean) checkMap.get("B")) {
                    checkMap = VerifyPatermUtil.verifyMoileCode(localCode, edit_vcode.getEditableText().toString().trim());
                    if (!NeedPay && !edit_phone.getEditableText().toString().equals(codePhone)) {
                        showToast("请重新获取验证码");
                    } else if (!(boolean) checkMap.get("B") && !NeedPay) {
                        showToast(checkMap.get("R").toString());
                    } else {
                        updateExamData();
                    }
                } else {
                    showToast(checkMap.get("R").toString());
                }
            } else {
                showToast(checkMap.get("R").toString());
            }
        } else {
            showToast("姓名为空");
        }
    }

    @OnClick(R.id.frgstudata_vbtn)
    public void sendMessage(View v) {
        msgSendRequestCheck();
    }

    public void msgSendRequestCheck() {
        // The phone must pass the same mobile check used on submit before any SMS request is sent.
        checkMap = VerifyPatermUtil.verifyMobileNO(edit_phone.getEditableText().toString());
        if ((boolean) checkMap.get("B")) {
            sedMessage(edit_phone.getEditableText().toString());
        } else {
            showToast(checkMap.get("R").toString());
        }
    }

    public void sedMessage(final String pnum) {
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("mobile", pnum);
        HttpDataGetUtil.getFragmentPostData(ExamStuDataFragment.this, uriBody, R.string.url_messagesend, httpHandle, "请求短信验证码", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    ValidateCode vCode = (ValidateCode) JsonUtils.parseObjectFromJson(msg.toString(), ValidateCode.class);
                    if (vCode != null) {
                        showToast("验证码发送成功");
                        // The code is kept locally for the comparison in docheck. Pinning it to
                        // pnum means that editing the phone afterwards forces a new request.
                        localCode = vCode.getVerCode();
                        codePhone = pnum;
                        startCount();
                    } else {
                        showToast("服务器数据为空");
                    }
                } else {
                    showToast("服务器数据为空");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast(msg + "");
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg + "");
            }
        });
    }


    public void updateExamData() {
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", (String) PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        // orderInfo must already be set by the earlier booking steps. The "" + prefix turns its
        // ids into request strings.
        uriBody.addBodyParameter("examId", "" + ExamCarAppointmentActivity.orderInfo.getExamId());
        uriBody.addBodyParameter("numberId", "" + ExamCarAppointmentActivity.orderInfo.getNumberId());
        uriBody.addBodyParameter("name", edit_name.getEditableText().toString());
        uriBody.addBodyParameter("idCard", edit_idno.getEditableText().toString());
        uriBody.addBodyParameter("phone", edit_phone.getEditableText().toString());
        HttpDataGetUtil.getFragmentPostData(ExamStuDataFragment.this, uriBody, R.string.url_buildOrder, httpHandle, "提交预约信息", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    ExamOrderEdtial order = JSON.parseObject(msg.toString(), ExamOrderEdtial.class);
                    if (order != null) {
                        // The preview screen receives the ID and phone as read from the inputs
                        // when the response arrives, plus the server's order id and deposit as
                        // text.
                        Bundle bundle = new Bundle();
                        bundle.putString("IdNo", edit_idno.getEditableText().toString());
                        bundle.putString("PhoNum", edit_phone.getEditableText().toString());
                        bundle.putString("OrderId", order.getOrderId() + "");
                        bundle.putString("OrderFee", order.getDeposit() + "");
                        openActivity(ExamCarPreviewActivity.class, bundle);
                    } else {
                        showToast("订单信息为空");
                    }
                } else {
                    showToast("订单信息为空");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast(msg + "");
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg + "");
            }
        });
    }

    public void startCount() {
        // The full 60000 ms is saved before the first tick, so the lockout is recorded even if the
        // fragment goes away at once. The timer ticks every 100 ms.
        PreferencesUtils.putLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 60000);
        vbtn.setClickable(false);
        vbtn.setTextColor(getResources().getColor(R.color.text_light_coor));
        tCount = new LeftCount(60000, 100);
        tCount.start();
    }

    public void leftStartCount() {
        // Resumes from whatever onTick last saved. For example, if the fragment was destroyed with
        // 42300 ms left, that value is still stored because stopCount does not reset it, so the
        // new timer runs for 42.3 s. A stored 0 means no lockout, and the button stays clickable.
        Long lefttime = PreferencesUtils.getLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 0);
        if (lefttime != 0) {
            vbtn.setClickable(false);
            vbtn.setTextColor(getResources().getColor(R.color.text_light_coor));
            tCount = new LeftCount(lefttime, 100);
            tCount.start();
        }
    }

    public void stopCount() {
        if (tCount != null) {
            tCount.cancel();
            tCount = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would update this fragment's button after destruction. The
        // saved remaining time is left in place for the next instance.
        stopCount();
    }

    /**
     * Drives the resend button. Each tick persists the remaining milliseconds and shows whole
     * seconds; finishing stores 0, restores the colour and text, and re-enables the button.
     */
    private class LeftCount extends CountDownTimer {
        public LeftCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            PreferencesUtils.putLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 0);
            vbtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            vbtn.setClickable(true);
            vbtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59950 ms shows as 59s.
            long seconds = millisUntilFinished / 1000;
            PreferencesUtils.putLong(getApplicationContext(), BSConstants.getInstance().SMSTime, millisUntilFinished);
            vbtn.setText(seconds + "s后重发");
        }
    }
}
