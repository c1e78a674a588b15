/*
 * Holds a student's phone, name, number, avatar and progress as Strings, each behind a plain
 * getter and setter, and is serializable.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

public class StudentLPC implements Serializable {
    private String phone;
    private String name;
    private String number;
    private String avatar;
    /**
     * Compared with MyStudent, this class keeps the picture as avatar and has no id, WeChat or
     * select field.
     */
    private String learnProgress;


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLearnProgress() {
        return learnProgress;
    }

    public void setLearnProgress(String learnProgress) {
        this.learnProgress = learnProgress;
    }
}
