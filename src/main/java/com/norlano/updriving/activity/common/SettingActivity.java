/*
 * Settings screen with three actions: clear local caches, open the account-change screen, and log
 * out. Cache clearing runs as an AsyncTask, with a loading indicator shown before the work and
 * dismissed after it. Logout first asks for confirmation in a dialog that cannot be cancelled. It
 * then clears the stored account id, closes the student center, coach center and main screens, and
 * opens RegisterLoginActivity.
 */
package com.norlano.updriving.activity.common;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.coach.CoachCenterActivity;
import com.norlano.updriving.activity.student.StudentCenterActivity;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.CacheSetting;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DataCleanUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
* 描述: 设置中心
*/
public class SettingActivity extends BaseActivity{
	
	private TitleBarView titleBarView;
	
	private CustomTipsDialog.Builder iBuilder;
	
	private CustomTipsDialog cusdialog;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_setting;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
	}
	
	/**标题栏初始化*/
	public void initTitleBar(){
		titleBarView=getHeadbar();
		if(titleBarView!=null){
			titleBarView.setLeftTvText("设置");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					back();
				}
			});
		}
	}
	
	@OnClick({R.id.set_clearcache,R.id.set_changeaccout,R.id.set_logout})
	public void onClick(View view){
		switch(view.getId()){
			case R.id.set_clearcache:
				// Each tap starts a new AsyncClear instance, since an AsyncTask can only be
				// executed once.
				new AsyncClear().execute();
				break;
			case R.id.set_changeaccout:
				openActivity(ChangeAccountActivity.class);
				break;
			case R.id.set_logout:
				doLogoutDialog();
				break;
		}
	}
	
	/**
	 * 显示退出登陆提示框
	 */
	public void doLogoutDialog(){
		iBuilder=new CustomTipsDialog.Builder(SettingActivity.this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("确定要退出当前登录账号?");
		// With back and outside taps both disabled, the two buttons are the only way to close the
		// dialog.
		iBuilder.setCancelable(false);
		iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// cusdialog is assigned by create() before show(), so it is set by the time either
				// button can be pressed.
				cusdialog.dismiss();
			}
		});
		iBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				cusdialog.dismiss();
				doLogout();
			}
		});
		cusdialog=iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}
	
	// 退出当前账号
	public void doLogout(){
		// Writing an empty AccountId is how the stored session is dropped; the other saved account
		// fields are left as they are.
		PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().AccountId, "");   // 重新登录
		// 移除学员、教练个人中心及主界面
		AppStackManager.getInstance().killActivity(StudentCenterActivity.class);
		AppStackManager.getInstance().killActivity(CoachCenterActivity.class);
		AppStackManager.getInstance().killActivity(MainActivity.class);
		openActivity(RegisterLoginActivity.class);
	}

	// 本地缓存清除
	class AsyncClear extends AsyncTask<String,Integer,String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work starts.
			showTextLoading("清除缓存中");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// 缓存清除
			CacheSetting.getInstance().clear();
			DataCleanUtils.cleanCustomCache(BSApplication.getInstance().IMG_RCACHE_PATH);
			DataCleanUtils.cleanCustomCache(BSApplication.getInstance().IMG_CACHE_PATH);
			DataCleanUtils.cleanCustomCache(BSApplication.getInstance().DATA_CACHE_PATH);
			DataCleanUtils.cleanCustomCache(BSApplication.getInstance().APK_PATH);
			DataCleanUtils.cleanCustomCache(BSApplication.getInstance().DB_PATH);
			DataCleanUtils.cleanCustomCache(BSApplication.getInstance().EXCEPTION_PATH);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs back on the UI thread after all directories are processed; the null result is
			// ignored.
			dismissTextLoading();
			showToast("清除完成");
		}
	}
	
	public void back(){
		AppStackManager.getInstance().killActivity(SettingActivity.this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

}
