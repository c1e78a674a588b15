/*
 * Collects a student's enrollment details for a school and posts them to the application URL. The
 * school id comes from the launching intent's extras, and the city defaults to the cached location
 * city. A different city can be picked through CitySelectActivity, which receives the
 * StuEnrollCitySelectEvent class name, and doCitySelect applies the city from that event. Confirm
 * runs doCheck, which validates name, phone and address in order and only then submits; success
 * shows a dialog whose button closes the screen.
 */
package com.norlano.updriving.activity.student;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.student.StuEnrollCitySelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.VerifyPatermUtil;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class StudentEnrollActivity extends BaseActivity {

	@ViewInject(R.id.stu_enroll_name)
	private EditText stuName;

	@ViewInject(R.id.stu_enroll_phone)
	private EditText stuPhone;

	@ViewInject(R.id.stu_enroll_city)
	private TextView city;

	@ViewInject(R.id.stu_enroll_address)
	private EditText stuAddress;

	private TitleBarView titleBarView;
	
	private RequestUriBody uriBody;
	
	private HttpHandler<String> httpHandle;
	
	private CustomTipsDialog cusdialog;

	private CustomTipsDialog.Builder dialogBuilder;

	private String schoolId;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_student_enroll;
	}

	@Override
	public void initAfter(Bundle bundle) {
		ViewUtils.inject(this);
		initViews();
	}

	public void initViews() {
		initTitleBar();
		// A missing SchoolID key yields an empty string, which is then sent as drivingId.
		schoolId = getIntent().getExtras().getString("SchoolID","");
		// Falls back to Beijing when no location city is cached.
		city.setText(PreferencesUtils.getString(this.getApplicationContext(),BSConstants.getInstance().LocationCity,"北京"));
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("报名");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
	}

	@OnClick(R.id.stu_enroll_city)
	public void toCitySelect(View v){
		Bundle bundle = new Bundle();
		// The event class name is passed under CityEventClazz; doCitySelect below subscribes to
		// that same type.
		bundle.putString(BSConstants.getInstance().CityEventClazz, StuEnrollCitySelectEvent.class.getName());
		openActivity(CitySelectActivity.class, bundle);

	}

	@Subscribe
	public void doCitySelect(StuEnrollCitySelectEvent event){
		city.setText(event.getCity());
	}

	@OnClick(R.id.stu_enroll_confirm)
	public void doEnroll(View v){
		doCheck();

	}

	/**
	* 校验信息
	*/
	public void doCheck(){
		// Checks stop at the first failure, each with its own toast: name, then phone, then
		// address; a blank name with a bad phone reports only the name.
		if(StringFnUtils.isNotEmpty(stuName.getText().toString().trim())){
			// The returned map holds under "B" whether the number passed and under "R" the message
			// shown when it did not.
			Map<String,Object> checkMap = VerifyPatermUtil.verifyMobileNO(stuPhone.getText().toString().trim());
			if((boolean)checkMap.get("B")) {
				if (StringFnUtils.isNotEmpty(stuAddress.getText().toString().trim())){
					toUpdateEnrollData();
				}else {
					showToast("联系地址不能为空");
				}
			}else {
				showToast(checkMap.get("R").toString());
			}
		}else {
			showToast("姓名不能为空");
		}
	}

	/**
	 * 提交服务器
	 */
	public void toUpdateEnrollData(){
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("accountId", PreferencesUtils.getString(this.getApplicationContext(),BSConstants.getInstance().AccountId,""));
		uriBody.addBodyParameter("drivingId", schoolId);
		uriBody.addBodyParameter("name", stuName.getText().toString().trim());
		uriBody.addBodyParameter("phone", stuPhone.getText().toString().trim());
		uriBody.addBodyParameter("city", city.getText().toString());
		// The location falls back to a lone comma when no latlon is cached.
		uriBody.addBodyParameter("location",PreferencesUtils.getString(this.getApplicationContext(),BSConstants.getInstance().latlon,","));
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_application, httpHandle, "提交报名信息",
				new ResultRecall() {
					@Override
					public void resultSuccess(Object obj) {
						doEnrollSucessDialog();
					}

					// Both failure paths show obj's text after the base handling; only success
					// leads to closing the screen.
					@Override
					public void requestFailed(Object obj) {
						super.requestFailed(obj);
						showToast(obj.toString());
					}

					@Override
					public void resultFailed(Object code, Object obj) {
						super.resultFailed(code, obj);
						showToast(obj.toString());
					}
				});
	}

	public void doEnrollSucessDialog() {
		dialogBuilder = new CustomTipsDialog.Builder(this);
		dialogBuilder.setTitle("提示");
		dialogBuilder.setMessage("恭喜报名成功");
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing and then calling back() closes the enrollment screen once the
						// student acknowledges success.
						cusdialog.dismiss();
						back();
					}
				});

		cusdialog = dialogBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();

	}
}
