/*
 * Shows the result of a WeChat payment by creating a WeChat API handle from the configured app ID
 * and letting it parse the launching intent, which reports back through onResp. On success it
 * shows a success image and opens the student order screen after 1.5 seconds. On any other result
 * it shows a failure image and closes itself after the same delay. The title-bar back button and
 * the system back key both route through back(), which clears related booking screens from the app
 * stack.
 */
package com.norlano.updriving.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.activity.student.ExamCarPreviewActivity;
import com.norlano.updriving.activity.student.StudentOrderActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private IWXAPI api;
	private ImageView payimg;
	private TitleBarView titleBarView;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_wxpay_entry;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		doInitViews();
	}

	public void doInitViews() {
		initTitleBar();
		
		// payimg is looked up before handleIntent runs, so onResp can update it.
		payimg = (ImageView) findViewById(R.id.wx_pay_img);
		
		api = WXAPIFactory.createWXAPI(this, BSConstants.getInstance().WXApp_ID, false);
		api.handleIntent(getIntent(), this);
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if(titleBarView != null){
			titleBarView.setLeftTvText("微信支付结果");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest payment
		// result rather than the first launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		 // type 5 is the WeChat pay response
		 if(resp.getType() == 5){
			 // Only errCode 0 counts as success; every other code takes the failure branch.
			 if(resp.errCode == 0){
				 payimg.setImageResource(R.drawable.wxpay_sucess);
				 showToast("支付成功");
				 // The 1500 ms delay keeps the result image and toast visible before navigating
				 // away.
				 payimg.postDelayed(new Runnable() {
					 @Override
					 public void run() {
						 openActivity(StudentOrderActivity.class);
					 }
				 }, 1500);
			 }else{
				 payimg.setImageResource(R.drawable.wxpay_fail);
				 showToast("支付失败");
				 payimg.postDelayed(new Runnable() {
					 @Override
					 public void run() {
						 AppStackManager.getInstance().killActivity(WXPayEntryActivity.class);
					 }
				 }, 1500);
			 }
		 }
	}
	public void back() {
		// The preview screen and this activity are removed after the appointment screen, with this
		// activity closed last.
		AppStackManager.getInstance().killNoPendActivity(ExamCarAppointmentActivity.class);
		AppStackManager.getInstance().killActivity(ExamCarPreviewActivity.class);
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
