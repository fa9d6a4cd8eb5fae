// Part of the stand-in backend: the form fields (urlencoded or multipart) of one request to mobile.do.
package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a request's fields and files; getters fall back to defaults on absent, empty or unparsable
 * values.
 */
public class Req {
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The field, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The field, or def when it is absent or empty. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.length() == 0 ? def : v;
	}

	public double number(String name) {
		try {
			return Double.parseDouble(param(name, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int integer(String name, int def) {
		try {
			return Integer.parseInt(param(name, "" + def).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The field, or a "缺少参数" failure when it is absent or empty. */
	public String need(String name) {
		String v = param(name, null);
		if (v == null)
			throw Backend.fail("009", "缺少参数 " + name);
		return v;
	}
}
