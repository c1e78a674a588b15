/*
 * Holds one shared xUtils HttpUtils client and a connectivity check.
 */
package com.norlano.updriving.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;

/**
 * 网络设置
 */
public class HttpSetting {
	public static final HttpUtils http = new HttpUtils();

	/** 网络是否不可用 */
	public static boolean instance(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns true when there is no active network, when that network is not connected, or
		// when the connectivity service is unavailable.
		return info == null || !info.isConnected();
	}
}
