/*
 * Addresses are read once, when the class loads, from the updriving.server system property, with a
 * local default.
 */
package com.norlano.updriving.base;

/**
 * 服务器地址：接口、文件服务器和高德云图都来自同一个设置（系统属性 updriving.server），
 * 默认指向本机的服务器。
 */
public class Url {
	public static final String url_base = System.getProperty("updriving.server", "http://127.0.0.1:18089");
	public static final String url_img = url_base;
	/**
	 * The cloud map path is appended to the same base.
	 */
	public static final String url_aMap_cloud = url_base + "/amap";
}
