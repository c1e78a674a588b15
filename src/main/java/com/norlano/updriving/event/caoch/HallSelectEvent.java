/*
 * Carries one ExamFieldEntity as the chosen hall, set at construction and exposed through a getter
 * and setter, with no null check here.
 */
package com.norlano.updriving.event.caoch;

import com.norlano.updriving.entity.student.ExamFieldEntity;

public class HallSelectEvent {
    private ExamFieldEntity HallField;

    public ExamFieldEntity getHallField() {
        return HallField;
    }

    public void setHallField(ExamFieldEntity hallField) {
        HallField = hallField;
    }

    public HallSelectEvent(ExamFieldEntity hallField) {
        HallField = hallField;
    }
}
