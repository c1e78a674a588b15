package com.norlano.updriving.view.datepicker;

/**
 * Abstract class, not interface, so a listener must extend it and cannot extend another class.
 */
public abstract class CarProvinceCitySelectListener {

	/**
	 * 点击选中区域选择事件
	 * @param data 选中的地区数据
	 */
	public abstract void OnCarProvinceCitySelect(String data);
}
