/*
 * Shows the logged-in student's driving-school enrollment: school, coach, ID number, licence type,
 * training progress and a start and end date. initViews first fills the screen from values cached
 * in preferences, then getMySchoolData posts the stored account id to the learning-info endpoint.
 * On success the JSON reply is parsed into mySchInfo. setMySchoolData then refreshes the views and
 * writes names and ids back to preferences for later launches. The three click targets open the
 * school, coach or another student screen, using mySchInfo when a reply has arrived and the cached
 * preferences otherwise.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.MySchoolInfo;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MySchoolActivity extends BaseActivity{	
	@ViewInject(R.id.mysch_headimg)
	private ImageView headImg;
	@ViewInject(R.id.mysch_stepimg)
	private ImageView stepImg;
	
	@ViewInject(R.id.mysch_stuname)
	private TextView stuName;
	@ViewInject(R.id.mysch_idno)
	private TextView idNo;
	@ViewInject(R.id.mysch_type)
	private TextView dType;
	@ViewInject(R.id.mysch_schoolname)
	private TextView schName;
	@ViewInject(R.id.mysch_coachname)
	private TextView cohName;
	@ViewInject(R.id.mysch_datefrom)
	private TextView dateFrom;
	@ViewInject(R.id.mysch_dateto)
	private TextView dateTo;

	
	private TitleBarView titleBarView;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	private MySchoolInfo mySchInfo;
	/**
	 * One formatter serves both the start and end dates, so both show as year-month-day.
	 */
	private SimpleDateFormat sformate =new SimpleDateFormat("yyyy-MM-dd");
	private Calendar cal;
	private Bundle bundle;


	@Override
	public int getLayoutResource() {
		return R.layout.activity_myschool;
	}
	
	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Injection must run before initViews, because the ViewInject fields stay null until
		// ViewUtils.inject binds them and initViews writes to them at once.
		ViewUtils.inject(this);
		this.initViews();
	}

	public void initTitleBar(){
		titleBarView = this.getHeadbar();
		if(null != this.titleBarView){
			this.titleBarView.setLeftTvText("我的驾校");
			this.titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	public void initViews(){
		this.initTitleBar();
		
		// The stored photo value is appended to the image base URL from getImgFileUrl and drawn
		// with circular avatar options, with the rounded displayer given a radius of 360.
		if(StringFnUtils.isNotEmpty(PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""))){
			//设置个人头像
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(this.getApplicationContext())+
					PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), headImg,
					BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			// When no photo value is stored, a fixed drawable resource is shown through the image
			// loader's drawable scheme instead of a network image.
			ImageLoader.getInstance().displayImage("drawable://2130837738", headImg);
		}
		
		//设置姓名
		stuName.setText(PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().UserName, ""));
		// These cached values, written by earlier successful replies, fill the screen before the
		// request finishes; when nothing is cached, an empty string is shown.
		idNo.setText(PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().Number, ""));
		schName.setText(PreferencesUtils.getString(this.getApplicationContext(), "StuSchool", ""));
		cohName.setText(PreferencesUtils.getString(this.getApplicationContext(), "StuCoach", ""));

		this.getMySchoolData();
	}
	
	public void getMySchoolData(){
		this.uriBody = new RequestUriBody();
		
		// The account id from preferences is the only request parameter; if none is stored, an
		// empty string is sent.
		this.uriBody.addBodyParameter("id",PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().AccountId, ""));
		
		HttpDataGetUtil.getActivityPostData(MySchoolActivity.this, uriBody, R.string.url_learningInfo, httpHandle,"获取驾校信息" , 
			new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// An empty reply is ignored, so the cached values stay on screen and mySchInfo
				// stays null, which makes the click handlers fall back to preferences.
				if(StringFnUtils.isNotEmpty(msg.toString())){
					mySchInfo = JSON.parseObject(msg.toString(), MySchoolInfo.class);
					if(null != mySchInfo){
						setMySchoolData();
						
						// Caching these ids lets a later launch open the school and coach screens
						// before its own request has returned.
						PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().StuCoachId, 
								mySchInfo.getCoachId());
						PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().StuSchoolId, 
								mySchInfo.getSchoolId());
					}
				}
			}
		});
	}
	
	public void setMySchoolData(){
		// Concatenating with an empty string turns any value into its string form, and that same
		// text is cached under the StuSchool key.
		schName.setText(""+mySchInfo.getSchoolName());
		PreferencesUtils.putString(getApplicationContext(), "StuSchool", 
				""+mySchInfo.getSchoolName());
		cohName.setText(""+mySchInfo.getCoachName());
		PreferencesUtils.putString(getApplicationContext(), "StuCoach", 
				""+mySchInfo.getCoachName());

		// The displayed and cached student name is replaced only when the reply has a non-empty
		// name that differs from the cached one.
		if(StringFnUtils.isNotEmpty(mySchInfo.getName()) && 
				!(PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().UserName, "").
						equals(mySchInfo.getName()))){
			stuName.setText(""+mySchInfo.getName());
			PreferencesUtils.putString(this.getApplicationContext(), 
					BSConstants.getInstance().UserName, mySchInfo.getName());
		}
		
		idNo.setText(""+mySchInfo.getNumber());
		dType.setText(""+mySchInfo.getDrivingLicenseType());
		
		// Progress values 1 to 4 each pick a step image; any other value leaves the image as it
		// was.
		switch(mySchInfo.getProgress()){
		case 1:
			stepImg.setImageResource(R.drawable.myschool_1);
			break;
		case 2:
			stepImg.setImageResource(R.drawable.myschool_2);
			break;
		case 3:
			stepImg.setImageResource(R.drawable.myschool_3);
			break;
		case 4:
			stepImg.setImageResource(R.drawable.myschool_4);
			break;
		}
		
		// getStartTime is treated as epoch milliseconds.
		dateFrom.setText(sformate.format(new Date(mySchInfo.getStartTime())));

		cal = Calendar.getInstance(Locale.CHINA);
		cal.setTimeInMillis(mySchInfo.getStartTime());
		// The end date is the start date with three added to its year field, so the month and day
		// are kept.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+3);
		dateTo.setText(sformate.format(cal.getTime()));
	}

	/**
	 * Each target passes one value to the next screen: the fetched value if mySchInfo is set,
	 * otherwise the cached preference, or an empty string if neither exists.
	 */
	@OnClick({R.id.mysch_myschool, R.id.mysch_mycoach,R.id.mysch_stupc})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mysch_myschool:
			bundle = new Bundle();
			if(null != mySchInfo){
				bundle.putString(BSConstants.getInstance().StuSchoolId, mySchInfo.getSchoolId());
				this.openActivity(SchoolInfoActivity.class, bundle);
			}else{
				bundle.putString(BSConstants.getInstance().StuSchoolId, 
						PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().StuSchoolId, ""));
				this.openActivity(SchoolInfoActivity.class, bundle);
			}
			break;
		case R.id.mysch_mycoach:
			bundle = new Bundle();
			if(null != mySchInfo){
				bundle.putString(BSConstants.getInstance().StuCoachId, mySchInfo.getCoachId());
				this.openActivity(CoachInfoActivity.class, bundle);
			}else{
				bundle.putString(BSConstants.getInstance().StuCoachId, 
						PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().StuCoachId, ""));
				this.openActivity(CoachInfoActivity.class, bundle);
			}
			break;
		case R.id.mysch_stupc:
			bundle = new Bundle();
			if(null != mySchInfo){
				bundle.putString("StuCoach", mySchInfo.getCoachName());
				this.openActivity(StuPcActivity.class, bundle);
			}else{
				bundle.putString("StuCoach", 
						PreferencesUtils.getString(getApplicationContext(), "StuCoach", ""));
				this.openActivity(StuPcActivity.class, bundle);
			}
			break;
		}
	}
	
	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		this.back();
	}

}
