/*
 * Carries one chosen ExamDateEntity, set at construction and exposed through a getter and setter
 * with no null check.
 */
package com.norlano.updriving.event.student;

import com.norlano.updriving.entity.student.ExamDateEntity;

public class ExamDateSelectEvent {
    private ExamDateEntity examDate;

    public ExamDateEntity getExamDate() {
        return examDate;
    }

    public void setExamDate(ExamDateEntity examDate) {
        this.examDate = examDate;
    }

    public ExamDateSelectEvent(ExamDateEntity examDate) {
        this.examDate = examDate;
    }
}
