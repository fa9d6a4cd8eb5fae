/*
 * Tests whether key occurs in src: it skips src characters until key's first character matches,
 * then needs the rest of key to follow directly, and any later mismatch returns false.
 */
package com.ixvitra.zdsh.ui.city;

/**
 * string字符串匹配
 */
public class StringMatcher {

	public static boolean match(String src, String key) {
		boolean ret = false;
		if (src == null || key == null) {
			return ret;
		}

		if (key.length() <= src.length()) {
			int i = 0;
			int k = 0;
			do {
				if (key.charAt(k) == src.charAt(i)) {
					i++;
					k++;
				} else {
					if (k > 0) {
						break;
					}
					i++;
				}
			} while (i < src.length() && k < key.length());
			if (k == key.length()) {
				ret = true;
			}
		}
		return ret;

	}
}
