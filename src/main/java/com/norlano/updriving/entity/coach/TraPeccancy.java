/*
 * One traffic violation from a lookup: when it happened, the region and exact place, what was
 * done, the fine and the points deducted. All values are filled by setters or a deserializer, and
 * none is computed here. Fine and points are whole ints.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 违章记录（查违章结果的一条）
 */
public class TraPeccancy implements Serializable {
	private String time;//违章时间
	private String locationName;//违章地区
	private String location;//违章地点
	private String reason;//违章行为
	private int count;//罚款（元）
	private int degree;//扣分

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}
}
