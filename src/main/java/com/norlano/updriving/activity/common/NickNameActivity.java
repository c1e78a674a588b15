/*
 * Lets the user change their nickname and save it to the server. The edit box starts with the name
 * stored in preferences. The title bar's right button runs upLoadDataInfo, which posts the new
 * name together with the stored account id and gender. On success the name the server returns is
 * written back to preferences, an UpdateInfoEvent is posted on the shared bus, and the screen
 * closes. The left title image and the system back key both close the screen through back.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.UserAccount;
import com.norlano.updriving.event.common.UpdateInfoEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
* 描述:昵称设置
*/
public class NickNameActivity extends BaseActivity{
	
	@ViewInject(R.id.nick_name_edit)
	private EditText nkEdit;
	
	private HttpHandler<String> httpHandle;
	
	private RequestUriBody uriBody;
	
	private TitleBarView  titleBarView;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_nick_name;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initView();
	}

	public void initView(){
		initTitleBar();
		// The stored name is the baseline that upLoadDataInfo compares against to detect an
		// unchanged nickname; an empty string is used when nothing is stored.
		nkEdit.setText(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().UserName, ""));
	}
	
	/**
	 * 标题栏初始化
	 */
	public void initTitleBar(){
		titleBarView=getHeadbar();
		// getHeadbar may return null, so the title bar text and click handlers are only set up
		// when a header bar exists.
		if(titleBarView!=null){
		titleBarView.setLeftTvText("修改昵称");
		titleBarView.doLeftImgClick( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		titleBarView.setRightTvText("修改");
		titleBarView.doRightTvClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 资料保存
				upLoadDataInfo();
			}
		});
		}
	}
	
	public void upLoadDataInfo(){
		// There are two guards before any network call: the text must be non-empty, and it must
		// differ from the stored name. Each failing guard only shows a toast and the screen stays
		// open.
		if(StringFnUtils.isNotEmpty(nkEdit.getText().toString())){
			// 与自己的用户名不同
			if(!PreferencesUtils.getString(getApplicationContext(), 
					BSConstants.getInstance().UserName, "").equals(nkEdit.getText().toString())){
				// 提交网络请求
				uriBody=new RequestUriBody();
				// The update sends the whole profile, not only the name: the stored id, an empty
				// photo value and the stored gender (0 if unset).
				uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
				uriBody.addBodyParameter("photo", "");
				uriBody.addBodyParameter("name", nkEdit.getText().toString());
				uriBody.addBodyParameter("gender", PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().Gender, 0));
				HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_updateInfo, httpHandle, "更新资料中", new ResultRecall() {
					
					@Override
					public void resultSuccess(Object result) {
						// Preferences are updated only when the response body is non-empty and
						// parses into a UserAccount; otherwise the callback does nothing and the
						// screen stays open.
						if(StringFnUtils.isNotEmpty(result.toString())){
							UserAccount userAccount= (UserAccount)JsonUtils.parseObjectFromJson(result.toString(),UserAccount.class);
							if(userAccount!=null){
								PreferencesUtils.putString(NickNameActivity.this.getApplicationContext(), 
										BSConstants.getInstance().UserName,userAccount.getName());
								showToast("昵称更新成功");
								// The event is posted before back() so that listeners on the bus
								// can refresh the displayed name.
								BusProvider.getInstance().post(new UpdateInfoEvent(2));
								back();
							}
						}
					}
					@Override
					public void requestFailed(Object result) {
						// Both failure callbacks run the base ResultRecall handling first, then
						// show the failure payload as a toast.
						super.requestFailed(result);
						showToast(result.toString());
					}
					@Override
					public void resultFailed(Object code, Object failed) {
						super.resultFailed(code, failed);
						showToast(failed.toString());
					}
				});
			}else{
				showToast("未修改昵称");
			}
		}else{
			showToast("用户昵称为空");
		}
	}
	
	public void back(){
		AppStackManager.getInstance().killActivity(NickNameActivity.this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

}
