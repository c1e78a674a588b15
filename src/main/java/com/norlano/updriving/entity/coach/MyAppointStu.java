/*
 * One student in a coach's appointment list, with id, name, student number, phone and photo path.
 * Being Serializable, an item can be passed to another screen through an Intent or a Bundle. All
 * fields are text as received, and none is parsed or checked here.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 我的预约-预约的学生
 */
public class MyAppointStu implements Serializable {
    private String id;//学生id
    private String name;//学生姓名
    private String number;//学生学号
    private String phone;//联系电话
    private String photo;//学生照片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
