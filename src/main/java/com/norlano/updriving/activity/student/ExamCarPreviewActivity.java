/*
 * Shows a summary of the booked exam order and lets the user pay for it through WeChat or Alipay.
 * The student id and phone, order id and fee come from intent extras. The booking details come
 * from the static cacheMap and orderInfo of ExamCarAppointmentActivity, so that wizard must have
 * filled them first. The pay button posts the order to the server, and the reply is parsed as a
 * WXPay or ALiPay object to start the matching SDK. Alipay results return through mHandler. Back
 * closes this screen and the booking wizard together.
 */
package com.norlano.updriving.activity.student;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.alipay.AlipayUtils;
import com.norlano.updriving.alipay.PayResult;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.ALiPay;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.WXPay;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Describe:预约考车 -- 订单预览界面
 */
@SuppressLint("SimpleDateFormat")
public class ExamCarPreviewActivity extends BaseActivity {
    /**
     * IdNo, PhoNum and OrderId default to "" and OrderFee to "0" when the extras lack them.
     */
    private String IdNo;
    private String PhoNum;
    private String OrderId;
    private String OrderFee;
    /**
     * When false, the payment section is hidden and only the order details are shown.
     */
    private boolean NeedPay;
    /**
     * 1 selects WeChat and 2 selects Alipay. It starts at 1, so tapping pay without choosing
     * requests a WeChat payment.
     */
    private int payType = 1;
    private TitleBarView titleBarView;

    @ViewInject(R.id.exc_preview_toplayout)
    private RelativeLayout toplayout;

    @ViewInject(R.id.exc_preview_paylayout)
    private LinearLayout payLayout;
    @ViewInject(R.id.exc_preview_paytips)
    private TextView pre_paytips;
    @ViewInject(R.id.exc_preview_paybtn)
    private Button pre_paybtn;

    @ViewInject(R.id.exc_preview_money)
    private TextView pre_money;
    @ViewInject(R.id.exc_preview_field)
    private TextView pre_field;
    @ViewInject(R.id.exc_preview_location)
    private TextView pre_location;
    @ViewInject(R.id.exc_preview_date)
    private TextView pre_date;
    @ViewInject(R.id.exc_preview_car)
    private TextView pre_car;
    @ViewInject(R.id.exc_preview_order)
    private TextView pre_order;
    @ViewInject(R.id.exc_preview_type)
    private TextView pre_type;
    @ViewInject(R.id.exc_preview_idcard)
    private TextView pre_idcard;
    @ViewInject(R.id.exc_preview_phonum)
    private TextView pre_phonum;

    @ViewInject(R.id.exc_preview_wepay)
    private ImageView pre_wepay;
    @ViewInject(R.id.exc_preview_alipay)
    private ImageView pre_alipay;

    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;

    /**
     * Formats dates as year, month and day with Chinese unit characters between them.
     */
    private SimpleDateFormat dateformt = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    public int getLayoutResource() {
        return R.layout.activity_examcar_preview;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        // getExtras() must be non-null, so this screen must be started with an extras Bundle.
        IdNo = getIntent().getExtras().getString("IdNo", "");
        PhoNum = getIntent().getExtras().getString("PhoNum", "");
        OrderId = getIntent().getExtras().getString("OrderId", "");
        OrderFee = getIntent().getExtras().getString("OrderFee", "0");
        // The cast unboxes the value, so the wizard side must put a Boolean under NeedPay before
        // launch; a missing key throws.
        NeedPay = (boolean) ExamCarAppointmentActivity.cacheMap.get("NeedPay");
        initTitleBar();
        setOrderPreview();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("订单信息");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    /**
     * 初始化订单信息
     */
    public void setOrderPreview() {
        // When no payment is needed, the fee label is left unset along with the hidden pay views.
        if (!NeedPay) {
            toplayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            pre_paytips.setVisibility(View.GONE);
            pre_paybtn.setVisibility(View.GONE);
        } else {
            pre_money.setText("" + OrderFee);
        }
        // Needs ExamField and ExamCity (set at wizard step 1) and orderInfo (set at step 5); a
        // missing value throws here.
        pre_field.setText("" + ExamCarAppointmentActivity.cacheMap.get("ExamField").toString());
        pre_location.setText("" + ExamCarAppointmentActivity.cacheMap.get("ExamCity").toString());
        pre_date.setText("" + dateformt.format(new Date(ExamCarAppointmentActivity.orderInfo.getDate())));
        pre_car.setText(ExamCarAppointmentActivity.orderInfo.getVehicleNumber() + "号车(" + ExamCarAppointmentActivity.orderInfo.getPlateNumber() + ")");
        pre_order.setText("第" + ExamCarAppointmentActivity.orderInfo.getNumber() + "位");
        pre_type.setText("" + ExamCarAppointmentActivity.orderInfo.getDrivingType());
        pre_idcard.setText(IdNo);
        pre_phonum.setText(PhoNum);
    }

    /**
     * One handler serves three views. The two icons swap selected and unselected images so that
     * only the chosen method looks selected.
     */
    @OnClick({R.id.exc_preview_wepay, R.id.exc_preview_alipay, R.id.exc_preview_paybtn})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.exc_preview_wepay:
                payType = 1;
                pre_wepay.setImageResource(R.drawable.wepay_select_icon);
                pre_alipay.setImageResource(R.drawable.alipay_unselect_icon);
                break;
            case R.id.exc_preview_alipay:
                payType = 2;
                pre_wepay.setImageResource(R.drawable.wepay_unselect_icon);
                pre_alipay.setImageResource(R.drawable.alipay_select_icon);
                break;
            case R.id.exc_preview_paybtn:
                doRequestPayMessage();
                break;

        }
    }


    public void doRequestPayMessage() {
        uriBody = new RequestUriBody();
        // Sends an empty id when no account id is stored in preferences.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("payType", payType);
        uriBody.addBodyParameter("money", "" + OrderFee);
        uriBody.addBodyParameter("orderId", OrderId);
        // The URL is passed as a string resource id. Results arrive in the three ResultRecall
        // callbacks below.
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_simulationpay, httpHandle, "请求支付信息", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    // payType is read when the reply arrives, not when the request was sent.
                    // Switching the payment method while the request is pending therefore changes
                    // how the reply is parsed.
                    if (payType == 1) {
                        WXPay wxPay = JSON.parseObject(msg.toString(), WXPay.class);
                        doWXPAY(wxPay);
                    } else {
                        ALiPay aLiPay = JSON.parseObject(msg.toString(), ALiPay.class);
                        doALIPAY(aLiPay);
                    }
                } else {
                    showToast("支付信息为空");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast("" + msg);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast("" + msg);
            }
        });
    }

    private IWXAPI msgApi;

    public void doWXPAY(final WXPay wxPay) {
        if (wxPay != null) {
            // The API is created without an app id and registered with the id the server returned,
            // before the request is built from the same reply.
            msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp(wxPay.getAppId());
            PayReq req = new PayReq();
            req.appId = wxPay.getAppId();
            req.partnerId = wxPay.getPartnerid();
            req.prepayId = wxPay.getPrepayid();
            req.packageValue = wxPay.getPackageStr();
            req.nonceStr = wxPay.getNoncestr();
            req.timeStamp = wxPay.getTimestamp();
            req.sign = wxPay.getPaySign();
            msgApi.sendReq(req);
        } else {
            showToast("支付信息为空");
        }
    }

    /**
     * Only messages with what 1 are handled, and they must carry the Alipay result string in obj;
     * other values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    LogUtils.e(resultStatus + "  " + resultInfo);
                    // 8000 only shows a pending notice and any other status counts as a failure.
                    // Only success opens the student order list.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        openActivity(StudentOrderActivity.class);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };

    public void doALIPAY(final ALiPay aLiPay) {
        if (aLiPay != null) {
            // The empty string is passed as the second text argument of AlipayUtils.AliPay; all
            // other values come from the server reply.
            AlipayUtils.AliPay(this, mHandler, aLiPay.getSubject(), "", aLiPay.getTotalFee(),
                    aLiPay.getOutTradeNo(), aLiPay.getPartner(),
                    aLiPay.getSellerEmail(), aLiPay.getNotifyUrl(), aLiPay.getPrivateKey());
        } else {
            showToast("支付信息为空");
        }
    }

    public void back() {
        // Closes the booking wizard first, then this screen, so both leave the activity stack.
        AppStackManager.getInstance().killNoPendActivity(ExamCarAppointmentActivity.class);
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
