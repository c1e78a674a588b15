/*
 * Shows one shared, non-cancelable loading dialog with a running frame animation, held in a static
 * field until dismiss() clears it. The overload taking an HTTP handle also installs a back-key
 * listener that cancels that request once. The dialog stays up until dismiss().
 */
package com.norlano.updriving.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.lidroid.xutils.http.HttpHandler;

public class LoadDialog {
	private static Dialog load = null;
	private static HttpHandler<String>  HandlerHttp;

	/**
	 * 创建进度Dialog
	 * 
	 */
	public static Dialog create(Context context) {
		// An existing dialog is returned unchanged, and create() never shows it; the caller must.
		if (load == null) {
			load = new Dialog(context, R.style.loadstyle);
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.load_layout, null);
			load.setCanceledOnTouchOutside(false);
			load.setCancelable(false);
			load.setContentView(dialogView);
			Window dialogWindow = load.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);

			// 动画
			ImageView mLoading = (ImageView) dialogView
					.findViewById(R.id.load_dlg_img);
			mLoading.setBackgroundResource(R.drawable.loading_anim);
			// The loading_anim background must be an AnimationDrawable, or this cast fails.
			AnimationDrawable mLoadingAinm = (AnimationDrawable) mLoading
					.getBackground();
			mLoadingAinm.start();
		}
		return load;
	}

	/**
	 * 创建进度Dialog，返回键可取消请求
	 * 
	 */
	public static Dialog create(Context context,HttpHandler<String> httpHandler) {
		if (load == null) {
			// Kept only when a new dialog is built; a handler passed while one is held is dropped.
			HandlerHttp = httpHandler;
			load = new Dialog(context, R.style.loadstyle);
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.load_layout, null);
			load.setCanceledOnTouchOutside(false);
			load.setCancelable(false);
			load.setContentView(dialogView);
			load.setOnKeyListener(onKeyListener);
			Window dialogWindow = load.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			// 动画
			ImageView mLoading = (ImageView) dialogView
					.findViewById(R.id.load_dlg_img);
			mLoading.setBackgroundResource(R.drawable.loading_anim);
			AnimationDrawable mLoadingAinm = (AnimationDrawable) mLoading
					.getBackground();
			mLoadingAinm.start();
		}
		return load;
	}

	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction() == KeyEvent.ACTION_DOWN){
				if (HandlerHttp != null) {
					// Cancels only a request not yet cancelled, then drops the reference so later
					// presses do nothing.
					if(!HandlerHttp.isCancelled()){
						HandlerHttp.cancel();
						HandlerHttp = null;
					}
				}
			}
			// Returning false lets default key handling run; the dialog is not cancelable, so back
			// leaves it open.
			return false;
		}
	};
	
	// 关闭Dialog
	public static void dismiss() {
		if (load != null) {
			load.dismiss();
			load = null;
		}
	}
}
