/*
 * Profile of the signed-in account: id, name, phone, an int account type and gender, photo path,
 * id card number and a bind flag. It also holds number, teachAge, mapId and a creation time. The
 * creation time is a long, unlike the text times in the other entities.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 账号资料
 */
public class UserAccount implements Serializable {
	private String id;
	private String name;
	private String phone;
	private int type;
	private int gender;
	private String photo;
	private String idCard;
	private boolean isBind;
	private String number;
	private String teachAge;
	private int mapId;
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * The accessors are named isIsBind and setIsBind. Renaming them can change the property name
	 * that accessor-based mappers derive.
	 */
	public boolean isIsBind() {
		return isBind;
	}

	public void setIsBind(boolean isBind) {
		this.isBind = isBind;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTeachAge() {
		return teachAge;
	}

	public void setTeachAge(String teachAge) {
		this.teachAge = teachAge;
	}

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
