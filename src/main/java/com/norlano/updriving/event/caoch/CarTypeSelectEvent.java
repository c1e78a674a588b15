/*
 * Immutable event carrying the chosen car type string, set once in the constructor.
 */
package com.norlano.updriving.event.caoch;

/**
 * 添加车辆：选中的车型（大型汽车、小型汽车）
 */
public class CarTypeSelectEvent {
	private String carType;

	public CarTypeSelectEvent(String carType) {
		this.carType = carType;
	}

	public String getCarType() {
		return carType;
	}
}
