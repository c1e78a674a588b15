/*
 * Serializable bean for an exam venue, with a string id, a name and an address.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 考试场地：场地ID、名称、地址
 */
public class ExamFieldEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps cached or passed instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String examId;//考试场地ID
    private String name;//场地名称
    private String address;//场地地址

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
