package com.norlano.updriving.view.datepicker;

/**
 * 滚轮滚动侦听器接口 (WheelView状态改变时触发)
 */
public interface OnWheelScrollListener {

	/**
	 * 滚轮滚动开始
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚轮滚动结束
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
