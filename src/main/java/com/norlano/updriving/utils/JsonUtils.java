/*
 * Thin wrappers over fastjson's JSON class for converting between objects and JSON text.
 */
package com.norlano.updriving.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 转换
 */
public class JsonUtils {

	public static <T> T parseObjectFromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static String changeObjectToJson(Object object) {
		return JSON.toJSONString(object);
	}
}
