package com.norlano.updriving.view.datepicker;

/**
 * 滚轮改变侦听器接口（当WheelView内容改变时触发）
 */
public interface OnWheelChangedListener {

	/**
	 * 
	 * @param wheel  WheelView 这个参数代表正在改变的WheelView
	 * @param oldValue 变化前，WheelView的当前值。
	 * @param newValue  变化后， WheelView的当前值。
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
