/*
 * Serializable bean for one enrolment offer in a coach's details: licence type, class type and
 * price. Each property is read and written only through its getter and setter, with no checks.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 教练的招生班型（教练详情里的一行）
 */
public class CoachRecuritEntity implements Serializable {
	private String drivingLicenseType;
	private String classType;
	private int price;

	public String getDrivingLicenseType() {
		return drivingLicenseType;
	}

	public void setDrivingLicenseType(String drivingLicenseType) {
		this.drivingLicenseType = drivingLicenseType;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
