/*
 * Outer wrapper of an API reply. status reports the outcome and msg carries the server's text.
 * data is typed Object so one class fits any payload, and callers must convert it to the type they
 * expect.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 接口返回的外层结构 {status, msg, data}
 */
public class BaseEntity implements Serializable {
	private int status;
	private String msg;
	private Object data;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
