/*
 * Serializable bean for a driving school's detail page: name, pictures, score, student count,
 * phone, address, remark, web page, coordinates and the list of class settings.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * 驾校详情
 */
public class SchoolInfo implements Serializable {
	private String name;
	// 驾校图片
	private String picture;
	// 场地图片、荣誉图片，以 "|" 分隔
	private String spacePicture;
	/**
	 * Like spacePicture, this is one string of picture entries joined by "|". String.split takes a
	 * regex, so splitting needs the escaped pattern "\\|"; for example, "a.jpg|b.jpg" gives two
	 * entries.
	 */
	private String rewardPicture;
	/**
	 * Score is a float and studentNumber is an int, and both are 0 until their setters run.
	 */
	private float score;
	private int studentNumber;
	private String phone;
	// 地址
	private String site;
	private String remark;
	// 详情网页
	private String web;
	private double latitude;
	private double longitude;
	/**
	 * Each entry is a DriveRequirement with licence type, class type and price. The field is null
	 * until set, so readers must handle a missing list.
	 */
	private List<DriveRequirement> drivingRequirements;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSpacePicture() {
		return spacePicture;
	}

	public void setSpacePicture(String spacePicture) {
		this.spacePicture = spacePicture;
	}

	public String getRewardPicture() {
		return rewardPicture;
	}

	public void setRewardPicture(String rewardPicture) {
		this.rewardPicture = rewardPicture;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getStudentNumber() {
		return studentNumber;
	}

	public void setStudentNumber(int studentNumber) {
		this.studentNumber = studentNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<DriveRequirement> getDrivingRequirements() {
		return drivingRequirements;
	}

	public void setDrivingRequirements(List<DriveRequirement> drivingRequirements) {
		this.drivingRequirements = drivingRequirements;
	}
}
