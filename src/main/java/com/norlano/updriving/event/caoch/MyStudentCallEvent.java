/*
 * Immutable event with the list row index, set once when the event is created.
 */
package com.norlano.updriving.event.caoch;

/**
 * 我的学员：拨打学员电话，position 为列表行号
 */
public class MyStudentCallEvent {
    private int position;

    public MyStudentCallEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
