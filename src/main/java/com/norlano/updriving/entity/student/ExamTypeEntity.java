package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * The type Exam type entity.
 */
public class ExamTypeEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies loadable after fields change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These four fields match those in ExamCarEntity, but the classes are unrelated, so changes
     * must be made in both.
     */
    private int count;//总人数
    private String drivingType;//驾驶类型
    private int subjectType;//考试类型
    private String examId;//考试场地ID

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
}
