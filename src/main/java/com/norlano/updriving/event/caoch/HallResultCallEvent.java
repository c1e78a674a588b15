/*
 * Immutable event holding the row position of the student to call, with no setter.
 */
package com.norlano.updriving.event.caoch;

/**
 * 预约结果：拨打学员电话，position 为列表行号
 */
public class HallResultCallEvent {
    private int position;

    public HallResultCallEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
