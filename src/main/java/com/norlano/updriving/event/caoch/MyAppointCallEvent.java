/*
 * Immutable event that carries one row index, set in the constructor and never changed.
 */
package com.norlano.updriving.event.caoch;

/**
 * 我的预约：拨打学员电话，position 为列表行号
 */
public class MyAppointCallEvent {
    private int position;

    public MyAppointCallEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
