package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * The type Exam order entity.
 */
public class ExamOrderEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized orders loadable after fields change; added fields
     * read as defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * number is the int sequence and numberId a separate string; neither is derived from the
     * other.
     */
    private int number;//预约序号
    private long date;//预约时间
    private String plateNumber;//车牌号
    private int subjectType;//考试项目
    private String vehicleId;//车辆编号
    private String drivingType;//驾照类型
    /**
     * Valid values are 1 for no and 2 for yes, so the default 0 matches neither and means the
     * field was never set.
     */
    private int isReserver;//能否非系统预约 1否 2能
    private String examId;//考试场地ID
    private String numberId;//预约序号编号
    /**
     * vehicleNumber is kept apart from vehicleId; each is stored as given.
     */
    private String vehicleNumber;

    /**
     * Gets is reserver.
     *
     * @return the is reserver
     */
    public int getIsReserver() {
        return isReserver;
    }

    /**
     * Sets is reserver.
     *
     * @param isReserver the is reserver
     */
    public void setIsReserver(int isReserver) {
        this.isReserver = isReserver;
    }

    /**
     * Gets vehicle id.
     *
     * @return the vehicle id
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Sets vehicle id.
     *
     * @param vehicleId the vehicle id
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Gets driving type.
     *
     * @return the driving type
     */
    public String getDrivingType() {
        return drivingType;
    }

    /**
     * Sets driving type.
     *
     * @param drivingType the driving type
     */
    public void setDrivingType(String drivingType) {
        this.drivingType = drivingType;
    }

    /**
     * Gets number id.
     *
     * @return the number id
     */
    public String getNumberId() {
        return numberId;
    }

    /**
     * Sets number id.
     *
     * @param numberId the number id
     */
    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    /**
     * Gets subject type.
     *
     * @return the subject type
     */
    public int getSubjectType() {
        return subjectType;
    }

    /**
     * Sets subject type.
     *
     * @param subjectType the subject type
     */
    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    /**
     * Gets exam id.
     *
     * @return the exam id
     */
    public String getExamId() {
        return examId;
    }

    /**
     * Sets exam id.
     *
     * @param examId the exam id
     */
    public void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * Gets plate number.
     *
     * @return the plate number
     */
    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * Sets plate number.
     *
     * @param plateNumber the plate number
     */
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * Gets number.
     *
     * @return the number
     */
    public int getNumber() {
        return number;
    }

    /**
     * Sets number.
     *
     * @param number the number
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Gets date.
     *
     * @return the date
     */
    public long getDate() {
        return date;
    }

    /**
     * Sets date.
     *
     * @param date the date
     */
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Gets vehicle number.
     *
     * @return the vehicle number
     */
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    /**
     * Sets vehicle number.
     *
     * @param vehicleNumber the vehicle number
     */
    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
