/*
 * Reply to an SMS code request: the code the server sent and whether the phone number has no
 * account yet. A caller can use the flag to choose between sign-up and login.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 短信验证码：服务器发出的验证码，以及这个手机号是否还没有账号
 */
public class ValidateCode implements Serializable {
	private String verCode;
	private boolean newUser;

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}
}
