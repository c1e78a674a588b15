/*
 * Pairs a chosen ExamFieldEntity with an int type, both set by the constructor; the type is not
 * checked here, letting readers tell selections apart by that number.
 */
package com.norlano.updriving.event.student;

import com.norlano.updriving.entity.student.ExamFieldEntity;

public class ExamFieldSelectEvent {
    private int type;
    private ExamFieldEntity field;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExamFieldEntity getField() {
        return field;
    }

    public void setField(ExamFieldEntity field) {
        this.field = field;
    }

    public ExamFieldSelectEvent(int type, ExamFieldEntity field) {
        this.type = type;
        this.field = field;
    }
}
