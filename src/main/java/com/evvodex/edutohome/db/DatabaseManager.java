/*
 * Wraps the database object returned by AppContext.getDB in one shared instance, so callers can
 * save, query, update and delete entities without handling DbException themselves. getInstance
 * stores the given Context in a static field, and every instance method passes that field to
 * AppContext.getDB at the moment it runs. So unless mContext is assigned directly, the most recent
 * getInstance call decides which context all later operations use. Every method except equal and
 * close catches DbException, prints its stack trace and returns null, 0 or false, so to the caller
 * a failure looks the same as an empty result. Each removal method that takes an entity class, and
 * deleteUser, first checks tableIsExist and does nothing when the table is absent.
 */
package com.evvodex.edutohome.db;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.evvodex.edutohome.entity.StudentData;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.framwork.AppContext;

import java.util.List;

public class DatabaseManager {

    /**
     * Created on the first getInstance call and reused after that; the instance holds no state of
     * its own, since the context lives in the static mContext.
     */
    private static DatabaseManager mDatabaseManager = null;

    /**
     * Public and static, so every caller shares it. It stays null until getInstance or a direct
     * assignment sets it, and every database call passes its current value to AppContext.getDB.
     */
    public  static Context  mContext = null;

    public static DatabaseManager getInstance(Context context) {
    	// Overwritten on every call, even when the instance already exists, so the context passed
    	// here replaces the one used by all later operations, whoever started them.
    	mContext = context;
        if (mDatabaseManager == null) {
        	mDatabaseManager = new DatabaseManager();
        }
        return mDatabaseManager;
    }

	/**
	 * 保存一个实体类</br>
	 * 方法内部已经处理了异常
	 * @param entity
	 */
	public void save(Object entity) {
		try {
			// A DbException is printed and dropped, so the caller gets no sign that the row was
			// not written; the other void methods below behave the same way.
			AppContext.getDB(mContext).save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存实体类List </br>
	 * 方法内部已经处理了异常
	 * @param list
	 */
	public void saveAll(List<?> list){
		try {
			AppContext.getDB(mContext).saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存或更新实体类
	 * @param object
	 */
	public void saveOrUpdate(Object object){
		try {
			AppContext.getDB(mContext).saveOrUpdate(object);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存或更新实体类链表
	 * @param list
	 */
	public void saveOrUpdate(List<?> list){
		try {
			AppContext.getDB(mContext).saveOrUpdate(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  删除所有用户信息
	 */
	public void deleteUser() {
		try {
			// The three tables are dropped in the order UserData, TeacherClass, StudentData inside
			// one try block, so a DbException on one leaves the later tables in place. Each table
			// is checked first, so a missing one is simply skipped.
			if(AppContext.getDB(mContext).tableIsExist(UserData.class)){
				AppContext.getDB(mContext).dropTable(UserData.class);
			}
			if(AppContext.getDB(mContext).tableIsExist(TeacherClass.class)){
				AppContext.getDB(mContext).dropTable(TeacherClass.class);
			}
			if(AppContext.getDB(mContext).tableIsExist(StudentData.class)){
				AppContext.getDB(mContext).dropTable(StudentData.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存一个实体类,如果主键是自增类型,会重新给实体主键赋值
	 * @param entity
	 */
	public void saveBindingId(Object entity) {
		try {
			AppContext.getDB(mContext).saveBindingId(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存实体类List,如果主键是自增类型,会重新给实体主键赋值
	 * @param entities
	 */
	public void saveBindingId(List<?> entities) {
		try {
			// Delegates to the library's saveBindingIdAll, the list form of saveBindingId.
			AppContext.getDB(mContext).saveBindingIdAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询某个表所有信息
	 * @return
	 */
	public List<?> findAll(Object object){
		// Starts as null and is returned unchanged when the query throws, so the caller must check
		// for null before iterating; every finder below follows the same pattern.
		List<?> list = null;
		try {
			list = AppContext.getDB(mContext).findAll(object);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 查询某个表所有信息
	 * @return
	 */
	public List<?> findAll(Class<?> entityType){
		List<?> list = null;
		try {
			list = AppContext.getDB(mContext).findAll(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取符合Selector的表的信息
	 * @param selector
	 * @return
	 */
	public List<?> findAll(Selector selector){
		List<?> list = null;
		try {
			// The Selector carries both the entity class and its conditions, so no separate class
			// argument is needed.
			list = AppContext.getDB(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取查询条件的信息
	 * @param entityType
	 * @param whereBuilder 查询条件
	 * @return
	 */
	public List<?> findAll(Class<?> entityType, WhereBuilder whereBuilder){
		List<?> list = null;
		try {
			list = AppContext.getDB(mContext).findAll(entityType,whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 根据主键查询表中该主键的信息
	 * @param entityType
	 * @param idValue
	 * @return
	 */
	public Object findById(Class<?> entityType, Object idValue){
		Object object = null;
		try {
			object = AppContext.getDB(mContext).findById(entityType, idValue);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * 获取表中第一条数据
	 * @param entityType
	 * @return
	 */
	public Object findFirst(Class<?> entityType){
		Object object = null;
		try {
			object = AppContext.getDB(mContext).findFirst(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Takes an entity instance rather than a class and passes it to the library's findFirst; like
	 * the other finders, it yields null when a DbException is thrown.
	 */
	public Object findFirst(Object entity){
		Object object = null;
		try {
			object = AppContext.getDB(mContext).findFirst(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * 获取符合Selector的数据的第一条
	 * @param selector
	 * @return
	 */
	public Object findFirst(Selector selector){
		Object object = null;
		try {
			object = AppContext.getDB(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return object;		
	}
	/**
	 * 获取符合条件的数据的第一条
	 * @param entityType
	 * @param builder
	 * @return
	 */
	public Object findFirst(Class<?> entityType, WhereBuilder builder){
		Object object = null;
		try {
			object = AppContext.getDB(mContext).findFirst(entityType,builder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return object;		
	}
	
	/**
	 * Runs a raw SqlInfo query and returns its first row as a DbModel instead of an entity, or
	 * null when the query throws.
	 */
	public DbModel findDbModelFirst(SqlInfo sqlInfo){
		DbModel dbModel = null;
		try {
			dbModel = AppContext.getDB(mContext).findDbModelFirst(sqlInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbModel;		
	}
	/**
	 * 执行查询，返回第一条结果<br/>
	 * @param dbModelSelector
	 * @return
	 */
	public DbModel findDbModelFirst(DbModelSelector dbModelSelector){
		DbModel dbModel = null;
		try {
			dbModel = AppContext.getDB(mContext).findDbModelFirst(dbModelSelector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbModel;
	}
	
	/**
	 * 执行查询，返回sqlInfo中所有的结果<br/>
	 * @param sqlInfo
	 * @return
	 */
	public List<DbModel> findDbModelAll(SqlInfo sqlInfo){
		List<DbModel> dbModelList = null;
		try {
			dbModelList = AppContext.getDB(mContext).findDbModelAll(sqlInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbModelList;
	}
	
	/**
	 * 执行查询，返回dbModelSelector中所有的结果<br/>
	 * @param dbModelSelector
	 * @return
	 */
	public List<DbModel> findDbModelAll(DbModelSelector dbModelSelector){
		List<DbModel> dbModelList = null;
		try {
			dbModelList = AppContext.getDB(mContext).findDbModelAll(dbModelSelector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbModelList;
	}
	
	/**
	 * 删库
	 */
	public void dropDb() {
		try {
			// Removes the whole database, not just the three tables deleteUser drops.
			AppContext.getDB(mContext).dropDb();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除表
	 * @param entityType
	 */
	public void dropTable(Class<?> entityType){
		try {
			if(AppContext.getDB(mContext).tableIsExist(entityType)){
				AppContext.getDB(mContext).dropTable(entityType);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除单个实体类
	 * @param entity
	 */
	public void delete(Object entity){
		try {
			// Unlike delete(Class, WhereBuilder), this skips the tableIsExist check, so an absent
			// table reaches the library and the resulting DbException is only printed.
			AppContext.getDB(mContext).delete(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除表中符合WhereBuilder的数据
	 * @param entityType
	 * @param whereBuilder
	 */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder){
		try {
			if(AppContext.getDB(mContext).tableIsExist(entityType)){
				AppContext.getDB(mContext).delete(entityType, whereBuilder);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除表中所有数据，但保留表结构
	 * @param entityType
	 */
	public void deleteAll(Class<?> entityType){
		try {
			if(AppContext.getDB(mContext).tableIsExist(entityType)){
				AppContext.getDB(mContext).deleteAll(entityType);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除集合中所有在表中的实体</br>
	 * 方法内部已经处理了异常
	 * @param entities
	 */
	public void deleteAll(List<?> entities){
		try {
			AppContext.getDB(mContext).deleteAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据主键删除数据
	 * @param entityType
	 * @param idValue
	 */
	public void deleteById(Class<?> entityType, Object idValue){
		try {
			if (AppContext.getDB(mContext).tableIsExist(entityType)) {
				AppContext.getDB(mContext).deleteById(entityType, idValue);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取表中数据个数
	 * @param entityType
	 * @return
	 */
	public long getCount(Class<?> entityType){
		// Starts at 0, so a failed count reads the same as an empty table; the other count methods
		// share this behavior.
		long count = 0;
		try {
			count = AppContext.getDB(mContext).count(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Counts using an entity instance passed through to the library instead of a class.
	 */
	public long getCount(Object entity){
		long count = 0;
		try {
			count = AppContext.getDB(mContext).count(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public long getCount(Selector selector){
		long count = 0;
		try {
			count = AppContext.getDB(mContext).count(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 获取表中符合WhereBuilder的数据个数
	 * @param entityType
	 * @param whereBuilder
	 * @return
	 */
	public long count(Class<?> entityType,WhereBuilder whereBuilder){
		long count = 0;
		try {
			count =  AppContext.getDB(mContext).count(entityType, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public boolean equal(Object object){
		return AppContext.getDB(mContext).equals(object);
	}

	/**
	 * 执行sql查询
	 * @param sqlInfo
	 * @return
	 */
	public Cursor execQuery(SqlInfo sqlInfo){
		Cursor cursor = null; 
		try {		
			// The Cursor is handed back open, so the caller owns it and must close it. The caller
			// must also check for null, because a DbException leaves the result null.
			cursor = AppContext.getDB(mContext).execQuery(sqlInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * Runs a plain SQL string with no bound arguments and gives the same null-on-failure result as
	 * the SqlInfo variant.
	 */
	public Cursor execQuery(String sql){
		Cursor cursor = null; 
		try {		
			cursor = AppContext.getDB(mContext).execQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * 判断表是否存在
	 * @param entityType
	 * @return
	 */
	public boolean tableIsExist(Class<?> entityType){
		// Defaults to false, so an exception during the check reads as a missing table.
		boolean isTableExist = false;
		try {
			isTableExist =  AppContext.getDB(mContext).tableIsExist(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isTableExist;
	}

	//更新部分信息
	
	/**
	 * 更新实体类的字段
	 * @param entity
	 * @param updateColumnNames
	 */
	public void update(Object entity, String... updateColumnNames){
		try {
			// updateColumnNames is passed through as given; calling with no names passes an empty
			// array, and the library decides what that means.
			AppContext.getDB(mContext).update(entity,updateColumnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新表中whereBuilder中符合条件的信息
	 * @param entity
	 * @param whereBuilder
	 * @param updateColumnNames
	 */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames){
		try {
			AppContext.getDB(mContext).update(entity, whereBuilder,updateColumnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新集合中所有实体的字段</br>
	 * 方法内部已经处理了异常
	 * @param entities
	 * @param updateColumnNames
	 */
	public void updateAll(List<?> entities, String... updateColumnNames){
		try {
			
			AppContext.getDB(mContext).updateAll(entities, updateColumnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the updateAll above, but also passes whereBuilder to the library to narrow the rows;
	 * exceptions are printed and dropped.
	 */
	public void updateAll(List<?> entities,WhereBuilder whereBuilder, String... updateColumnNames){
		try {
			AppContext.getDB(mContext).updateAll(entities,whereBuilder, updateColumnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 替换已经存在的实体，不存在则保存</br>
	 * 
	 * @param entity
	 */
	public void replace(Object entity){
		try {
			AppContext.getDB(mContext).replace(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 全部替换
	 * @param entities
	 */
	public void replaceAll(List<?> entities){
		try {
			AppContext.getDB(mContext).replaceAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		// Has no try block, unlike most methods here, so any exception thrown while closing
		// reaches the caller.
		AppContext.getDB(mContext).close();
	}
}
