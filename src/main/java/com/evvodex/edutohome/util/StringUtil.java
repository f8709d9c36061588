/*
 * Null-tolerant emptiness checks for strings, collections, arrays and org.json values, plus a
 * clock-time formatter.
 */
package com.evvodex.edutohome.util;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Null counts as empty here and in every other check of this class.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		// Unlike isEmpty, this counts whitespace-only text, so "  " is blank but not empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isObjectNotNull(Object obj) {
		return obj != null;
	}

	public static boolean isListNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean isCollectionsNotEmpty(Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	public static boolean isLongArrayNotEmpty(long[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isJSONArrayEmpty(JSONArray array) {
		return array == null || array.length() == 0;
	}

	public static boolean isJSONArrayNotEmpty(JSONArray array) {
		return !isJSONArrayEmpty(array);
	}

	public static boolean isJSONObjectEmpty(JSONObject object) {
		// length counts the object's keys, so {} is empty.
		return object == null || object.length() == 0;
	}

	public static boolean isJSONObjectNotEmpty(JSONObject object) {
		return !isJSONObjectEmpty(object);
	}

	// "HH:mm" of now, for the notification
	public static String getCurrentTime() {
		// Uses the 24-hour clock, for example 14:05, in the device's default time zone.
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
