// Stand-in for the Arad framework's request parameters: text fields and stream (file) fields; a key put again overwrites.
package com.beanu.arad.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();

	/** A null value leaves the key out of the request. */
	public void put(String key, String value) {
		streams.remove(key);
		fields.put(key, value);
	}

	public void put(String key, InputStream value) {
		fields.remove(key);
		streams.put(key, value);
	}

	/** The text fields form-urlencoded in UTF-8. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (e.getValue() == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
