/*
 * Lets the user rebind the account to a new mobile number in two steps: request an SMS code for a
 * validated number, then submit that number together with the code. A successful code request
 * stores the returned code in localCode and the number in codePhone, and changeAccountCheck
 * compares the input against both locally before changeAccount posts the stored account id with
 * the new number. A 60-second LeftCount countdown disables the resend button and writes the
 * remaining milliseconds to preferences on every tick, so leftStartCount can resume it when the
 * screen is reopened; onFinish resets the stored value to 0 and re-enables the button.
 */
package com.norlano.updriving.activity.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.ValidateCode;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.VerifyPatermUtil;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ChangeAccountActivity extends BaseActivity {
    private TitleBarView titleBarView;
    @ViewInject(R.id.changeac_phonenum_edit)
    private EditText phoneNum;
    @ViewInject(R.id.changeac_vcode_edit)
    private EditText vCode;
    @ViewInject(R.id.changeac_vcode_btn)
    private TextView msgsendbtn;
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;
    private HttpHandler<String> httpHandle;
    /**
     * Both stay empty until a code request succeeds, then are set together so the code is tied to
     * the number it was sent to.
     */
    private String localCode = "";
    private String codePhone = "";
    private RequestUriBody uriBody;
    private Map<String, Object> checkMap;
    /**
     * Current countdown, or null after stopCount.
     */
    private LeftCount tCount;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_change_account;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
        // Resumes any countdown left over from an earlier visit so the resend button stays locked.
        leftStartCount();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("修改绑定账号");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
    }

    @OnClick({R.id.changeac_vcode_btn, R.id.changeac_sure_btn})
    public void doOnclick(View v) {
        switch (v.getId()) {
            case R.id.changeac_vcode_btn:
                msgSendRequestCheck();
                break;
            case R.id.changeac_sure_btn:
                changeAccountCheck();
                break;
        }

    }

    //短信验证码验证
    public void msgSendRequestCheck() {
        checkMap = VerifyPatermUtil
                .verifyMobileNO(phoneNum.getEditableText().toString());
        // The verification map's boolean under key B gates the request; otherwise its R entry is
        // shown as a toast.
        if (((boolean) checkMap.get("B"))) {
            sedMessage(phoneNum.getEditableText().toString());
        } else {
            showToast(checkMap.get("R").toString());
        }
    }

    //短信验证码获取请求
    public void sedMessage(final String pnum) {
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("mobile", pnum);
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_messagesend,
                httpHandle, "请求短信验证码", new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        if (StringFnUtils.isNotEmpty(msg.toString())) {
                            // A response that parses to null is treated like an empty body.
                            ValidateCode vCode = (ValidateCode) JsonUtils.parseObjectFromJson(msg.toString(), ValidateCode.class);
                            if (vCode != null) {
                                showToast("验证码发送成功");
                                localCode = vCode.getVerCode();
                                codePhone = pnum;
                                // The countdown starts only after a successful code response, so a
                                // failed request leaves the button usable.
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

    //更换绑定手机号请求验证
    public void changeAccountCheck() {
        checkMap = VerifyPatermUtil
                .verifyMobileNO(phoneNum.getEditableText().toString());
        if (((boolean) checkMap.get("B"))) {
            // The code check runs first, but a number that differs from codePhone is reported
            // before its result, so editing the number after requesting a code forces a new
            // request.
            checkMap = VerifyPatermUtil.verifyMoileCode(localCode, vCode.getEditableText().toString());
            if (!phoneNum.getEditableText().toString().equals(codePhone)) {
                showToast("请重新获取验证码");
            } else if (((boolean) checkMap.get("B"))) {
                changeAccount(phoneNum.getEditableText().toString());
            } else {
                showToast(checkMap.get("R").toString());
            }
        } else {
            showToast(checkMap.get("R").toString());
        }
    }

    //更换绑定手机号
    public void changeAccount(String pnum) {
        uriBody = new RequestUriBody();
        // The account id is read from preferences with an empty default.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("phoneNo", pnum);
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_changePhoneNo,
                httpHandle, "提交修改中", new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        doSuccessDialog();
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

    //修改完成
    public void doSuccessDialog() {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("已完成修改绑定账号");
        // Neither back nor an outside touch can close the dialog, so the positive button is the
        // only way out, and it also finishes the activity.
        iBuilder.setCancelable(false);
        iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                cusdialog.dismiss();
                back();
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    //验证码开始倒计时
    public void startCount() {
        // Stores the full 60000 ms at once so a reopen before the first tick still resumes the
        // lock.
        PreferencesUtils.putLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 60 * 1000);
        msgsendbtn.setClickable(false);
        msgsendbtn.setTextColor(getResources().getColor(R.color.text_light_coor));
        // Ticks about every 100 ms, so the label updates promptly and the stored remaining time
        // stays close to the real value.
        tCount = new LeftCount(60 * 1000, 100);
        tCount.start();
    }

    //有数据剩余时
    public void leftStartCount() {
        Long lefttime = PreferencesUtils.getLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 0);
        // Any nonzero stored value resumes the countdown, e.g. 23400 ms left gives a 23.4-second
        // countdown.
        if (lefttime != 0) {
            msgsendbtn.setClickable(false);
            msgsendbtn.setTextColor(getResources().getColor(R.color.text_light_coor));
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

    /**
     * Cancelling does not call onFinish, so the last stored remaining time stays in preferences
     * for leftStartCount on the next visit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCount();
    }

    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 验证码开始计时
     */
    private class LeftCount extends CountDownTimer {
        public LeftCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            PreferencesUtils.putLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 0);
            msgsendbtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            msgsendbtn.setClickable(true);
            msgsendbtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, e.g. 59950 ms shows 59.
            long seconds = millisUntilFinished / 1000;
            PreferencesUtils.putLong(getApplicationContext(), BSConstants.getInstance().SMSTime, millisUntilFinished);
            msgsendbtn.setText(seconds + "s后重发");
        }
    }
}
