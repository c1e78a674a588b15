package com.norlano.updriving.event.student;

import com.norlano.updriving.event.common.CitySelectBaseEvent;

/**
 * 学员预约：预约页面城市选择事件
 */
public class ExamFieldCitySelectEvent extends CitySelectBaseEvent {
}
