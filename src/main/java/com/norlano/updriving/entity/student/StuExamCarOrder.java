package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * The type Stu exam car order.
 */
public class StuExamCarOrder implements Serializable {
    /**
     * reserveTime and createTime are longs that read as 0 when unset; startTime below is a string,
     * not a long.
     */
    private long reserveTime;
    private long createTime;
    private String orderId;
    private String examName;
    private String drivingType;
    private int subjectType;
    /**
     * number is an int that reads as 0 when the server omits it.
     */
    private int number;
    private String plateNumber;
    /**
     * reserveStatus is a string, so checks must compare content with equals.
     */
    private String reserveStatus;
    /**
     * amountMoney and deposit are separate doubles; no relation between them is enforced, and
     * floating-point sums need rounding for display.
     */
    private double amountMoney;
    private double deposit;
    private String vehicleNumber;
    /**
     * startTime is text and is not derived from reserveTime, so the two can disagree.
     */
    private String startTime;//开始时间

    /**
     * Sets start time.
     *
     * @param startTime the start time
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets reserve time.
     *
     * @param reserveTime the reserve time
     */
    public void setReserveTime(long reserveTime) {
        this.reserveTime = reserveTime;
    }

    /**
     * Sets create time.
     *
     * @param createTime the create time
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Sets amount money.
     *
     * @param amountMoney the amount money
     */
    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }

    /**
     * Sets deposit.
     *
     * @param deposit the deposit
     */
    public void setDeposit(double deposit) {
        this.deposit = deposit;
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
     * Sets subject type.
     *
     * @param subjectType the subject type
     */
    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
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
     * Sets plate number.
     *
     * @param plateNumber the plate number
     */
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * Sets reserve status.
     *
     * @param reserveStatus the reserve status
     */
    public void setReserveStatus(String reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    /**
     * Sets exam name.
     *
     * @param examName the exam name
     */
    public void setExamName(String examName) {
        this.examName = examName;
    }

    /**
     * Sets vehicle number.
     *
     * @param vehicleNumber the vehicle number
     */
    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Sets order id.
     *
     * @param orderId the order id
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Gets start time.
     *
     * @return the start time
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Get reserve time long.
     *
     * @return the long
     */
    public long getReserveTime() {
        return reserveTime;
    }

    /**
     * Get create time long.
     *
     * @return the long
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Get amount money double.
     *
     * @return the double
     */
    public double getAmountMoney() {
        return amountMoney;
    }

    /**
     * Get deposit double.
     *
     * @return the double
     */
    public double getDeposit() {
        return deposit;
    }

    /**
     * Get driving type string.
     *
     * @return the string
     */
    public String getDrivingType() {
        return drivingType;
    }

    /**
     * Get subject type int.
     *
     * @return the int
     */
    public int getSubjectType() {
        return subjectType;
    }

    /**
     * Get number int.
     *
     * @return the int
     */
    public int getNumber() {
        return number;
    }

    /**
     * Get plate number string.
     *
     * @return the string
     */
    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * Get reserve status string.
     *
     * @return the string
     */
    public String getReserveStatus() {
        return reserveStatus;
    }

    /**
     * Get exam name string.
     *
     * @return the string
     */
    public String getExamName() {
        return examName;
    }

    /**
     * Get vehicle number string.
     *
     * @return the string
     */
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    /**
     * Get order id string.
     *
     * @return the string
     */
    public String getOrderId() {
        return orderId;
    }
}
