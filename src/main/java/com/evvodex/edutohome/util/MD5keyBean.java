/*
 * Hashes strings with MD5 into 32-character lowercase hex.
 */
package com.evvodex.edutohome.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5keyBean {

	public static MD5keyBean newInstance() {
		return new MD5keyBean();
	}

	// lowercase hex MD5 of the UTF-8 bytes
	public String getkeyBeanofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xf drops sign extension, so byte -1 (0xff) becomes "ff", with the
				// high nibble first.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these exceptions are wrapped
			// as unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
