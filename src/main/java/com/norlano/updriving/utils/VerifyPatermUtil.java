/*
 * Validates a mobile number, an SMS code against the locally held one, and an 18-character ID
 * number. Each check returns a new map holding the pass flag and a message, and the message is
 * empty on success.
 */
package com.norlano.updriving.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入校验：手机号、短信验证码、身份证号。
 * 返回的 Map 里 "B" 是是否通过（Boolean），"R" 是不通过的原因。
 */
public class VerifyPatermUtil {
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	public static Map<String, Object> verifyMobileNO(String mobile) {
		if (StringFnUtils.isEmpty(mobile)) {
			return result(false, "请输入手机号");
		}
		// The trimmed text must be 11 digits, starting with 1 and with a second digit from 3 to 9.
		if (!mobile.trim().matches("1[3-9]\\d{9}")) {
			return result(false, "手机号格式不正确");
		}
		return result(true, "");
	}

	public static Map<String, Object> verifyMoileCode(String localCode, String code) {
		if (StringFnUtils.isEmpty(code)) {
			return result(false, "请输入验证码");
		}
		// Only the entered code is trimmed. localCode must equal it exactly.
		if (StringFnUtils.isEmpty(localCode) || !localCode.equals(code.trim())) {
			return result(false, "验证码不正确");
		}
		return result(true, "");
	}

	/** 18 位身份证号：前 17 位数字，最后一位是按 GB 11643 算出的校验码 */
	public static Map<String, Object> verifyIdCard(String idCard) {
		if (StringFnUtils.isEmpty(idCard)) {
			return result(false, "请输入身份证号");
		}
		String id = idCard.trim().toUpperCase();
		if (!id.matches("\\d{17}[\\dX]")) {
			return result(false, "身份证号格式不正确");
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits is multiplied by its weight and summed.
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The remainder, 0 to 10, indexes ID_CHECKS. For example, a sum of 13 selects
		// ID_CHECKS.charAt(2), which must equal the last character. The toUpperCase above lets a
		// lowercase x pass.
		if (ID_CHECKS.charAt(sum % 11) != id.charAt(17)) {
			return result(false, "身份证号校验不通过");
		}
		return result(true, "");
	}

	/**
	 * A new HashMap each call, so callers may change it freely.
	 */
	private static Map<String, Object> result(boolean pass, String reason) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("B", pass);
		map.put("R", reason);
		return map;
	}
}
