/*
 * Carries one int grid position from the constructor; no range check is made, so readers must
 * bound it.
 */
package com.norlano.updriving.event.common;

public class MainGridSelectEvent {
    private int selectPos;

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public MainGridSelectEvent(int selectPos) {
        this.selectPos = selectPos;
    }
}
