/*
 * City selection event for the main screen, adding no members to its base.
 */
package com.norlano.updriving.event.common;

public class MainCitySelectEvent extends CitySelectBaseEvent {
}
