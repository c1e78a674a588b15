/*
 * Parses the raw Alipay result string into three fields, split on semicolons. A field stays null
 * when the input is empty or its key is missing.
 */
package com.norlano.updriving.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：形如 resultStatus={9000};memo={...};result={...} 的字符串
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested before result, since it also starts with "result" and
			// would otherwise be stored as result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/** key={value} 中花括号里的内容 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Example: "memo={ok}" has the prefix "memo={" at index 0, so the value starts at 6 and
		// ends before the last brace at 9, giving "ok".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
