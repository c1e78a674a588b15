/*
 * City selection event for student enrollment, adding no members to its base.
 */
package com.norlano.updriving.event.student;

import com.norlano.updriving.event.common.CitySelectBaseEvent;

public class StuEnrollCitySelectEvent extends CitySelectBaseEvent {
}
