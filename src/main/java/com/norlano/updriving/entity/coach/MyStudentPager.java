/*
 * Wraps a single MyStudentList under the name pager, with a getter and setter, so the list sits
 * one level down.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 我的学生
 */

public class MyStudentPager implements Serializable {
    private MyStudentList pager;

    public MyStudentList getPager() {
        return pager;
    }

    public void setPager(MyStudentList pager) {
        this.pager = pager;
    }
}
