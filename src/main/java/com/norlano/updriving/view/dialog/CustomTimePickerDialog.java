/*
 * Shows the same wheel picker layout in a dialog and passes the String from
 * WheelTime.getHourMinusTime() to a listener, without range checks. create() builds the dialog
 * once into a static field and starts the wheels at the current time. setTime, setCyclic and
 * setOnTimeSelectListener then work on that wheel, and showDialog() displays it. Confirm with a
 * listener set delivers the value and closes the dialog. Cancel, dismiss() or any dismissal of the
 * dialog clears the static field so the next create() builds anew.
 */
package com.norlano.updriving.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.view.datepicker.ScreenInfo;
import com.norlano.updriving.view.datepicker.WheelTime;

import java.util.Calendar;
import java.util.Date;

/**
 * 自定义日期时间选择
 */
public class CustomTimePickerDialog {
	/**
	 * Shared across instances, while wheelTime and the listener belong to the instance whose
	 * create() ran.
	 */
	private static Dialog load = null;
	private WheelTime wheelTime;
	private Button comfirm ;
	private Button cancle ;
	private TextView title;
	private View dialogView;
	private OnTimeSelectListener timeSelectListener;
	
	/**
	 * 创建弹出框
	 * @param context
	 * @param type
	 * @param tstr
	 * @return Dialog
	 */
	public Dialog create(Context context, WheelTime.Type type, String tstr){
		// When a dialog is held, it is returned untouched, so a new type or title is ignored.
		if(load ==null){
			load = new Dialog(context, R.style.customdialogstyle);
			dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_pick, null);
			load.setCanceledOnTouchOutside(false);
			load.setCancelable(true);
			load.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Comparing with the dialog passed in stops a listener of an older dialog from
					// clearing a newer one held in the field.
					if (load == d) {
						load = null;
					}
				}
			});
			load.setContentView(dialogView);
			Window dialogWindow = load.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
			// For example, a 720 px wide screen gives a 540 px dialog.
			lp.width = metrics.widthPixels * 3 / 4;  //宽度
			dialogWindow.setAttributes(lp);
			View timepickerview = dialogView.findViewById(R.id.datepicker_include);
			// The context must be an Activity, or this cast throws.
			ScreenInfo screenInfo = new ScreenInfo((Activity) context);
			wheelTime = new WheelTime(timepickerview, type);
			wheelTime.screenheight=screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
		    int hours = calendar.get(Calendar.HOUR_OF_DAY);
		    int minute = calendar.get(Calendar.MINUTE);
			wheelTime.setPicker(year, month, day,hours, minute);
			title = (TextView)dialogView.findViewById(R.id.datepicker_title);
			title.setText(tstr);
			comfirm = (Button)dialogView.findViewById(R.id.datepicker_confirm_btn);
			cancle = (Button)dialogView.findViewById(R.id.datepicker_cancel_btn);
			comfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener, confirm leaves the dialog open.
					if (timeSelectListener != null) {
						timeSelectListener.onTimeSelect(wheelTime.getHourMinusTime());
						dismiss();
					}
				}
			});
			
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		return load;
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog(){
		if(load !=null){
			load.show();
		}
	}

	/**
	 * 设置可以选择的时间范围
	 * @param START_YEAR
	 * @param END_YEAR
	 */
	public void setRange(int START_YEAR, int END_YEAR) {
		// Written through WheelTime's static setters rather than through this dialog's wheel.
		WheelTime.setSTART_YEAR(START_YEAR);
		WheelTime.setEND_YEAR(END_YEAR);
		
	}
	
	/**
	 * 设置日期
	 * @param date
	 */
	public void setTime(Date date){
		// Requires create() first because the wheel is built there; a null date means now.
		Calendar calendar = Calendar.getInstance();
		if(date==null)
			calendar.setTimeInMillis(System.currentTimeMillis());
		else 
			calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
		wheelTime.setPicker(year, month, day,hours, minute);
	}

	/* 设置是否循环滚动*/
	public void setCyclic(boolean cyclic){
		wheelTime.setCyclic(cyclic);
	}

	/**
	 * 设置监听器
	 * @param timeSelectListener
	 */
	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * 关闭Dialog
	 */
	public void dismiss() {
		// The dismiss listener may also clear the field; either order leaves it null.
		if (load != null) {
			load.dismiss();
			load = null;
		}
	}

	/**
	 * 回调接口
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(String timestr);
	}
}
