/*
 * Serializable bean for one class setting of a driving school, with licence type, class type and
 * price. SchoolInfo holds a list of these, and the setters accept any value unchecked.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 驾校的班别设置
 */
public class DriveRequirement implements Serializable {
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
