// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entity store on SQLiteDatabase. Table = class name with '.' as '_'; columns = simple-typed non-static,
 * non-transient fields (also of superclasses), named by @Id/@Column(column) or the field name.
 */
public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();
	private static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();
	static {
		for (Class<?> c : new Class<?>[] { int.class, Integer.class, long.class, Long.class, boolean.class,
				Boolean.class, Date.class }) TYPES.put(c, "INTEGER");
		for (Class<?> c : new Class<?>[] { float.class, Float.class, double.class, Double.class }) TYPES.put(c, "REAL");
		TYPES.put(String.class, "TEXT");
		TYPES.put(byte[].class, "BLOB");
	}

	private final Context context;
	private final String dbName;
	private SQLiteDatabase db;

	private DbUtils(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/** One instance per name (renewed when the application context changes, as between tests). */
	public static synchronized DbUtils create(Context context, String dbName) {
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		DbUtils d = INSTANCES.get(dbName);
		if (d == null || d.context != app) INSTANCES.put(dbName, d = new DbUtils(app, dbName));
		return d;
	}

	public static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	// ---- save / replace / update ----

	public void save(Object entity) throws DbException {
		run(db -> insert(db, entity, "INSERT"));
	}

	public void saveAll(List<?> entities) throws DbException {
		each(entities, (db, e) -> insert(db, e, "INSERT"));
	}

	public void saveBindingId(Object entity) throws DbException {
		// Plain save already writes a generated int or long row id back into the entity in this
		// stub, so this call adds nothing and returns nothing. In xUtils, save leaves the id field
		// untouched, and only saveBindingId binds the id and returns a boolean.
		save(entity);
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		saveAll(entities);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		run(db -> { saveOrUpdate(db, entity); return null; });
	}

	public void saveOrUpdate(List<?> entities) throws DbException {
		each(entities, (db, e) -> saveOrUpdate(db, e));
	}

	public void replace(Object entity) throws DbException {
		run(db -> insert(db, entity, "INSERT OR REPLACE"));
	}

	public void replaceAll(List<?> entities) throws DbException {
		each(entities, (db, e) -> insert(db, e, "INSERT OR REPLACE"));
	}

	public void update(Object entity, String... columns) throws DbException {
		run(db -> { updateById(db, entity, columns); return null; });
	}

	public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		run(db -> { update(db, entity, where, columns); return null; });
	}

	public void updateAll(List<?> entities, String... columns) throws DbException {
		each(entities, (db, e) -> updateById(db, e, columns));
	}

	public void updateAll(List<?> entities, WhereBuilder where, String... columns) throws DbException {
		each(entities, (db, e) -> update(db, e, where, columns));
	}

	// ---- find / count ----

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** By the entity's non-null, non-zero column values (a Selector or Class is used as such). */
	public <T> List<T> findAll(Object entity) throws DbException {
		Selector s = run(db -> selectorOf(entity));
		return findAll(s);
	}

	public <T> List<T> findAll(Class<T> entityType, WhereBuilder where) throws DbException {
		return findAll(Selector.from(entityType).where(where));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return run(db -> {
			List<T> list = new ArrayList<T>();
			// When the table does not exist, this stub returns an empty list, while xUtils findAll
			// returns null. Callers that test the list for null therefore behave differently here.
			// findFirst still gives null either way.
			if (!exists(db, selector.getEntityType())) return list;
			Table t = table(selector.getEntityType());
			Cursor c = query(db, selector.toSqlInfo("*", true));
			try {
				while (c.moveToNext()) list.add((T) read(c, t, selector.getEntityType()));
			} finally {
				c.close();
			}
			return list;
		});
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where(idColumn(table(entityType)), "=", idValue));
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return first(this.<T>findAll(entityType));
	}

	public <T> T findFirst(Object entity) throws DbException {
		return first(this.<T>findAll(entity));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		return first(this.<T>findAll(selector));
	}

	public <T> T findFirst(Class<T> entityType, WhereBuilder where) throws DbException {
		return first(findAll(entityType, where));
	}

	public long count(Class<?> entityType) throws DbException {
		return count(Selector.from(entityType));
	}

	public long count(Object entity) throws DbException {
		Selector s = run(db -> selectorOf(entity));
		return count(s);
	}

	public long count(Class<?> entityType, WhereBuilder where) throws DbException {
		return count(Selector.from(entityType).where(where));
	}

	public long count(Selector selector) throws DbException {
		return run(db -> count(db, selector));
	}

	public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
		return first(findDbModelAll(sqlInfo));
	}

	public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
		return first(findDbModelAll(selector));
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		return run(db -> models(db, sqlInfo));
	}

	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		return run(db -> exists(db, selector.getSelector().getEntityType()) ? models(db, selector.toSqlInfo())
				: new ArrayList<DbModel>());
	}

	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		return run(db -> query(db, sqlInfo));
	}

	public Cursor execQuery(String sql) throws DbException {
		return execQuery(new SqlInfo(sql));
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		return run(db -> exists(db, entityType));
	}

	// ---- delete / drop ----

	public void delete(Object entity) throws DbException {
		run(db -> {
			Table t = table(entity.getClass());
			delete(db, entity.getClass(), WhereBuilder.b(idColumn(t), "=", t.id.get(entity)));
			return null;
		});
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		run(db -> { delete(db, entityType, where); return null; });
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, WhereBuilder.b());
	}

	public void deleteAll(List<?> entities) throws DbException {
		for (Object e : entities) delete(e);
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		delete(entityType, WhereBuilder.b(idColumn(table(entityType)), "=", idValue));
	}

	public void dropTable(Class<?> entityType) throws DbException {
		run(db -> {
			db.execSQL("DROP TABLE IF EXISTS " + q(tableName(entityType)));
			return null;
		});
	}

	public void dropDb() throws DbException {
		run(db -> {
			for (DbModel m : models(db, new SqlInfo("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ?",
					"table", "sqlite_%", "android_metadata"))) db.execSQL("DROP TABLE IF EXISTS " + q(m.getString("name")));
			return null;
		});
	}

	public synchronized void close() {
		if (db != null) db.close();
		db = null;
	}

	// ---- internals ----

	private static final class Table {
		final String name;
		final Map<String, Field> columns = new TreeMap<String, Field>(String.CASE_INSENSITIVE_ORDER);
		Field id;
		String idColumn;
		boolean autoId;

		Table(String name) {
			this.name = name;
		}
	}

	private interface Op<R> {
		R run(SQLiteDatabase db) throws Exception;
	}

	private interface Each {
		void run(SQLiteDatabase db, Object entity) throws Exception;
	}

	private synchronized SQLiteDatabase db() {
		if (db == null || !db.isOpen()) db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		return db;
	}

	private <R> R run(Op<R> op) throws DbException {
		try {
			return op.run(db());
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void each(List<?> entities, Each op) throws DbException {
		run(db -> {
			db.beginTransaction();
			try {
				for (Object e : entities) op.run(db, e);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return null;
		});
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static String q(String name) {
		return "\"" + name + "\"";
	}

	private static boolean isZero(Object v) {
		return v == null || v instanceof Number && ((Number) v).longValue() == 0;
	}

	private static String idColumn(Table t) throws DbException {
		if (t.id == null) throw new DbException("no id column in " + t.name);
		return t.idColumn;
	}

	private static synchronized Table table(Class<?> type) {
		Table t = TABLES.get(type);
		if (t != null) return t;
		t = new Table(tableName(type));
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !TYPES.containsKey(f.getType())) continue;
				Id id = f.getAnnotation(Id.class);
				Column col = f.getAnnotation(Column.class);
				String name = id != null && id.column().length() > 0 ? id.column()
						: col != null && col.column().length() > 0 ? col.column() : f.getName();
				if (t.columns.containsKey(name)) continue;
				f.setAccessible(true);
				t.columns.put(name, f);
				if (id != null && t.id == null) {
					t.id = f;
					t.idColumn = name;
				}
			}
		}
		for (String n : new String[] { "id", "_id" }) {
			Field f = t.columns.get(n);
			if (t.id == null && f != null && f.getName().equals(n)) {
				t.id = f;
				t.idColumn = n;
			}
		}
		Class<?> it = t.id == null ? null : t.id.getType();
		t.autoId = it == int.class || it == Integer.class || it == long.class || it == Long.class;
		TABLES.put(type, t);
		return t;
	}

	private static Table create(SQLiteDatabase db, Class<?> type) {
		Table t = table(type);
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
		String sep = "";
		for (Map.Entry<String, Field> c : t.columns.entrySet()) {
			sb.append(sep).append(q(c.getKey())).append(' ').append(TYPES.get(c.getValue().getType()));
			if (c.getValue() == t.id) sb.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			sep = ", ";
		}
		db.execSQL(sb.append(')').toString());
		return t;
	}

	private static boolean exists(SQLiteDatabase db, Class<?> type) {
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] { "table", tableName(type) });
		try {
			return c.moveToFirst() && c.getLong(0) > 0;
		} finally {
			c.close();
		}
	}

	private static Cursor query(SQLiteDatabase db, SqlInfo sqlInfo) {
		return db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
	}

	private static long count(SQLiteDatabase db, Selector selector) {
		if (!exists(db, selector.getEntityType())) return 0;
		Cursor c = query(db, selector.toSqlInfo("count(*)", false));
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	private static List<DbModel> models(SQLiteDatabase db, SqlInfo sqlInfo) {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor c = query(db, sqlInfo);
		try {
			while (c.moveToNext()) {
				DbModel m = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) m.add(c.getColumnName(i), c.getString(i));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static Selector selectorOf(Object entity) throws Exception {
		if (entity instanceof Selector) return (Selector) entity;
		if (entity instanceof Class) return Selector.from((Class<?>) entity);
		Selector s = Selector.from(entity.getClass());
		for (Map.Entry<String, Field> c : table(entity.getClass()).columns.entrySet()) {
			Object v = SqlInfo.toDb(c.getValue().get(entity));
			if (!isZero(v) && !(v instanceof byte[])) s.where(c.getKey(), "=", v);
		}
		return s;
	}

	private static Object read(Cursor c, Table t, Class<?> type) throws Exception {
		Constructor<?> k = type.getDeclaredConstructor();
		k.setAccessible(true);
		Object o = k.newInstance();
		for (int i = 0; i < c.getColumnCount(); i++) {
			Field f = t.columns.get(c.getColumnName(i));
			if (f == null || c.isNull(i)) continue;
			Class<?> ft = f.getType();
			Object v;
			if (ft == String.class) v = c.getString(i);
			else if (ft == int.class || ft == Integer.class) v = c.getInt(i);
			else if (ft == long.class || ft == Long.class) v = c.getLong(i);
			else if (ft == boolean.class || ft == Boolean.class) v = c.getInt(i) != 0;
			else if (ft == float.class || ft == Float.class) v = c.getFloat(i);
			else if (ft == double.class || ft == Double.class) v = c.getDouble(i);
			else if (ft == Date.class) v = new Date(c.getLong(i));
			else v = c.getBlob(i);
			f.set(o, v);
		}
		return o;
	}

	private static long insert(SQLiteDatabase db, Object entity, String verb) throws Exception {
		Table t = create(db, entity.getClass());
		List<String> names = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> c : t.columns.entrySet()) {
			Object v = c.getValue().get(entity);
			if (c.getValue() == t.id && t.autoId && isZero(v)) continue;
			names.add(q(c.getKey()));
			args.add(SqlInfo.toDb(v));
		}
		String sql = verb + " INTO " + q(t.name) + (names.isEmpty() ? " DEFAULT VALUES"
				: " (" + TextUtils.join(", ", names) + ") VALUES (" + TextUtils.join(", ", Collections.nCopies(names.size(), "?")) + ")");
		SQLiteStatement st = db.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
			long row = st.executeInsert();
			if (t.autoId) t.id.set(entity, t.id.getType() == int.class || t.id.getType() == Integer.class ? (Object) (int) row : (Object) row);
			return row;
		} finally {
			st.close();
		}
	}

	private static void saveOrUpdate(SQLiteDatabase db, Object entity) throws Exception {
		Table t = table(entity.getClass());
		Object id = t.id == null ? null : t.id.get(entity);
		if (!isZero(id) && count(db, Selector.from(entity.getClass()).where(t.idColumn, "=", id)) > 0) updateById(db, entity);
		else insert(db, entity, "INSERT");
	}

	private static void updateById(SQLiteDatabase db, Object entity, String... columns) throws Exception {
		Table t = table(entity.getClass());
		update(db, entity, WhereBuilder.b(idColumn(t), "=", t.id.get(entity)), columns);
	}

	/** Sets the named columns (all but the id when none are named) of the rows matching where. */
	private static void update(SQLiteDatabase db, Object entity, WhereBuilder where, String... columns) throws Exception {
		Table t = create(db, entity.getClass());
		List<String> sets = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> c : t.columns.entrySet()) {
			if (c.getValue() == t.id || !named(columns, c.getKey())) continue;
			sets.add(q(c.getKey()) + " = ?");
			args.add(SqlInfo.toDb(c.getValue().get(entity)));
		}
		if (sets.isEmpty()) return;
		String w = where == null ? "" : where.toString();
		if (w.length() > 0) args.addAll(where.getArgs());
		db.execSQL("UPDATE " + q(t.name) + " SET " + TextUtils.join(", ", sets) + (w.length() > 0 ? " WHERE " + w : ""),
				toDb(args));
	}

	private static void delete(SQLiteDatabase db, Class<?> type, WhereBuilder where) {
		if (!exists(db, type)) return;
		String w = where == null ? "" : where.toString();
		db.execSQL("DELETE FROM " + q(tableName(type)) + (w.length() > 0 ? " WHERE " + w : ""),
				w.length() > 0 ? toDb(where.getArgs()) : new Object[0]);
	}

	private static Object[] toDb(List<Object> args) {
		Object[] a = new Object[args.size()];
		for (int i = 0; i < a.length; i++) a[i] = SqlInfo.toDb(args.get(i));
		return a;
	}

	private static boolean named(String[] columns, String name) {
		if (columns == null || columns.length == 0) return true;
		for (String c : columns) if (name.equalsIgnoreCase(c)) return true;
		return false;
	}
}
