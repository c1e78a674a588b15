/*
 * Handles phone-number login and registration through an SMS code. A valid number triggers a code
 * request, and the server's reply supplies the expected code and tells whether the number is a new
 * user. For new users the account-type picker is shown and a type must be chosen. loginCheck then
 * checks the number and the typed code locally before FastLogin posts the login, saves the
 * returned account fields to preferences and opens MainActivity. A 60-second resend countdown
 * keeps its remaining time in preferences, so reopening the screen resumes it.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.UserAccount;
import com.norlano.updriving.entity.common.ValidateCode;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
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

/**
* 描述: 注册登陆
*/
public class RegisterLoginActivity extends BaseActivity{
	
	@ViewInject(R.id.reg_phonenum_edit)
	private EditText phoneNum;
	
	@ViewInject(R.id.reg_vcode_edit)
	private EditText vCode;
	
	@ViewInject(R.id.reg_vcode_tv)
	private TextView msgsendbtn;
	
	@ViewInject(R.id.reg_layout_type)
	private LinearLayout layoutType;
	
	@ViewInject(R.id.reg_student_img)
	private ImageView student_img;
	
	@ViewInject(R.id.reg_coach_img)
	private ImageView coach_img;
	
	private RequestUriBody uriBody;
	private Map<String,Object> checkMap;
	
	private LeftCount tCount;
	
	private HttpHandler<String> httpHandle;
	
	/**
	 * localCode and codePhone are filled only by a successful code request. loginCheck compares
	 * the typed code against localCode and the typed number against codePhone, so login is
	 * rejected until a code has been requested for the exact number being submitted.
	 */
	private String localCode="";   // 后台返回验证码
	private String codePhone="";
	
	/**
	 * It stays 0 until the user taps one of the two type layouts; loginCheck treats 0 as "no type
	 * chosen".
	 */
	private int accountType=0;  // 1:学员  2:教练
	
	/**
	 * It is overwritten by each code response and decides both whether a type must be chosen and
	 * whether FastLogin sends a type parameter.
	 */
	private boolean newUser=true;   // 默认为新用户
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_register;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// A countdown still running from an earlier visit is resumed here instead of letting the
		// user request another code at once.
		leftStartCount();
	}
	
	/**
	 * 验证码短信发送请求验证
	 */
	public void msgSendRequestCheck(){
		// The verifier returns a map whose "B" entry is a Boolean pass flag and whose "R" entry is
		// the message shown when the check fails.
		checkMap=VerifyPatermUtil.verifyMobileNO(phoneNum.getEditableText().toString());
		if((Boolean)(checkMap.get("B"))){
			sedMessage(phoneNum.getEditableText().toString());
		}else{
			showToast(checkMap.get("R").toString());
		}
	}
	
	/**
	 * 短信发送请求
	 */
	public void sedMessage(final String pnum){
		uriBody=new RequestUriBody();
		uriBody.addBodyParameter("mobile", pnum);
		uriBody.addBodyParameter("login", "1");
		HttpDataGetUtil.getActivityPostData(RegisterLoginActivity.this,
				uriBody, R.string.url_messagesend, httpHandle, 
				"请求短信验证码", new ResultRecall() {
					@Override
					public void resultSuccess(Object result) {
						if(StringFnUtils.isNotEmpty(result.toString())){
							ValidateCode vCode=(ValidateCode)JsonUtils.parseObjectFromJson(result.toString(), ValidateCode.class);
							if(vCode!=null){
								showToast("验证码发送成功");
								// The expected code, the number it was sent to and the new-user
								// flag are captured together, so a later edit of the phone field
								// is caught in loginCheck.
								localCode=vCode.getVerCode();
								codePhone=pnum;
								newUser=vCode.isNewUser();
								if(!vCode.isNewUser()){
									layoutType.setVisibility(View.GONE);
								}else{
									layoutType.setVisibility(View.VISIBLE);
								}
								// The resend countdown starts only after a successful response;
								// failed requests leave the button clickable.
								startCount();
							}else{
								showToast("服务器数据为空");
							}
						}else{
							showToast("服务器数据为空");
						}
					}
					@Override
					public void requestFailed(Object result) {
						super.requestFailed(result);
						showToast(result+"");
					}
					@Override
					public void resultFailed(Object code, Object failed) {
						super.resultFailed(code, failed);
						showToast(failed+"");
					}
				});
	}
	
	@OnClick({R.id.reg_vcode_tv,R.id.reg_student_layout,R.id.reg_coach_layout,R.id.reg_login_btn,R.id.reg_argeement_tv})
	public void doOnClick(View view){
		switch (view.getId()) {
			case R.id.reg_vcode_tv:
				msgSendRequestCheck();
				break;
			case R.id.reg_student_layout:
				student_img.setImageResource(R.drawable.login_spot_selct);
				coach_img.setImageResource(R.drawable.login_spot_unselct);
				accountType=1;
				break;
			case R.id.reg_coach_layout:
				student_img.setImageResource(R.drawable.login_spot_unselct);
				coach_img.setImageResource(R.drawable.login_spot_selct);
				accountType=2;
				break;
			case R.id.reg_login_btn:
				loginCheck();
				break;
			case R.id.reg_argeement_tv:
				// 系统协议查看
				Bundle urlBn=new Bundle();
				urlBn.putString(BSConstants.getInstance().WebLink, "http://app.example/f/agreement/");
				urlBn.putString(BSConstants.getInstance().WebTitle, "用户协议");
				openActivity(WebReadActivity.class, urlBn);
				break;
		}
	}
	
	/**
	 * 登陆数据验证
	 */
	public void loginCheck(){
		checkMap=VerifyPatermUtil.verifyMobileNO(phoneNum.getEditableText().toString());
		if((Boolean)(checkMap.get("B"))){
			// The code is verified before the phone comparison, but the phone mismatch is checked
			// first. A changed number therefore always asks for a new code, even when the typed
			// code would match.
			checkMap=VerifyPatermUtil.verifyMoileCode(localCode, vCode.getEditableText().toString());
			if(!phoneNum.getEditableText().toString().equals(codePhone)){
				showToast("请重新获取验证码");
			}else if((Boolean)checkMap.get("B")){
				// Existing users (newUser false) skip the type requirement; new users must have
				// picked type 1 or 2.
				if(accountType>0||!newUser){
					FastLogin(phoneNum.getEditableText().toString());
				}else{
					showToast("请先选择账号类型");
				}
			}else{
				showToast(checkMap.get("R").toString());
			}
		}else{
			showToast(checkMap.get("R").toString());
		}
	}
	
	/**
	 * 快速登陆请求
	 */
	public void FastLogin(String pnum){
		uriBody=new RequestUriBody();
		uriBody.addBodyParameter("loginId", pnum);
		uriBody.addBodyParameter("mark", "Android");
		uriBody.addBodyParameter("token", PreferencesUtils.getString(getApplicationContext(), 
				BSConstants.getInstance().JPushToken, ""));
		// The account type is sent only for new users; existing accounts keep their server-side
		// type.
		if(newUser){   // 新用户
			uriBody.addBodyParameter("type", accountType+"");
		}
		HttpDataGetUtil.getActivityPostData(RegisterLoginActivity.this, uriBody, 
				R.string.url_fastlogin, httpHandle, "快速登录中", new ResultRecall() {
					@Override
					public void resultSuccess(Object result) {
						if(StringFnUtils.isNotEmpty(result.toString())){
							UserAccount  userAccount=JSON.parseObject(result.toString(), UserAccount.class);
							if(userAccount!=null){
								// Each session field from the response is written to preferences
								// so that other screens can read it. AccountId is the value that
								// the logout in SettingActivity clears.
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().AccountId, userAccount.getId());
								PreferencesUtils.putLong(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().CreateTime, userAccount.getCreateTime());
								PreferencesUtils.putInt(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().MapId, userAccount.getMapId());
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().IdCard, userAccount.getIdCard());
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().PhoneNo, userAccount.getPhone());
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().UserName, userAccount.getName());
								PreferencesUtils.putInt(RegisterLoginActivity.this.getApplicationContext(),
										BSConstants.getInstance().Gender,userAccount.getGender());
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(),
										BSConstants.getInstance().Number,userAccount.getNumber());
								PreferencesUtils.putInt(RegisterLoginActivity.this.getApplicationContext(),
										BSConstants.getInstance().UserType,userAccount.getType());
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(), 
										BSConstants.getInstance().PhotoUrl, userAccount.getPhoto());
								PreferencesUtils.putBoolean(RegisterLoginActivity.this.getApplicationContext(),
										BSConstants.getInstance().isBind, userAccount.isIsBind());
								PreferencesUtils.putString(RegisterLoginActivity.this.getApplicationContext(),
										BSConstants.getInstance().teachAge,userAccount.getTeachAge());
								openActivity(MainActivity.class,PendingType.ALPHA);
							}else{
								showToast("服务器返回数据失败");
							}
						}else{
							showToast("服务器数据为空");
						}
					}
					@Override
					public void requestFailed(Object result) {
						super.requestFailed(result);
						showToast(result+"");
					}
					@Override
					public void resultFailed(Object code, Object failed) {
						super.resultFailed(code, failed);
						showToast(failed+"");
					}
		});
	}
	
	/** 计数器 */
	public void startCount() {
		// Storing the full 60000 ms right away means the countdown resumes even if the screen
		// closes before the first tick is saved.
		PreferencesUtils.putLong(getApplicationContext(),
				BSConstants.getInstance().SMSTime, 60000);
		msgsendbtn.setClickable(false);
		msgsendbtn.setTextColor(getResources().getColor(R.color.login_hint));
		// The timer runs for 60 seconds and ticks every 100 ms; each tick saves the remaining time
		// and refreshes the label.
		tCount = new LeftCount(60000, 100);
		tCount.start();
	}
	
	/**
	 * 剩余时间计时
	 */
	public void leftStartCount(){
		// A value of 0 means no countdown is pending, because onFinish writes 0. Any other value
		// restarts the timer with exactly the time that was left.
		Long lefttime=PreferencesUtils.getLong(getApplicationContext(), BSConstants.getInstance().SMSTime, 0);
		if(lefttime!=0){
			msgsendbtn.setClickable(false);
			msgsendbtn.setTextColor(getResources().getColor(R.color.login_hint));
			tCount = new LeftCount(lefttime, 100);
			tCount.start();
		}
	}
	
	/**
	 * 停止计时
	 */
	public void stopCount() {
		if (tCount != null) {
			tCount.cancel();
			tCount = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks that would keep writing preferences and updating this
		// screen's views after it is gone. The last saved remaining time stays in preferences for
		// the next visit.
		stopCount();
	}

	private class LeftCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public LeftCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resetting SMSTime to 0 keeps leftStartCount from resuming a finished countdown and
			// re-enables the resend button.
			PreferencesUtils.putLong(getApplicationContext(),
					BSConstants.getInstance().SMSTime, 0);
			msgsendbtn.setTextColor(getResources().getColor(R.color.white));
			msgsendbtn.setClickable(true);
			msgsendbtn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds. For example, 42300 ms left shows "42s后重发" and
			// stores 42300.
			long left = (millisUntilFinished / 1000);
			PreferencesUtils.putLong(getApplicationContext(),
					BSConstants.getInstance().SMSTime, millisUntilFinished);
			msgsendbtn.setText(left + "s后重发");
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	public void back(){
		// Back leaves the whole app rather than just this screen.
		AppStackManager.getInstance().AppExit(RegisterLoginActivity.this);
	}
	
}
