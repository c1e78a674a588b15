package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * The type Exam car entity.
 */
public class ExamCarEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets older serialized copies still load after fields change; fields
     * added later read as their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * count and totalCount are stored independently; this class never compares them, so count is
     * not kept within totalCount.
     */
    private int count;//总人数
    /**
     * vehicleId and vehicleNumber carry the same comment but are separate fields; setting one
     * leaves the other unchanged.
     */
    private String vehicleId;//车辆编号
    private int totalCount;//可预约人数
    private String drivingType;//驾驶类型
    /**
     * subjectType is an int code and reads as 0 when never set.
     */
    private int subjectType;//考试类型
    private String examId;//考试场地ID
    private String plateNumber;//车牌号
    /**
     * date is a long timestamp and reads as 0 when the server omits it.
     */
    private long date;//预约时间
    private String vehicleNumber;//车辆编号

    /**
     * Gets count.
     *
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets count.
     *
     * @param count the count
     */
    public void setCount(int count) {
        this.count = count;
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
     * Gets total count.
     *
     * @return the total count
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Sets total count.
     *
     * @param totalCount the total count
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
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
