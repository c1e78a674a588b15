/*
 * Carries one chosen ExamTypeEntity, set at construction and exposed through a getter and setter
 * with no null check.
 */
package com.norlano.updriving.event.student;

import com.norlano.updriving.entity.student.ExamTypeEntity;

public class ExamTypeSelectEvent {
    private ExamTypeEntity examType;

    public ExamTypeEntity getExamType() {
        return examType;
    }

    public void setExamType(ExamTypeEntity examType) {
        this.examType = examType;
    }

    public ExamTypeSelectEvent(ExamTypeEntity examType) {
        this.examType = examType;
    }
}
