/*
 * Carries one car title string, given to the constructor and read or replaced through the getter
 * and setter.
 */
package com.norlano.updriving.event.caoch;

public class CarTitleLocationEvent {
    private String CarTitle;

    public String getCarTitle() {
        return CarTitle;
    }

    public void setCarTitle(String carTitle) {
        CarTitle = carTitle;
    }

    public CarTitleLocationEvent(String carTitle) {
        CarTitle = carTitle;
    }
}
