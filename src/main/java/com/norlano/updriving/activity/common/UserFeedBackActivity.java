/*
 * Lets the user type feedback and submit it from the title bar's right-hand button. The trimmed
 * text is posted together with the stored account id. Success shows a confirmation dialog whose
 * only button closes this screen, while failures and empty input are reported by toast.
 */
package com.norlano.updriving.activity.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 用户反馈界面
 */
public class UserFeedBackActivity extends BaseActivity{
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	private TitleBarView titleBarView;
	@ViewInject(R.id.feedback_edit)
	private EditText feedEdit;
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_user_feed_back;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		doInitView();
	}
	
	public void doInitView(){
		initTitleBar();
	}

	public void initTitleBar(){
		titleBarView = getHeadbar();
		 if (titleBarView != null) {
		       titleBarView.setLeftTvText("用户反馈");
		       titleBarView.doLeftImgClick(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		         back();
		        }
		       });

		       titleBarView.setRightTvText("提交");
		       titleBarView.doRightTvClick(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	uploadFeedBack();
			        }
			       });
		  }
	}
	
	public void uploadFeedBack(){
		// Input is trimmed first, so whitespace-only text counts as empty and nothing is sent.
		if (StringFnUtils.isNotEmpty(feedEdit.getText().toString().trim())){
			// Each submit builds a fresh request body, so repeated taps send separate requests
			// carrying the current text.
			uriBody = new RequestUriBody();
			// The account id falls back to an empty string when none is stored.
			uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
			uriBody.addBodyParameter("content",feedEdit.getText().toString().trim());
			HttpDataGetUtil.getActivityPostData(UserFeedBackActivity.this, uriBody, R.string.url_feedback, httpHandle, "提交反馈意见", new ResultRecall() {
				@Override
				public void resultSuccess(Object msg) {
                     doFeedBackDialog();
				}

				@Override
				public void requestFailed(Object msg) {
					super.requestFailed(msg);
					showToast(msg.toString());
				}

				@Override
				public void resultFailed(Object code, Object msg) {
					super.resultFailed(code, msg);
					showToast(msg.toString());
				}
			});

		} else {
			showToast("反馈建议不能为空");
		}
	}

	public void doFeedBackDialog(){
		iBuilder = new CustomTipsDialog.Builder(UserFeedBackActivity.this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("您的建议已提交给后台，期待您更多的意见和建议");
		// Neither the back key nor an outside touch can close this dialog, so its button is the
		// only way out.
		iBuilder.setCancelable(false);
		iBuilder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// cusdialog is assigned from create() below before show() is called, so it
						// is already set by the time this click can fire.
						cusdialog.dismiss();
						back();
					}
				});

		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	public void back(){
		// Closes only this activity through the app's stack manager; the title bar's left button
		// and the system back key both land here.
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
