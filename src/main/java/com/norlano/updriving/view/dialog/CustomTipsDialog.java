/*
 * Dialog built by a nested Builder that collects a title, message, detail text, cancelability and
 * up to three buttons, then inflates one layout in create(). Any text view or button whose text
 * was never set is hidden. A button tap calls that button's listener with the dialog and the
 * matching DialogInterface.BUTTON_ constant, or dismisses the dialog when no listener was given.
 * The window is centered and four fifths of the screen width wide.
 */
package com.norlano.updriving.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlano.updriving.R;

/**
 * 提示对话框：标题、内容、可选的详细说明，以及最多三个按钮
 */
public class CustomTipsDialog extends Dialog {

	/**
	 * theme is a style resource; create() passes R.style.customdialogstyle.
	 */
	public CustomTipsDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String detial;
		/**
		 * Stays true when setCancelable is never called.
		 */
		private boolean cancelable = true;
		private String positiveText;
		private String negativeText;
		private String neutralText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener neutralListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 详细说明，如更新日志 */
		public Builder setDetial(String detial) {
			this.detial = detial;
			return this;
		}

		/** false: the back key does not close the dialog */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		/**
		 * Builds the dialog. A button shows only when its text was set; a tap calls its listener,
		 * which closes the dialog itself.
		 */
		public CustomTipsDialog create() {
			// Each create() builds a new dialog from the builder's current fields, so one builder
			// can produce several dialogs.
			final CustomTipsDialog dialog = new CustomTipsDialog(context, R.style.customdialogstyle);
			// Inflated without a parent, so the layout root's size attributes are dropped; the
			// width is set on the window below instead.
			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_tips, null);
			setText((TextView) dialogView.findViewById(R.id.tips_title), title);
			setText((TextView) dialogView.findViewById(R.id.tips_message), message);
			setText((TextView) dialogView.findViewById(R.id.tips_detial), detial);
			// Buttons are bound in negative, neutral, positive order; their order on screen comes
			// from the layout.
			setButton(dialog, (TextView) dialogView.findViewById(R.id.tips_negative_btn),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			setButton(dialog, (TextView) dialogView.findViewById(R.id.tips_neutral_btn),
					neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
			setButton(dialog, (TextView) dialogView.findViewById(R.id.tips_positive_btn),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setCancelable(cancelable);
			dialog.setContentView(dialogView);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
			// For example, a screen 1080 pixels wide gives an 864-pixel dialog; multiplying before
			// dividing keeps the precision.
			lp.width = metrics.widthPixels * 4 / 5; // 宽度
			dialogWindow.setAttributes(lp);
			return dialog;
		}

		private void setText(TextView tv, String text) {
			if (text != null) {
				tv.setText(text);
			} else {
				tv.setVisibility(View.GONE);
			}
		}

		private void setButton(final CustomTipsDialog dialog, TextView btn, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, whatever listener was passed.
			if (text == null) {
				btn.setVisibility(View.GONE);
				return;
			}
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which lets one listener serve several buttons.
						listener.onClick(dialog, which);
					} else {
						// Without a listener, the button only closes the dialog.
						dialog.dismiss();
					}
				}
			});
		}
	}
}
