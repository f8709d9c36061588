// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql) {
		this(sql, new Object[0]);
	}

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	/** The bind args as strings for rawQuery (booleans as 1/0, dates as millis). */
	public String[] getBindArgsAsStrArray() {
		String[] s = new String[bindArgs.length];
		for (int i = 0; i < s.length; i++) s[i] = String.valueOf(toDb(bindArgs[i]));
		return s;
	}

	/** The stored form of a value: Boolean as 1/0, Date as millis, others unchanged. */
	public static Object toDb(Object v) {
		if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
		if (v instanceof Date) return ((Date) v).getTime();
		return v;
	}
}
