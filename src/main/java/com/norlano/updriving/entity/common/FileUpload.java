/*
 * Upload reply where data is plain text. For several files, splitting data at the commas gives one
 * stored path per file.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 文件上传的返回：status 为 1 时 data 是存好的文件路径（多个以逗号分隔）
 */
public class FileUpload implements Serializable {
	private int status;
	private String msg;
	private String data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
