// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause with ? placeholders; column names and operators are used as given. */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return add("AND", column, op, value);
	}

	public WhereBuilder and(WhereBuilder where) {
		return group("AND", where);
	}

	public WhereBuilder or(WhereBuilder where) {
		return group("OR", where);
	}

	public List<Object> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql.toString();
	}

	private WhereBuilder group(String join, WhereBuilder where) {
		if (where.sql.length() == 0) return this;
		join(join).append('(').append(where.sql).append(')');
		args.addAll(where.args);
		return this;
	}

	private StringBuilder join(String join) {
		return sql.length() == 0 ? sql : sql.append(' ').append(join).append(' ');
	}

	/**
	 * Only "=" with a null value becomes IS NULL here; xUtils also maps "!=" with null to IS NOT
	 * NULL.
	 */
	private WhereBuilder add(String join, String column, String op, Object value) {
		join(join).append(column).append(' ');
		if (value == null && "=".equals(op)) {
			sql.append("IS NULL");
		} else {
			sql.append(op).append(" ?");
			args.add(value);
		}
		return this;
	}
}
