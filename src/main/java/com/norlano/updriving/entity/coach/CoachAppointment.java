/*
 * Holds one exam appointment as plain mutable properties: account, exam site, subject, licence
 * type, date, queue position and a hall name. Each property has a matching getter and setter with
 * no checks. It implements Serializable, so the whole object can be passed or stored at once.
 * Every field is a String except the int position, and nothing here validates or converts a value.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 我要预约-评论-预约考试bean
 */

public class CoachAppointment implements Serializable {
    private String accountId;//账号id
    private String examSpaceId;//考场id
    private String subjectType;//考试科目类型
    private String driverLicenseType;//驾驶证类型
    private String appointmentDate;//预约考试日期
    /**
     * An int, so it reads 0 until setRowNumber runs, and an unset position cannot be told apart
     * from a real 0.
     */
    private int rowNumber;//账号在考场预约中排队序号

    /**
     * Has no source comment and is filled only through setHallName.
     */
    private String hallName;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setExamSpaceId(String examSpaceId) {
        this.examSpaceId = examSpaceId;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public void setDriverLicenseType(String driverLicenseType) {
        this.driverLicenseType = driverLicenseType;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getExamSpaceId() {
        return examSpaceId;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public String getDriverLicenseType() {
        return driverLicenseType;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }
}
