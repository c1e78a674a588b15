/*
 * Carries one coach record as Strings: location, id, score, teaching years, fee, name, recruiting
 * address and photo link. Each field has a plain getter and setter, and the object is serializable
 * as a unit. Its fields match CoachCloudMapUpdateTable except that it has no _id field. Accessor
 * names follow the field names exactly, underscores included, so name-based mapping sees keys such
 * as _location and coach_id.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

public class CoachCloudMapCreateTable implements Serializable {


    public String get_location() {
        return _location;
    }

    public void set_location(String _location) {
        this._location = _location;
    }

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
