/*
 * City selection event for the hall, adding nothing to its base class.
 */
package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.CitySelectBaseEvent;

public class HallCitySelectEvent extends CitySelectBaseEvent {
}
