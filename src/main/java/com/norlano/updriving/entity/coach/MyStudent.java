/*
 * Holds one student's record: id, phone, progress, number, name, WeChat id and photo, all as
 * Strings, plus a select flag. Each field has a plain getter and setter with no checks, and the
 * object is serializable.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 我的学生-bean
 */

public class MyStudent implements Serializable {
    private String id;//学生id
    private String phone;//联系电话
    /**
     * A free String, and nothing here restricts it to the four values named in its comment.
     */
    private String learnProgress;//学习进度：科目一、科目二、科目三、科目四
    private String studentNumber;//学生学号
    private String studentName;//学生姓名
    private String wechat;//微信号
    private String photo;//学生照片

    /**
     * The only field without a source comment. It is false until setSelect(true) and is read back
     * by isSelect. Being an ordinary field, it is serialized with the rest of the record.
     */
    private boolean select;

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLearnProgress(String learnProgress) {
        this.learnProgress = learnProgress;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getLearnProgress() {
        return learnProgress;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getWechat() {
        return wechat;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
