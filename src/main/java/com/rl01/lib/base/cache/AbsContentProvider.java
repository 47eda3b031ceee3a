/*
 * Exposes one SQLite database through a ContentProvider in which each table is reached by a URI
 * whose path is the table name. onCreate asks the subclass for its MTable list and registers each
 * table in the static name/SQL and number/name maps and in the UriMatcher. It then opens the
 * database through DatabaseHelper. getType turns a URI back into a table name, which query,
 * insert, update and delete use as the SQL table, and successful writes notify observers of the
 * URI. Schema creation and upgrade run the stored CREATE statements, with preUpgrade and
 * overUpgrade as subclass hooks around an upgrade.
 */
package com.rl01.lib.base.cache;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsContentProvider extends ContentProvider {

	/**
	 * Static, so the matcher and both maps are shared by every instance of every subclass in the
	 * process.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static HashMap<String, String> name2sqls = new HashMap<String, String>();
	private static HashMap<Integer, String> no2names = new HashMap<Integer, String>();
	
	private DatabaseHelper dbHelper;

	/**
	 * 重写此方法 添加数据库表
	 */
	public abstract List<MTable> getTables();
	
	public abstract String getDBName();
	
	public abstract int getDBVersion();
	
	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		logger.e(getContext());
		// A duplicate tableNo overwrites the earlier name in no2names, so both URIs resolve to the
		// table registered last with that number; a duplicate tableName keeps only the last SQL.
		for(MTable mt : getTables()){
			name2sqls.put(mt.tableName, mt.tableSql);
			no2names.put(mt.tableNo, mt.tableName);
			uriMatcher.addURI(getAuthority(), mt.tableName, mt.tableNo);
		}

		dbHelper = new DatabaseHelper(getContext(), getDBName(), null, getDBVersion(), name2sqls);
		return dbHelper == null ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		// An unregistered URI matches UriMatcher.NO_MATCH, which has no name, so it throws here;
		// query lets this propagate, while insert, update and delete catch and log it.
		String name = no2names.get(uriMatcher.match(uri));
		if(name == null){
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return name;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// selectionArgs are not bound into selection; entry 0 becomes GROUP BY and entry 1 HAVING,
		// e.g. {"type", "count(*) > 1"} groups by type and keeps groups with more than one row.
		String groupby = null;
		String having = null;
		if(selectionArgs != null){
			int len = selectionArgs.length;
			if(len > 0){
				groupby = selectionArgs[0];
				if(len > 1){
					having = selectionArgs[1];
				}
			}
		}

		return db.query(getType(uri), projection, selection, null, groupby, having, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri reUri = uri;
		try{
			long id = -1;
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String type = getType(uri);
			try{
				// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and
				// inserts the new one, so inserting an existing key acts as an upsert.
				id = db.insertWithOnConflict(type, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}catch(SQLiteConstraintException e){
				logger.e(e);
			}

			// id stays -1 when the insert fails or a constraint exception was caught; the caller
			// then gets the original URI back and no change is notified.
			if (id != -1) {
				reUri = ContentUris.withAppendedId(uri, id);
				// 通知监听器，数据已经改变
				getContext().getContentResolver().notifyChange(reUri, null);
			}
		}catch(Exception e){
			logger.e(e);
		}

		return reUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int count = 0;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			count = db.delete(getType(uri), where, selectionArgs);
			if (count != -1) {
				// 通知监听器，数据已经改变
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}catch(Exception ex){
			// Any failure, including an unknown URI from getType, is logged and reported as 0
			// rows.
			logger.e(ex);
			count = 0;
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int count = 0;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			count = db.update(getType(uri), values, where, selectionArgs);
			if (count != -1) {
				// 通知监听器，数据已经改变
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}catch(Exception e){
			logger.e(e);
			// As in delete, a failure is logged and reported as 0 rows rather than thrown.
			count = 0;
		}
		return count;
	}

	/**
	 * Owns schema creation and upgrade for the map of table name to CREATE SQL built in onCreate.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{

		private Map<String, String> sqls;

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Map<String, String> sqls) {
			super(context, name, null, version);
			this.sqls = sqls;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			vCreate(db, true);
		}

		/**
		 * def true runs every statement; false, used after an upgrade, runs only those whose
		 * preUpgrade answers true. HashMap order means tables are created in no fixed order.
		 */
		private void vCreate(SQLiteDatabase db, boolean def){
			logger.d("------database---------onCreate----------");
			if (sqls != null && sqls.size() > 0) {
				for (String table : sqls.keySet()) {
					if(def){
						db.execSQL(sqls.get(table));
					}else{
						if(preUpgrade(db, table)){
							db.execSQL(sqls.get(table));
						}
					}
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			logger.d("------database---------onUpgrade----------" + oldVersion + " / " + newVersion);
			if(newVersion > oldVersion){
				if(sqls != null && sqls.size() > 0){
					// preUpgrade receives the table name, here and in vCreate. By default every
					// table is dropped and recreated, losing its rows.
					for(String table : sqls.keySet()){
						// preUpgrade is asked again in vCreate, so it must give the same answer
						// both times or a table could be dropped and not recreated, or its CREATE
						// could run on a table that still exists.
						if(preUpgrade(db, table)){
							//表更新
							db.execSQL("DROP TABLE IF EXISTS  " + table);
						}
					}
				}
				vCreate(db, false);
				// Called last, after the drops and re-creation, so the hook sees the new schema.
				overUpgrade(db);
			}

		}

	}

	/**
	 * Called per table during an upgrade: true lets that table be dropped and recreated, false
	 * leaves it and its rows untouched.
	 */
	protected boolean preUpgrade(SQLiteDatabase db, String table){
		return true;
	}
	
	/**
	 * Called once at the end of an upgrade; does nothing by default.
	 */
	protected void overUpgrade(SQLiteDatabase db){
	}
	
	/**
	 * 执行事务
	 */
    public static void doBatch(ContentResolver resolver, String authority, ArrayList<ContentProviderOperation> ops){
    	// Skips applyBatch for an empty list; the results are discarded, and any failure,
    	// including a null list, is only logged.
    	try {
    		logger.e("----------doBatch---------" + ops.size());
    		if(ops.size() > 0){
				resolver.applyBatch(authority, ops);
    		}
		} catch (Exception e) {
			logger.e(e);
		}
    }
}
