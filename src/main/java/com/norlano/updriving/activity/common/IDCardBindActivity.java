/*
 * Lets the user enter an ID card number and binds it to the stored account. A tap on the bind
 * button validates the text with VerifyPatermUtil, and only a passing number is posted, together
 * with the saved account id, to url_tiedIdCard. A non-empty reply is parsed into UserAccount,
 * whose fields replace the cached profile in preferences, and a dialog then confirms the binding.
 * Dismissing that dialog posts UpdateInfoEvent(4) through BusProvider before the screen closes;
 * request and result failures only show a toast.
 */
package com.norlano.updriving.activity.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.UserAccount;
import com.norlano.updriving.event.common.UpdateInfoEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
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

import java.util.Map;

/**
 * @Title: IDCardBindActivity.java
 * @Description: 绑定身份信息页面
 */
public class IDCardBindActivity extends BaseActivity {

	@ViewInject(R.id.stu_bind_edit)
	private EditText bind_edit;
	private TitleBarView titleBarView;
	private HttpHandler<String> httpHandle;
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;
	private RequestUriBody uriBody;
	private Map<String, Object> checkMap;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_idcard_bind;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
		// Adds 15 dp between the edit text's compound drawable and the typed text.
		bind_edit.setCompoundDrawablePadding(DisplayUtil.dip2px(getApplicationContext(), 15));
	}

	public void initTitleBar() {
		// getHeadbar may give null, and then the bar gets neither the title text nor the back
		// handler.
		titleBarView = this.getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("绑定身份信息");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	@OnClick(R.id.stu_bind_btn)
	public void doBind(View view) {
		infoCheck();
	}

	/** 验证输入信息 **/
	public void infoCheck() {

		// The returned map holds a Boolean under "B" for pass or fail and a message under "R",
		// which becomes the toast when the check fails.
		checkMap = VerifyPatermUtil.verifyIdCard(bind_edit
				.getEditableText().toString());
		if ((Boolean) checkMap.get("B")) {
			upStuData(bind_edit.getEditableText().toString());
		} else {
			showToast(checkMap.get("R").toString());
		}
	}

	/** 上传信息到服务器 **/
	public void upStuData(final String idCard) {

		uriBody = new RequestUriBody();
		// An account id that was never stored is sent as an empty string.
		uriBody.addBodyParameter("id", PreferencesUtils.getString(
				getApplicationContext(),
				BSConstants.getInstance().AccountId, ""));      // 添加要传输的参数
		uriBody.addBodyParameter("idCardNumber", idCard);

		HttpDataGetUtil.getActivityPostData(IDCardBindActivity.this, uriBody,     // 提交信息到服务器
				R.string.url_tiedIdCard, httpHandle, "提交信息中", new ResultRecall() {
					@Override
					public void resultSuccess(Object obj) {
						// There are three outcomes here. An empty reply and a null parse result
						// each get their own toast, and only a parsed UserAccount updates
						// preferences and opens the dialog.
						if (StringFnUtils.isNotEmpty(obj.toString())) {
							UserAccount useraccount = JSON.parseObject(obj.toString(), UserAccount.class);  // 将obj转换为UserAccount类
							if(useraccount!=null){
								// The IdCard key is written again below with the server's value,
								// so that value is the one left stored. AccountId is likewise
								// replaced by the id the server returns.
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().IdCard, idCard);
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().AccountId, useraccount.getId());
								PreferencesUtils.putLong(getApplicationContext(),
								BSConstants.getInstance().CreateTime, useraccount.getCreateTime());
								PreferencesUtils.putInt(getApplicationContext(),
								BSConstants.getInstance().MapId, useraccount.getMapId());
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().IdCard, useraccount.getIdCard());
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().PhoneNo, useraccount.getPhone());
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().UserName, useraccount.getName());
								PreferencesUtils.putInt(getApplicationContext(),
								BSConstants.getInstance().Gender, useraccount.getGender());
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().Number, useraccount.getNumber());
								PreferencesUtils.putInt(getApplicationContext(),
								BSConstants.getInstance().UserType, useraccount.getType());
								PreferencesUtils.putString(getApplicationContext(),
								BSConstants.getInstance().PhotoUrl, useraccount.getPhoto());
								PreferencesUtils.putBoolean(getApplicationContext(), BSConstants.getInstance().isBind, useraccount.isIsBind());
								doBindSuccessDialog();
							}else{
								showToast("服务器返回数据失败");
							}
						} else {
							showToast("服务器数据为空");
						}
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						// The super handler runs first. String concatenation then turns msg into
						// toast text, giving "null" when msg is null.
						showToast(""+msg);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code,msg);
						showToast(""+msg);
					}
				});
	}

	/** 绑定成功提示对话框**/
	public void doBindSuccessDialog() {
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("个人信息绑定成功");
		// With cancel and touch-outside both turned off, the dialog closes only through its
		// button, so the event post and back() follow every dismissal.
		iBuilder.setCancelable(false);
		iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cusdialog is assigned by create() below before the dialog is shown, so it is
				// already set when this click handler runs.
				cusdialog.dismiss();
				// The event is posted before back() removes this activity, so subscribers receive
				// it while the screen is still on the stack.
				BusProvider.getInstance().post(new UpdateInfoEvent(4));
				back();
			}
		});
		cusdialog = iBuilder.create();

		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	public void back() {
		// Both the title bar arrow and the Back key close the screen through AppStackManager.
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
