/*
 * City selection event for account settings, with no members beyond CitySelectBaseEvent.
 */
package com.norlano.updriving.event.common;

public class AccountSetCitySelectEvent extends CitySelectBaseEvent {
}
