/*
 * Abstract city holder: only subclasses can be created, and city is null until setCity runs.
 */
package com.norlano.updriving.event.common;

/**
 * 城市选择事件的基类：CitySelectActivity 按调用方给的类名创建子类并带上所选城市
 */
public abstract class CitySelectBaseEvent {
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
