// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.db.table;

import java.util.Map;
import java.util.TreeMap;

/** One result row as column name (case-insensitive) to string value. */
public class DbModel {
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public void add(String column, String value) {
		values.put(column, value);
	}

	public String getString(String column) {
		return values.get(column);
	}
}
