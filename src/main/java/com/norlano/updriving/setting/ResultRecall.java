/*
 * Callback base for requests. Subclasses must implement resultSuccess, and the three failure
 * methods log and show a short toast unless they are overridden.
 */
package com.norlano.updriving.setting;

import android.widget.Toast;

import com.norlano.updriving.base.BSApplication;
import com.lidroid.xutils.util.LogUtils;

/**
 * 请求结果回调，默认提示失败信息
 */
public abstract class ResultRecall {

	public abstract void resultSuccess(Object msg);

	/** 服务器返回失败状态 */
	public void resultFailed(Object code, Object msg) {
		LogUtils.e("请求失败:" + code + " " + msg);
		// String concatenation turns a null msg into the text "null" instead of throwing.
		toast("" + msg);
	}

	/** 网络请求失败 */
	public void requestFailed(Object msg) {
		LogUtils.e("网络请求失败:" + msg);
		toast("" + msg);
	}

	/** 未登录或登录已失效 */
	public void unauthorized(Object code) {
		LogUtils.e("未授权:" + code);
		toast("登录已失效，请重新登录");
	}

	private void toast(String text) {
		if (BSApplication.getInstance() != null) {
			Toast.makeText(BSApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
		}
	}
}
