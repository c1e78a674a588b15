/*
 * Carries one int update type from the constructor; what each value means is left to the code
 * reading it.
 */
package com.norlano.updriving.event.common;

public class UpdateInfoEvent{
    /**
     * 更新类型
     */
    private int updateType;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public UpdateInfoEvent(int updateType) {
        this.updateType = updateType;
    }
}
