/*
 * Carries one chosen ExamOrderEntity, set at construction and exposed through a getter and setter,
 * with no null check here.
 */
package com.norlano.updriving.event.student;

import com.norlano.updriving.entity.student.ExamOrderEntity;

public class ExamOrderSelectEvent {
    private ExamOrderEntity examOrder;

    public ExamOrderEntity getExamOrder() {
        return examOrder;
    }

    public void setExamOrder(ExamOrderEntity examOrder) {
        this.examOrder = examOrder;
    }

    public ExamOrderSelectEvent(ExamOrderEntity examOrder) {
        this.examOrder = examOrder;
    }
}
