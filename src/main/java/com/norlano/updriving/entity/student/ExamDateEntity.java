package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * The type Exam date entity.
 */
public class ExamDateEntity implements Serializable {

    /**
     * A fixed serialVersionUID of 1L keeps serialized copies loadable after fields are added; new
     * fields read as defaults.
     */
    private static final long serialVersionUID = 1L;
    private String drivingType;//驾照类型
    private int subjectType;//考试类型
    private String examId;//考试场地ID
    /**
     * date and formatDate are set separately and nothing derives one from the other, so they can
     * disagree.
     */
    private long date;//时间戳
    /**
     * In the yyyy-MM-dd form, formatDate is always ten characters, with a four-digit year and
     * zero-padded month and day.
     */
    private String formatDate;//yyyy-MM-dd


    /**
     * Gets serial version uid.
     *
     * @return the serial version uid
     */
    public static long getSerialVersionUID() {
        // This static accessor returns the fixed 1L declared above.
        return serialVersionUID;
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
     * Gets format date.
     *
     * @return the format date
     */
    public String getFormatDate() {
        return formatDate;
    }

    /**
     * Sets format date.
     *
     * @param formatDate the format date
     */
    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }
}
