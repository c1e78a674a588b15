package com.norlano.updriving.entity.student;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 学车地址实体
 */
@Table(name = "StuLearnCar")
public class LearnCarLocation implements Serializable {
    /**
     * Instances map to the StuLearnCar table through xUtils annotations. Renaming a column string
     * changes the column read and written, so stored rows would no longer line up.
     */
    @Id(column = "lid")
    private int lid;//自增主键
    /**
     * _id is a string column separate from the local key lid; nothing here makes it unique, so the
     * same _id can be saved twice.
     */
    @Column(column = "_id")
    private String _id;
    @Column(column = "_location")
    private String _location;
    @Column(column = "_name")
    private String _name;
    @Column(column = "_address")
    private String _address;
    @Column(column = "coach_id")
    private String coach_id;
    /**
     * Teaching age is stored as text, so numeric sorting or comparison needs parsing first.
     */
    @Column(column = "coachTeachAge")
    private String coachTeachAge;
    /**
     * Fees are doubles, so sums are binary floating point; 0.1 + 0.2 gives 0.30000000000000004, so
     * round before display.
     */
    @Column(column = "coachFee")
    private double coachFee;
    /**
     * coachScore starts at 4.7, not 0, so a location whose score was never set reads and saves as
     * 4.7.
     */
    @Column(column = "coachScore")
    private float coachScore = 4.7f;
    @Column(column = "recruitAddress")
    private String recruitAddress;
    @Column(column = "photoUrl")
    private String photoUrl;
    /**
     * Create and update times are strings, so ordering by these columns is text order, not time
     * order.
     */
    @Column(column = "_createtime")
    private String _createtime;
    @Column(column = "_updatetime")
    private String _updatetime;
    /**
     * _distance is saved like any other column, so a loaded row keeps the value it was saved with.
     */
    @Column(column = "_distance")
    private double _distance;
    /**
     * stuCount is text, not an int, so empty or non-numeric values are stored as given.
     */
    @Column(column = "stuCount")
    private String stuCount;
    @Column(column = "schoolFee")
    private double schoolFee;
    /**
     * driving_id is a separate string from coach_id and _id; nothing here links them.
     */
    @Column(column = "driving_id")
    private String driving_id;//驾校id

    /**
     * Gets lid.
     *
     * @return the lid
     */
    public int getLid() {
        return lid;
    }

    /**
     * Sets lid.
     *
     * @param lid the lid
     */
    public void setLid(int lid) {
        this.lid = lid;
    }

    /**
     * Get _id string.
     *
     * @return the string
     */
    public String get_id() {
        return _id;
    }

    /**
     * Set _id.
     *
     * @param _id the id
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Get _location string.
     *
     * @return the string
     */
    public String get_location() {
        return _location;
    }

    /**
     * Set _location.
     *
     * @param _location the location
     */
    public void set_location(String _location) {
        this._location = _location;
    }

    /**
     * Get _name string.
     *
     * @return the string
     */
    public String get_name() {
        return _name;
    }

    /**
     * Set _name.
     *
     * @param _name the name
     */
    public void set_name(String _name) {
        this._name = _name;
    }

    /**
     * Get _address string.
     *
     * @return the string
     */
    public String get_address() {
        return _address;
    }

    /**
     * Set _address.
     *
     * @param _address the address
     */
    public void set_address(String _address) {
        this._address = _address;
    }

    /**
     * Gets coach id.
     *
     * @return the coach id
     */
    public String getCoach_id() {
        return coach_id;
    }

    /**
     * Sets coach id.
     *
     * @param coach_id the coach id
     */
    public void setCoach_id(String coach_id) {
        this.coach_id = coach_id;
    }

    /**
     * Gets coach teach age.
     *
     * @return the coach teach age
     */
    public String getCoachTeachAge() {
        return coachTeachAge;
    }

    /**
     * Sets coach teach age.
     *
     * @param coachTeachAge the coach teach age
     */
    public void setCoachTeachAge(String coachTeachAge) {
        this.coachTeachAge = coachTeachAge;
    }

    /**
     * Gets coach fee.
     *
     * @return the coach fee
     */
    public double getCoachFee() {
        return coachFee;
    }

    /**
     * Sets coach fee.
     *
     * @param coachFee the coach fee
     */
    public void setCoachFee(double coachFee) {
        this.coachFee = coachFee;
    }

    /**
     * Gets coach score.
     *
     * @return the coach score
     */
    public float getCoachScore() {
        return coachScore;
    }

    /**
     * Sets coach score.
     *
     * @param coachScore the coach score
     */
    public void setCoachScore(float coachScore) {
        this.coachScore = coachScore;
    }

    /**
     * Gets recruit address.
     *
     * @return the recruit address
     */
    public String getRecruitAddress() {
        return recruitAddress;
    }

    /**
     * Sets recruit address.
     *
     * @param recruitAddress the recruit address
     */
    public void setRecruitAddress(String recruitAddress) {
        this.recruitAddress = recruitAddress;
    }

    /**
     * Gets photo url.
     *
     * @return the photo url
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Sets photo url.
     *
     * @param photoUrl the photo url
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Get _createtime string.
     *
     * @return the string
     */
    public String get_createtime() {
        return _createtime;
    }

    /**
     * Set _createtime.
     *
     * @param _createtime the createtime
     */
    public void set_createtime(String _createtime) {
        this._createtime = _createtime;
    }

    /**
     * Get _updatetime string.
     *
     * @return the string
     */
    public String get_updatetime() {
        return _updatetime;
    }

    /**
     * Set _updatetime.
     *
     * @param _updatetime the updatetime
     */
    public void set_updatetime(String _updatetime) {
        this._updatetime = _updatetime;
    }

    /**
     * Get _distance double.
     *
     * @return the double
     */
    public double get_distance() {
        return _distance;
    }

    /**
     * Set _distance.
     *
     * @param _distance the distance
     */
    public void set_distance(double _distance) {
        this._distance = _distance;
    }

    /**
     * Gets stu count.
     *
     * @return the stu count
     */
    public String getStuCount() {
        return stuCount;
    }

    /**
     * Sets stu count.
     *
     * @param stuCount the stu count
     */
    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }

    /**
     * Gets school fee.
     *
     * @return the school fee
     */
    public double getSchoolFee() {
        return schoolFee;
    }

    /**
     * Sets school fee.
     *
     * @param schoolFee the school fee
     */
    public void setSchoolFee(double schoolFee) {
        this.schoolFee = schoolFee;
    }

    /**
     * Gets driving id.
     *
     * @return the driving id
     */
    public String getDriving_id() {
        return driving_id;
    }

    /**
     * Sets driving id.
     *
     * @param driving_id the driving id
     */
    public void setDriving_id(String driving_id) {
        this.driving_id = driving_id;
    }
}
