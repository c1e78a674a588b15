/*
 * Central table of string keys for preferences and page extras, integer request codes and
 * third-party ids, plus a static temporary photo path. The keys are instance fields, so callers
 * read them through the one shared object from getInstance, for example getInstance().AccountId.
 */
package com.norlano.updriving.setting;

import android.os.Environment;

/**
 * 常量：偏好设置和页面传值的键、请求码
 */
public class BSConstants {
	private static BSConstants instance;

	/**
	 * The instance is created on the first call and reused afterwards. Its fields hold only
	 * constants, so any two instances would be equal.
	 */
	public static BSConstants getInstance() {
		if (instance == null) {
			instance = new BSConstants();
		}
		return instance;
	}

	/** 拍照的临时文件 */
	public static String TempPath = Environment.getExternalStorageDirectory() + "/updriving/temp.jpg";

	// 用户信息
	public final String AccountId = "AccountId";
	public final String UserName = "UserName";
	public final String UserType = "UserType";
	public final String PhotoUrl = "PhotoUrl";
	public final String PhoneNo = "PhoneNo";
	public final String Gender = "Gender";
	public final String IdCard = "IdCard";
	public final String isBind = "isBind";
	public final String Number = "Number";
	public final String MapId = "MapId";
	public final String StuSchoolId = "StuSchoolId";
	public final String StuCoachId = "StuCoachId";
	public final String teachAge = "teachAge";
	public final String CreateTime = "CreateTime";
	public final String SMSTime = "SMSTime";
	public final String JPushToken = "JPushToken";
	// 应用状态
	public final String FirstIn = "FirstIn";
	public final String AutoCheck = "AutoCheck";
	public final String TurnMsg = "TurnMsg";
	public final String MsgCount = "MsgCount";
	public final String BaseImgUrl = "BaseImgUrl";
	public final String LocationCity = "LocationCity";
	/**
	 * latlon and lonlat are separate keys, so a value stored under one is not found under the
	 * other.
	 */
	public final String latlon = "latlon";
	public final String lonlat = "lonlat";
	// 页面传值
	public final String WebLink = "WebLink";
	public final String WebTitle = "WebTitle";
	public final String CityEventClazz = "CityEventClazz";
	public final String PicEventClazz = "PicEventClazz";
	public final String ALeftCount = "ALeftCount";
	public final String PicList = "PicList";
	public final String PicNum = "PicNum";
	public final String StageOneListData = "StageOneListData";
	// 请求码
	public final int KITKAT_LESS = 101;
	public final int KITKAT_ABOVE = 102;
	public final int INTENT_CROP = 103;
	// 第三方
	public final String WXApp_ID = "wx_updriving";
	public final String GDYunTuKey = "updriving";
	public final String GDYunFindCoachID = "coach";
	public final String GDYunFindSchoolID = "school";
}
