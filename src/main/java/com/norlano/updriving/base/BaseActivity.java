/*
 * Base for all pages. onCreate builds a vertical layout with a hidden TitleBarView above the
 * content inflated from getLayoutResource. It then calls initAfter and registers the page on the
 * bus. Subclasses fill in initAfter and call getHeadbar to show the title bar. The page is added
 * to AppStackManager on creation and removed and unregistered in onDestroy. It also offers
 * openActivity overloads with transitions, toast and loading-dialog helpers, and a default back.
 */
package com.norlano.updriving.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomLoadDialog;
import com.norlano.updriving.view.dialog.LoadDialog;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 页面基类：标题栏在内容之上，getHeadbar 后显示；页面存在期间注册到事件总线
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 打开页面的动画 */
	public enum PendingType {
		NONE, ALPHA
	}

	private TitleBarView headbar;
	private View contentView;

	public abstract int getLayoutResource();

	public abstract void initAfter(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, because window features such as no title must be requested
		// before content is added.
		doSomeFeature();
		AppStackManager.getInstance().addActivity(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		headbar = new TitleBarView(this);
		headbar.setVisibility(View.GONE);
		root.addView(headbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView = LayoutInflater.from(this).inflate(getLayoutResource(), root, false);
		// Zero height with weight 1 makes the content fill whatever space the title bar leaves.
		root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Called after setContentView, so subclasses can inject and find their views inside it.
		initAfter(savedInstanceState);
		// 页面存在期间一直接收事件：被上层页面盖住时也要收到（如考试结果页发出的再考一次）
		BusProvider.getInstance().register(this);
	}

	/** 加入内容之前的窗口设置，如无标题、全屏 */
	public void doSomeFeature() {
	}

	/** 标题栏 */
	public TitleBarView getHeadbar() {
		headbar.setVisibility(View.VISIBLE);
		return headbar;
	}

	/** 页面内容 */
	public View getContentView() {
		return contentView;
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so a destroyed page receives no more events.
		BusProvider.getInstance().unregister(this);
		AppStackManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void openActivity(Class<?> cls) {
		// The cast picks the Bundle overload; a bare null would match both the Bundle and the
		// PendingType overloads.
		openActivity(cls, (Bundle) null);
	}

	public void openActivity(Class<?> cls, PendingType type) {
		openActivity(cls, null, type);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	public void openActivity(Class<?> cls, Bundle bundle, PendingType type) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// ALPHA fades in; any other type, including null, opens with no animation.
		if (type == PendingType.ALPHA) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			overridePendingTransition(0, 0);
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 圆形加载框，返回键取消请求 */
	public void showCircleLoading(HttpHandler<String> httpHandler) {
		// Skipped while the page is finishing, so no dialog is shown over a window that is going
		// away.
		if (!isFinishing()) {
			LoadDialog.create(this, httpHandler).show();
		}
	}

	public void dismissCircleLoading() {
		LoadDialog.dismiss();
	}

	/** 带文字的加载框，返回键取消请求 */
	public void showTextLoading(String text, HttpHandler<String> httpHandler) {
		if (!isFinishing()) {
			CustomLoadDialog.create(this, text, httpHandler).show();
		}
	}

	/** 带文字的加载框，不关联请求 */
	public void showTextLoading(String text) {
		if (!isFinishing()) {
			CustomLoadDialog.create(this, text).show();
		}
	}

	public void dismissTextLoading() {
		CustomLoadDialog.dismiss();
	}

	public void back() {
		// Closing goes through AppStackManager, the same manager onCreate registered this page
		// with.
		AppStackManager.getInstance().killActivity(this);
	}
}
