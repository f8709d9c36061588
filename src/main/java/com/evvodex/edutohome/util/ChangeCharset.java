/*
 * Rebuilds a string from its own UTF-8 bytes, and null input throws.
 */
package com.evvodex.edutohome.util;

import java.io.UnsupportedEncodingException;

public class ChangeCharset {

	public static String toUTF_8(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("UTF-8"), "UTF-8");
	}
}
