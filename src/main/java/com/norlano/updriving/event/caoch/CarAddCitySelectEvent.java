package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.CitySelectBaseEvent;

/**
 * 添加车辆的城市选择事件
 */
public class CarAddCitySelectEvent extends CitySelectBaseEvent {
}
