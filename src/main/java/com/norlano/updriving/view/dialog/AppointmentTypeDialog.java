/*
 * Builds one shared dialog on first request that offers two appointment types and a cancel button,
 * and keeps it in a static field until dismiss() drops it. The caller supplies the click handlers
 * for the two types and shows the returned dialog itself. Cancel goes through dismiss(), so the
 * next create() inflates a fresh dialog.
 */
package com.norlano.updriving.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlano.updriving.R;

/**
 * 预约下单类型选择弹出框
 */
public class AppointmentTypeDialog {
	private static Dialog load = null;

	public static Dialog create(Context context,
			View.OnClickListener examl,
			View.OnClickListener coachl
			) {
		// Only the first call after a dismiss builds the dialog; later calls return it unchanged,
		// so listeners passed to them are ignored.
		if (load == null) {
			load = new Dialog(context, R.style.customdialogstyle);
			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_appointment_type, null);
			load.setCanceledOnTouchOutside(false);
			load.setCancelable(false);
			load.setContentView(dialogView);
			Window dialogWindow = load.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
			// For example, a 1080 px wide screen gives 810 px.
			lp.width = metrics.widthPixels * 3 / 4; // 宽度

			TextView examCar = (TextView) dialogView.findViewById(R.id.appmtype_exam_car);
            examCar.setOnClickListener(examl);

			TextView coachCar = (TextView) dialogView.findViewById(R.id.appmtype_coach_car);
            coachCar.setOnClickListener(coachl);

			TextView cancle = (TextView) dialogView.findViewById(R.id.appmtype_cancle_btn);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the static field here lets the next create() build a new dialog
					// with new listeners.
					AppointmentTypeDialog.dismiss();
				}
			});
		}
		return load;
	}

	// 关闭Dialog
	public static void dismiss() {
		if (load != null) {
			load.dismiss();
			load = null;
		}
	}
}
