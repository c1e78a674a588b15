/*
 * Holds the same coach fields as CoachCloudMapCreateTable plus an int _id. Each field is reached
 * through a plain getter and setter, and the object is serializable as one unit. Accessor names
 * mirror the field names, underscores included, so property names seen by name-based mapping match
 * the fields. No method checks or converts a value.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

public class CoachCloudMapUpdateTable implements Serializable {

    //ID
    private int _id;
    //纬经度
    private String _location;
    //教练id
    private String coach_id;
    //教练评分
    private String coachScore;
    //教龄
    private String coachTeachAge;
    //教练费用
    private String coachFee;
    private String _name;
    private String recruitAddress;
    private String photoUrl;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String _location) {
        this._location = _location;
    }

    public String getCoach_id() {
        return coach_id;
    }

    public void setCoach_id(String coach_id) {
        this.coach_id = coach_id;
    }

    public String getCoachScore() {
        return coachScore;
    }

    public void setCoachScore(String coachScore) {
        this.coachScore = coachScore;
    }

    public String getCoachTeachAge() {
        return coachTeachAge;
    }

    public void setCoachTeachAge(String coachTeachAge) {
        this.coachTeachAge = coachTeachAge;
    }

    public String getCoachFee() {
        return coachFee;
    }

    public void setCoachFee(String coachFee) {
        this.coachFee = coachFee;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String getRecruitAddress() {
        return recruitAddress;
    }

    public void setRecruitAddress(String recruitAddress) {
        this.recruitAddress = recruitAddress;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
