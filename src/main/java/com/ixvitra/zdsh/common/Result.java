/*
 * Pulls the resultStatus value out of an Alipay result string with a regex.
 */
package com.ixvitra.zdsh.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	/** 9000成功，8000确认中，其他失败 */
	public String resultStatus;

	public Result(String payResult) {
		if (payResult != null) {
			// The first match wins; null input or no match leaves resultStatus null, while
			// "resultStatus={9000};memo={x}" gives "9000".
			Matcher m = STATUS.matcher(payResult);
			if (m.find()) {
				resultStatus = m.group(1);
			}
		}
	}
}
