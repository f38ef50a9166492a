/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16 bytes as 32 uppercase hex characters;
 * the catch repeats the same computation once, and a second failure returns an empty string.
 */
package app.toolkit;

import java.security.MessageDigest;

public class Md5Util {
	public static String md5(String str) {
		try {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] hash = digest.digest(str.getBytes("utf-8"));
				return toHex(hash);
			} catch (Exception e) {
				MessageDigest retryDigest = MessageDigest.getInstance("MD5");
				byte[] retryHash = retryDigest.digest(str.getBytes("utf-8"));
				return toHex(retryHash);
			}
		} catch (Exception retryError) {
			return "";
		}
	}

	private static String toHex(byte[] bytes) {
		char[] hexChars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 15 removes sign extension, so byte 0xA7 (-89) gives 'A' then '7'.
			sb.append(hexChars[(bytes[i] >> 4) & 15]);
			sb.append(hexChars[bytes[i] & 15]);
		}
		return sb.toString();
	}
}
