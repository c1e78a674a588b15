/*
 * Shows a student's profile page: name, avatar, school and coach are first filled from values
 * cached in preferences, then a POST to the student-index URL returns a StudentCenter record. Any
 * changed fields from that record overwrite the display and are written back to preferences for
 * the next visit. Each avatar load runs through loadingListener, which sets the circular image and
 * then, on the next pre-draw pass, blurs a snapshot of stuImg into the header background. Otto
 * events refresh the avatar or name, and the click handler opens order, message, account, school,
 * coach and other screens, passing ids from the fetched record or, before it arrives, from
 * preferences.
 */
package com.norlano.updriving.activity.student;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AboutActivity;
import com.norlano.updriving.activity.common.AccountSetActivity;
import com.norlano.updriving.activity.common.MessageActivity;
import com.norlano.updriving.activity.common.SettingActivity;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.StudentCenter;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.common.RefreshCenterNameEvent;
import com.norlano.updriving.event.common.RefreshCenterPicEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.FastBlurUtils;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.CustomImageView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;

public class StudentCenterActivity extends BaseActivity {

	@ViewInject(R.id.stu_center_name)
	private TextView stuName;

	@ViewInject(R.id.stu_center_coachname)
	private TextView coachName;

	@ViewInject(R.id.stu_center_schoolname)
	private TextView schoolName;
	
	@ViewInject(R.id.stu_center_circle)
	private CustomImageView stuCircle;

	@ViewInject(R.id.stu_center_head)
	private ImageView headImg;
	
	@ViewInject(R.id.stu_center_data)
	private ImageView stuImg;

	private TitleBarView titleBarView;

	private RequestUriBody uriBody;
	
	private HttpHandler<String> httpHandle;

	/**
	 * Null until the student-index request parses successfully; onClick checks it to choose
	 * between live ids and the cached preference values.
	 */
	private StudentCenter stuCenter;
	
	private CustomTipsDialog cusdialog;

	private CustomTipsDialog.Builder dialogBuilder;

	/**
	 * Reused by onClick; each branch that passes data creates a new Bundle before filling it.
	 */
	private Bundle bundle;

	/**
	 * Shared by every displayImage call here. Completion sets the circle image and queues the
	 * blur; cancellation also queues the blur, while failure does nothing.
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String s, View view) {

		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			stuCircle.setPicBitmap(bitmap);
			addTreeListener();
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			addTreeListener();
		}
	};


	@Override
	public int getLayoutResource() {
		return R.layout.activity_student_center;
	}

	@Override
	public void initAfter(Bundle bundle) {
		// Injection must run before initView, since the @ViewInject fields are null until then.
		ViewUtils.inject(this);
		initView();
	}

	public void initView() {
		initTitleBar();
		// Cached values are shown first so the page is not blank while getAccountData waits for
		// the server.
		initDatas();
		getAccountData();
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("个人中心");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
	}

	public void initDatas() {
		stuName.setText("" + PreferencesUtils.getString(this.getApplicationContext(),BSConstants.getInstance().UserName,""));
		// The avatar is only requested when a photo path is cached; the full URL is the base from
		// getImgFileUrl followed by that path.
		if(StringFnUtils.isNotEmpty(PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, "")))
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(this.getApplicationContext())+PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), stuImg, BSApplication.getInstance().getCircleAvatarImageOptions(null), loadingListener);

		// School and coach names use plain string keys, which setCenterData also writes.
		schoolName.setText("" + PreferencesUtils.getString(this.getApplicationContext(), "StuSchool", ""));
		coachName.setText("" + PreferencesUtils.getString(this.getApplicationContext(), "StuCoach", ""));
	}

	/**
	* 获取用户详细信息
	*/
	public void getAccountData() {
		uriBody = new RequestUriBody();
		// The request body carries only the stored account id, or an empty string if none is
		// cached.
		uriBody.addBodyParameter("id", PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().AccountId, ""));
		HttpDataGetUtil.getActivityPostData(this, uriBody,
			R.string.url_studentIndex, httpHandle, false,
			new ResultRecall() {
				@Override
				public void resultSuccess(Object obj) {
					// An empty response or a null parse result leaves stuCenter null and the
					// cached display untouched.
					if(StringFnUtils.isNotEmpty(obj.toString())){
						stuCenter = (StudentCenter) JsonUtils.parseObjectFromJson(obj.toString(), StudentCenter.class);
						if(stuCenter != null){
							setCenterData();
							// Coach and school ids are cached so later visits can open the coach
							// or school screens before this request completes.
							PreferencesUtils.putString(StudentCenterActivity.this.getApplicationContext(),BSConstants.getInstance().StuCoachId, stuCenter.getCoachId());
							PreferencesUtils.putString(StudentCenterActivity.this.getApplicationContext(),BSConstants.getInstance().StuSchoolId, stuCenter.getSchoolId());
						}
					}

				}
			});
	}

	/**
	* 动态更新数据
	*/
	public void setCenterData(){
		// A field is only overwritten when the server value is non-empty, so a blank server field
		// never erases a cached name.
		if(StringFnUtils.isNotEmpty(stuCenter.getSchoolName())) {
			schoolName.setText("" + stuCenter.getSchoolName());
			PreferencesUtils.putString(StudentCenterActivity.this.getApplicationContext(),"StuSchool","" + stuCenter.getSchoolName());
		}

		if(StringFnUtils.isNotEmpty(stuCenter.getCoachName())) {
			coachName.setText("" + stuCenter.getCoachName());
			PreferencesUtils.putString(StudentCenterActivity.this.getApplicationContext(),"StuCoach","" + stuCenter.getCoachName());
		}

		// Name and photo are compared with the cached values first; if the cached photo path
		// equals the server's, no image request is made and the blur is not rebuilt.
		if(StringFnUtils.isNotEmpty(stuCenter.getName()) && !PreferencesUtils.getString(this.getApplicationContext(),BSConstants.getInstance().UserName,"").equals(stuCenter.getName())) {
			stuName.setText("" + stuCenter.getName());
			PreferencesUtils.putString(this.getApplicationContext(),BSConstants.getInstance().UserName, stuCenter.getName());
		}
		if(StringFnUtils.isNotEmpty(stuCenter.getPhoto()) && !PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, "").equals(stuCenter.getPhoto())) {
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(this.getApplicationContext())+stuCenter.getPhoto(), stuImg, BSApplication.getInstance().getCircleAvatarImageOptions(null), loadingListener);

			// The path is stored after the load starts, so doRefreshHeadImg and the next initDatas
			// use the new one.
			PreferencesUtils.putString(this.getApplicationContext(),BSConstants.getInstance().PhotoUrl, stuCenter.getPhoto());
		}
	}

	/**
	 * 刷新头像
	 */
	@Subscribe
	public void doRefreshHeadImg(RefreshCenterPicEvent event){
		// Reads the path from preferences when the event arrives; with no path, a fixed drawable
		// is loaded through the same listener, so the blurred header is rebuilt either way.
		if(StringFnUtils.isNotEmpty(PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, "")))
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(this.getApplicationContext())+PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), stuImg, BSApplication.getInstance().getCircleAvatarImageOptions(null), loadingListener);
		else
			ImageLoader.getInstance().displayImage("drawable://2130837738", stuImg, BSApplication.getInstance().getCircleAvatarImageOptions(null),loadingListener);
	}

	/**
	 * 刷新昵称
	 */
	@Subscribe
	public void doRefreshNickName(RefreshCenterNameEvent event){
		// Shows whatever is stored under UserName at the moment the event arrives.
		stuName.setText("" + PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().UserName, ""));
	}

	/**
	 * Defers the blur until the view is about to draw, when stuImg shows the new bitmap and its
	 * drawing cache can be captured.
	 */
	public void addTreeListener(){
		stuImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes it one-shot; otherwise every frame would
				// rebuild the cache and blur again.
				stuImg.getViewTreeObserver().removeOnPreDrawListener(this);
				stuImg.buildDrawingCache();

				Bitmap bitmap1 = stuImg.getDrawingCache();
				Bitmap edited = FastBlurUtils.doBlur(bitmap1, 8, true);
				// The blurred copy of the avatar snapshot becomes the header background.
				headImg.setImageBitmap(edited);

				// Returning true lets the current draw pass proceed.
				return true;
			}
		});
	}

	@OnClick({R.id.stu_center_order,R.id.stu_center_msg,R.id.stu_center_circle,R.id.stu_center_lcap,R.id.stu_center_lcct,R.id.stu_center_lccp,R.id.stu_center_myschool,R.id.stu_center_mycoach,R.id.stu_center_setting,R.id.stu_center_about})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.stu_center_order://全部订单
				openActivity(StudentOrderActivity.class);
			break;
			case R.id.stu_center_msg://消息中心
				openActivity(MessageActivity.class);
			break;
			case R.id.stu_center_circle:
				openActivity(AccountSetActivity.class);
			break;
			// Passes the coach name to StuPcActivity, taken from the fetched record if present,
			// otherwise from the cached StuCoach value.
			case R.id.stu_center_lcap:
				bundle = new Bundle();
				if(stuCenter != null) {
					bundle.putString("StuCoach", stuCenter.getCoachName());
					openActivity(StuPcActivity.class,bundle);
				}else {
					bundle.putString("StuCoach", PreferencesUtils.getString(this.getApplicationContext(), "StuCoach", ""));
					openActivity(StuPcActivity.class, bundle);
				}
			break;
			// Both of these entries only show the in-development notice.
			case R.id.stu_center_lcct:
				doCodingDialog();
			break;
			case R.id.stu_center_lccp:
				doCodingDialog();
			break;
			case R.id.stu_center_myschool:
				// The check uses the displayed school name, so a cached name is enough to open the
				// school screen before the fetch finishes; the id then comes from preferences.
				if(StringFnUtils.isNotEmpty(schoolName.getText().toString())) {
					bundle = new Bundle();
					if (stuCenter != null) {
						bundle.putString(BSConstants.getInstance().StuSchoolId, stuCenter.getSchoolId());
						openActivity(SchoolInfoActivity.class, bundle);
					} else {
						bundle.putString(BSConstants.getInstance().StuSchoolId, PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().StuSchoolId, ""));
						openActivity(SchoolInfoActivity.class, bundle);
					}
				}else {
					showToast("暂无驾校信息");
				}
			break;
			case R.id.stu_center_mycoach:
				// Same rule as the school entry: a shown coach name allows opening, with the id
				// from stuCenter or else from preferences.
				if(StringFnUtils.isNotEmpty(coachName.getText().toString())) {
					bundle = new Bundle();
					if (stuCenter != null) {
						bundle.putString(BSConstants.getInstance().StuCoachId, stuCenter.getCoachId());
						openActivity(CoachInfoActivity.class, bundle);
					} else {
						bundle.putString(BSConstants.getInstance().StuCoachId, PreferencesUtils.getString(this.getApplicationContext(), BSConstants.getInstance().StuCoachId, ""));
						openActivity(CoachInfoActivity.class, bundle);
					}
				}else {
					showToast("暂无教练信息");
				}
			break;
			case R.id.stu_center_setting://设置
				openActivity(SettingActivity.class);
			break;
			case R.id.stu_center_about://关于
			    openActivity(AboutActivity.class);
			break;
		}
	}

	/**
	 * 功能开发中Dialog
	 */
	public void doCodingDialog() {
		// A new builder and dialog are made per click; the button dismisses through the cusdialog
		// field, which holds the dialog just created.
		dialogBuilder = new CustomTipsDialog.Builder(this);
		dialogBuilder.setTitle("友情提示");
		dialogBuilder.setMessage("当前模块正在努力开发中，敬请期待");
		// Not cancelable and not closed by outside touches, so only the button dismisses it.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cusdialog.dismiss();
					}
				});

		cusdialog = dialogBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	/**
	 * Both the title-bar arrow and the system back key end here, closing the activity through
	 * AppStackManager.
	 */
	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();

	}
}
