/*
 * Holds four strings for one day entry (a date, a week value and two month values) together with a
 * click flag, all behind plain getters and setters. Unlike most classes beside it, it does not
 * implement Serializable.
 */
package com.norlano.updriving.entity.coach;

public class DateStuLCAppointment {
    private String dateStr;
    private String weekStr;
    private String yearMStr;
    private String tempMStr;
    /**
     * Starts false and becomes true only through setClick(true), and isClick returns it unchanged.
     */
    private boolean click;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public String getYearMStr() {
        return yearMStr;
    }

    public void setYearMStr(String yearMStr) {
        this.yearMStr = yearMStr;
    }

    public String getTempMStr() {
        return tempMStr;
    }

    public void setTempMStr(String tempMStr) {
        this.tempMStr = tempMStr;
    }
}
