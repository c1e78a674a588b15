/*
 * One page of a coach's student list. totalPages tells a paging list when to stop asking for more,
 * and data holds this page's MyStudent rows.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;
import java.util.List;

/**
 * 我的学生分页：总页数和本页学生
 */
public class MyStudentList implements Serializable {
    private int totalPages;//总页数
    private List<MyStudent> data;//本页学生

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<MyStudent> getData() {
        return data;
    }

    public void setData(List<MyStudent> data) {
        this.data = data;
    }
}
