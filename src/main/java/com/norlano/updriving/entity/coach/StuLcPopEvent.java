/*
 * Carries a pick type, a count, and start and end times. All four are set together by the only
 * constructor and can also be changed through setters. It does not implement Serializable.
 */
package com.norlano.updriving.entity.coach;

public class StuLcPopEvent {
    private int pickType;
    private int pCount;
    private String startTime;
    private String endTime;

    public int getPickType() {
        return pickType;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    /**
     * The getter and setter are named getpCount and setpCount after the field pCount, with a
     * lowercase p.
     */
    public int getpCount() {
        return pCount;
    }

    public void setpCount(int pCount) {
        this.pCount = pCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Gives no defaults, and every field comes from its argument in the order pickType, pCount,
     * startTime, endTime.
     */
    public StuLcPopEvent(int pickType, int pCount, String startTime, String endTime) {
        this.pickType = pickType;
        this.pCount = pCount;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
