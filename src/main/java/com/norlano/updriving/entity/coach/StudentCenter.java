/*
 * Holds a student's account id, the ids and names of the coach and school it belongs to, and a
 * name and a photo. All seven fields are Strings with plain getters and setters and no checks.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 学生个人中心实体类
 */

public class StudentCenter implements Serializable {
    /**
     * Only the implicit no-argument constructor exists, so each instance starts with every field
     * null.
     */
    private String id;//账号id
    /**
     * coachId and coachName are set separately, so nothing here keeps them describing the same
     * coach. The same holds for schoolId and schoolName.
     */
    private String coachId;//教练id
    private String schoolId;//所属驾校id
    private String name;//微信名
    private String photo;//学生头像
    private String coachName;//教练姓名
    private String schoolName;//驾校名称

    public void setId(String id) {
        this.id = id;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public String getCoachId() {
        return coachId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getName() {
        return name;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getPhoto() {
        return photo;
    }
}
