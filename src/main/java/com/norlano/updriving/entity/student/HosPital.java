/*
 * Serializable bean for a medical-check hospital: name, address, picture, distance and
 * coordinates, each a plain property without validation.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 体检医院
 */
public class HosPital implements Serializable {
	private String name;
	// 地址
	private String location;
	private String picture;
	// 距离（米）
	private double distance;
	/**
	 * Latitude and longitude are doubles that default to 0.0, so a hospital whose coordinates were
	 * never set sits at 0,0.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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
}
