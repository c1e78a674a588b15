/*
 * Groups one exam session: its id, name, time and student count, together with the list of
 * students booked into it. Fields are set and read through plain accessors. Nothing keeps number
 * equal to the size of dataList.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;
import java.util.List;

/**
 * 预约教练-》我的预约学生-》对应考试地点（场次）
 */

public class MyAppointment implements Serializable {
    private String examId;//考试id
    private int number;//本场次学生总数
    private String examName;//考试场次名称
    /**
     * A long, so it holds a numeric time value rather than formatted text, and it is 0 until set.
     */
    private long date;//考试时间
    /**
     * The setter stores the list reference and the getter returns it, so callers share one list.
     * It is null until setDataList runs.
     */
    private List<MyAppointStu> dataList;//预约学生信息;

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getExamId() {
        return examId;
    }

    public int getNumber() {
        return number;
    }

    public String getExamName() {
        return examName;
    }

    public long getDate() {
        return date;
    }

    public List<MyAppointStu> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyAppointStu> dataList) {
        this.dataList = dataList;
    }
}
