/*
 * Displays a web page in an embedded web view, taking the address and the title from the launching
 * intent's extras and falling back to defaults when either is absent.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.FrameWebView;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页详情阅读界面
 */
public class WebReadActivity extends BaseActivity {
	private String webUrl;
	private String title;
	private TitleBarView titleBarView;
	@ViewInject(R.id.article_read)
	private FrameWebView frameWebView;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_web_read;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
		// The intent must carry an extras bundle; getExtras() returns null when none was attached,
		// and this call then fails.
		webUrl = getIntent().getExtras().getString(BSConstants.getInstance().WebLink,"http://www.home.example/");
		title = getIntent().getExtras().getString(BSConstants.getInstance().WebTitle,"详情阅读");
		// Runs after initTitleBar because it writes the title into titleBarView without a null
		// check, replacing the placeholder set there.
		setArticleWeb();
	}

	public void initTitleBar(){
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("详情阅读");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void setArticleWeb(){
		titleBarView.setLeftTvText("" + title);
		frameWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// SINGLE_COLUMN lays content out in one column as wide as the view, which together with
		// the hidden horizontal scroll bar and disabled zoom keeps reading vertical.
		frameWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		frameWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);    // 加载禁用缓存
		frameWebView.getSettings().setJavaScriptEnabled(true);    // 设置能运行JS脚本
		frameWebView.setHorizontalScrollBarEnabled(false);      //去掉水平滚动条
		frameWebView.getSettings().setSupportZoom(false);				//设置是否支持缩放
		frameWebView.getSettings().setBuiltInZoomControls(false);   //设置是否需要缩放按钮
		frameWebView.loadUrl(webUrl);
	}

	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
