/*
 * Serializable bean for the student's own enrolment: name, number, licence type, the school and
 * coach by id and name, progress and sign-up time.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 我的驾校：学员的报名与学车信息
 */
public class MySchoolInfo implements Serializable {
	private String name;
	// 学员编号
	private String number;
	private String drivingLicenseType;
	/**
	 * School and coach are each stored as both an id and a name, so the two must be set together
	 * to stay consistent.
	 */
	private String schoolId;
	private String schoolName;
	private String coachId;
	private String coachName;
	// 学车进度 1-4
	private int progress;
	// 报名时间（毫秒）
	private long startTime;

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

	public String getDrivingLicenseType() {
		return drivingLicenseType;
	}

	public void setDrivingLicenseType(String drivingLicenseType) {
		this.drivingLicenseType = drivingLicenseType;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCoachId() {
		return coachId;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * There is no range check, so values outside 1-4 are stored as given.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * A long is needed here because a millisecond count passes the int maximum of 2,147,483,647
	 * after about 24.8 days.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
