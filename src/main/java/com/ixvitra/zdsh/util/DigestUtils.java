/*
 * Returns the MD5 digest of the bytes as 32 lowercase hex characters, two per byte.
 */
package com.ixvitra.zdsh.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class DigestUtils {

	/** 小写十六进制的MD5 */
	public static String md5Hex(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255 so it prints as ff,
				// and %02x keeps the leading zero of values below 16.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
