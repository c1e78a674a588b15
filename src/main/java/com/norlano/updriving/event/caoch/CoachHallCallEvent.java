/*
 * Immutable event carrying the tapped row position, fixed by the constructor, with no setter.
 */
package com.norlano.updriving.event.caoch;

/**
 * 考场预约：拨打所选学员电话，position 为列表行号
 */
public class CoachHallCallEvent {
    private int position;

    public CoachHallCallEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
