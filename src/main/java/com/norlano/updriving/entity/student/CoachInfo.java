/*
 * Coach detail: name, phone, photo, school, teaching age as text, student count, a remark, the
 * venue pictures joined into one string and a list of recruiting requirements. Being Serializable,
 * the detail can be passed between screens through an Intent or a Bundle.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * 教练详情
 */
public class CoachInfo implements Serializable {
	private String coachName;
	private String phone;
	private String photo;
	private String schoolName;
	private String teachAge;
	private int studentCount;
	private String remark;
	// 场地图片，以 "|" 分隔
	private String spacePicture;
	/**
	 * CoachRecuritEntity is in the same package, so it needs no import.
	 */
	private List<CoachRecuritEntity> requirements;

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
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

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getTeachAge() {
		return teachAge;
	}

	public void setTeachAge(String teachAge) {
		this.teachAge = teachAge;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSpacePicture() {
		return spacePicture;
	}

	public void setSpacePicture(String spacePicture) {
		this.spacePicture = spacePicture;
	}

	public List<CoachRecuritEntity> getRequirements() {
		return requirements;
	}

	public void setRequirements(List<CoachRecuritEntity> requirements) {
		this.requirements = requirements;
	}
}
