/*
 * Base for fragments whose view comes from the layout id a subclass returns. onCreateView inflates
 * and keeps it, then onActivityCreated calls initAfter, so setup code runs once both the view and
 * the host activity exist. The fragment is on the shared event bus only between onResume and
 * onPause. Navigation and loading dialogs are passed to the host, which must be a BaseActivity.
 */
package com.norlano.updriving.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 碎片基类：内容来自 getLayoutResource，显示时注册到事件总线，加载框交给所在页面
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Null until onCreateView has run.
	 */
	private View contentView;

	public abstract int getLayoutResource();

	public abstract void initAfter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		contentView = inflater.inflate(getLayoutResource(), container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called after super, so getActivity and getContentView are both usable inside initAfter.
		initAfter();
	}

	public View getContentView() {
		return contentView;
	}

	public Context getApplicationContext() {
		// Works only while attached, because getActivity returns null before attach and after
		// detach.
		return getActivity().getApplicationContext();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered after super.onResume and removed before super.onPause, so each resume is
		// matched by one unregister.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		BusProvider.getInstance().unregister(this);
		super.onPause();
	}

	private BaseActivity getBaseActivity() {
		// Throws ClassCastException if the host activity is not a BaseActivity.
		return (BaseActivity) getActivity();
	}

	public void openActivity(Class<?> cls) {
		getBaseActivity().openActivity(cls);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		getBaseActivity().openActivity(cls, bundle);
	}

	public void openActivity(Class<?> cls, Bundle bundle, BaseActivity.PendingType type) {
		getBaseActivity().openActivity(cls, bundle, type);
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showCircleLoading(HttpHandler<String> httpHandler) {
		getBaseActivity().showCircleLoading(httpHandler);
	}

	public void dismissCircleLoading() {
		getBaseActivity().dismissCircleLoading();
	}

	public void showTextLoading(String text, HttpHandler<String> httpHandler) {
		getBaseActivity().showTextLoading(text, httpHandler);
	}

	public void dismissTextLoading() {
		getBaseActivity().dismissTextLoading();
	}
}
