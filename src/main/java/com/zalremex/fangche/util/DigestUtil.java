/*
 * Produces SHA-1 digests of UTF-8 text as lowercase hex strings.
 */
package com.zalremex.fangche.util;

import java.security.MessageDigest;
import java.util.Formatter;

public class DigestUtil {

	public static String sha1Hex(String text) {

		return digest(text, "SHA1");
	}

	private static String digest(String data, String algorithm) {

		// Null or empty input, or any exception from the digest, yields null instead of a hash.
		if (data == null || data.length() == 0) return null;

		String result = null;

		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(data.getBytes("UTF-8"));
			result = toHex(md.digest());
		} catch (Exception ex) {}

		return result;
	}

	public static String sha1Concat(String uuid, String body, String signature) {

		// The parts are joined with no separator, so "a","bc" and "ab","c" hash alike; a null part
		// throws NullPointerException from concat.
		return sha1Hex(uuid.concat(body).concat(signature));
	}

	private static String toHex(byte bytes[]) {

		// Each byte becomes two lowercase hex digits, negative bytes included, so SHA-1 yields 40
		// characters.
		Formatter f = new Formatter();
		for (byte b: bytes) {
			f.format("%02x", b);
		}
		String result = f.toString();
		f.close();
		return result;
	}
}
