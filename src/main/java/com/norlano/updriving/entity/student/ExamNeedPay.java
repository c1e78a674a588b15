package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * The type Exam need pay.
 */
public class ExamNeedPay implements Serializable {
    private boolean needPay;//是否需要缴费
    /**
     * needPay and subjects are set independently, so subjects may be null or empty even when
     * needPay is true.
     */
    private List<ExamTypeEntity> subjects;//缴费科目

    /**
     * Gets subjects.
     *
     * @return the subjects
     */
    public List<ExamTypeEntity> getSubjects() {
        return subjects;
    }

    /**
     * Sets subjects.
     *
     * @param subjects the subjects
     */
    public void setSubjects(List<ExamTypeEntity> subjects) {
        this.subjects = subjects;
    }

    /**
     * Is need pay boolean.
     *
     * @return the boolean
     */
    public boolean isNeedPay() {
        return needPay;
    }

    /**
     * Sets need pay.
     *
     * @param needPay the need pay
     */
    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }
}
