/*
 * Carries one chosen ExamCarEntity, set at construction and exposed through a getter and setter
 * with no null check.
 */
package com.norlano.updriving.event.student;

import com.norlano.updriving.entity.student.ExamCarEntity;

public class ExamCarSelectEvent {
    private ExamCarEntity examCar;

    public ExamCarEntity getExamCar() {
        return examCar;
    }

    public void setExamCar(ExamCarEntity examCar) {
        this.examCar = examCar;
    }

    public ExamCarSelectEvent(ExamCarEntity examCar) {
        this.examCar = examCar;
    }
}
