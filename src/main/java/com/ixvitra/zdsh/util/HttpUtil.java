/*
 * Parses a server reply as JSON and either returns the root object for code 000 or throws
 * AradException with a message chosen by the code.
 */
package com.ixvitra.zdsh.util;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvitra.zdsh.R;

/**
 * 服务器返回结果处理
 */
public class HttpUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 返回格式：{"succeed":"000", ...数据}。"000"返回整个根节点；"002"暂无数据；
	 * 其他返回码抛出服务器的"msg"，没有时为"未知错误"+返回码
	 */
	public static JsonNode handleResult(String t) throws AradException {
		JsonNode root = null;
		try {
			root = mapper.readTree(t);
		} catch (Exception e) {
		}
		// A parse failure leaves root null, and a reply that is valid JSON but not an object, such
		// as an array, fails here too.
		if (root == null || !root.isObject()) {
			throw new AradException("数据格式错误");
		}
		// path reads a missing field as an empty string, so a reply without succeed falls through
		// to the msg branch.
		String code = root.path("succeed").asText();
		if ("000".equals(code)) {
			return root;
		}
		if ("002".equals(code)) {
			throw new AradException(Arad.app.getString(R.string.code002));
		}
		String msg = root.path("msg").asText();
		// For a reply with succeed 001 and no msg, the message is the unknown-error text followed
		// by 001.
		throw new AradException(msg.length() > 0 ? msg : "未知错误" + code);
	}
}
