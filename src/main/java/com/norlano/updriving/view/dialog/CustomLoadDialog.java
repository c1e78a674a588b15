/*
 * Shows one shared, non-cancelable loading dialog with a running frame animation and an optional
 * message, kept in a static field until dismiss() clears it. The three-argument create() also
 * stores an HTTP request handle and installs a key listener. Pressing back then cancels that
 * request, while the dialog itself stays up until the caller dismisses it.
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
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.http.HttpHandler;

public class CustomLoadDialog {
	private static Dialog load = null;
	/**
	 * The request to cancel on back; set only by the three-argument create() and cleared once
	 * cancelled.
	 */
	private static HttpHandler<String>  HandlerHttp;
	
	/**
	 * 创建进度Dialog
	 *
	 */
	public static Dialog create(Context context,String text) {
		// An existing dialog is returned as is, so its message is not updated.
		if (load == null) {
			load = new Dialog(context, R.style.loadstyle);
			View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_load_layout, null);
			load.setCanceledOnTouchOutside(false);
			load.setCancelable(false);
			load.setContentView(dialogView);
			Window dialogWindow = load.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);

			// Dialog start animation
			ImageView mLoading = (ImageView) dialogView.findViewById(R.id.cusload_dlg_img);
			mLoading.setBackgroundResource(R.drawable.loading_anim);
			// The drawable loaded above must be an AnimationDrawable, or this cast fails.
			AnimationDrawable mLoadingAinm = (AnimationDrawable) mLoading.getBackground();
			mLoadingAinm.start();
			TextView cusload_tv = (TextView) dialogView.findViewById(R.id.cusload_tv);
			// An empty message hides the text view instead of leaving a blank label.
			if (StringFnUtils.isNotEmpty(text)) {
				cusload_tv.setText(text);
			}else{
				cusload_tv.setVisibility(View.GONE);
			}
		}
		return load;
	}

	/**
	 * 创建进度Dialog，返回键可取消请求
	 *
	 */
	public static Dialog create(Context context,String text,HttpHandler<String> httpHandler) {
		if (load == null) {
			// Stored only when a new dialog is built; when one is already held, the given handler
			// is not kept.
			HandlerHttp = httpHandler;
			load = new Dialog(context, R.style.loadstyle);
			View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_load_layout, null);
			load.setCanceledOnTouchOutside(false);
			load.setCancelable(false);
			load.setContentView(dialogView);
			load.setOnKeyListener(onKeyListener);
			Window dialogWindow = load.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);

			// Dialog start animation
			ImageView mLoading = (ImageView) dialogView.findViewById(R.id.cusload_dlg_img);
			mLoading.setBackgroundResource(R.drawable.loading_anim);
			AnimationDrawable mLoadingAinm = (AnimationDrawable) mLoading.getBackground();
			mLoadingAinm.start();
			TextView cusload_tv = (TextView) dialogView.findViewById(R.id.cusload_tv);
			if (StringFnUtils.isNotEmpty(text)) {
				cusload_tv.setText(text);
			}else{
				cusload_tv.setVisibility(View.GONE);
			}
		}
		return load;
	}

	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
							 KeyEvent event) {
			// Checking ACTION_DOWN acts once per press, not again on key up.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (HandlerHttp != null) {
					if(!HandlerHttp.isCancelled()){
						HandlerHttp.cancel();
						HandlerHttp = null;
					}
				}
			}
			// Returning false leaves the key to default handling; as the dialog is not cancelable,
			// back does not close it.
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
