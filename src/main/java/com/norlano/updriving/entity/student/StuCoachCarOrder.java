package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * The type Stu coach car order.
 */
public class StuCoachCarOrder implements Serializable {
    /**
     * Both times are longs that read as 0 until set; this class never checks their order.
     */
    private long reserveTime;
    private long createTime;
    private String examSpaceName;
    private String coachName;
    private String licenseType;
    /**
     * orderId stays null until set and is stored as given.
     */
    private String orderId;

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
     * Sets exam space name.
     *
     * @param examSpaceName the exam space name
     */
    public void setExamSpaceName(String examSpaceName) {
        this.examSpaceName = examSpaceName;
    }

    /**
     * Sets coach name.
     *
     * @param coachName the coach name
     */
    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    /**
     * Sets license type.
     *
     * @param licenseType the license type
     */
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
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
     * Get exam space name string.
     *
     * @return the string
     */
    public String getExamSpaceName() {
        return examSpaceName;
    }

    /**
     * Get coach name string.
     *
     * @return the string
     */
    public String getCoachName() {
        return coachName;
    }

    /**
     * Get license type string.
     *
     * @return the string
     */
    public String getLicenseType() {
        return licenseType;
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
