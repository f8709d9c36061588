// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private final WhereBuilder where = WhereBuilder.b();
	private final List<String> orders = new ArrayList<String>();
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * Here where ANDs onto any existing conditions, while in xUtils it replaces the builder, so a
	 * second where call keeps only its own condition.
	 */
	public Selector where(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector where(WhereBuilder whereBuilder) {
		where.and(whereBuilder);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector or(WhereBuilder whereBuilder) {
		where.or(whereBuilder);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orders.add(desc ? column + " DESC" : column);
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public DbModelSelector select(String... columns) {
		return new DbModelSelector(this, columns);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** SELECT columns FROM the table [WHERE]; ORDER BY / LIMIT / OFFSET only when full. */
	public SqlInfo toSqlInfo(String columns, boolean full) {
		StringBuilder sb = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
				.append(DbUtils.tableName(entityType)).append('"');
		List<Object> args = new ArrayList<Object>(where.getArgs());
		if (where.toString().length() > 0) sb.append(" WHERE ").append(where);
		if (full && !orders.isEmpty()) sb.append(" ORDER BY ").append(TextUtils.join(", ", orders));
		if (full && (limit >= 0 || offset > 0)) {
			sb.append(" LIMIT ? OFFSET ?");
			args.add(limit);
			args.add(offset);
		}
		return new SqlInfo(sb.toString(), args.toArray());
	}
}
