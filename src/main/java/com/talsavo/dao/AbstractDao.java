/*
 * Base class for DAOs. Subclasses pass a DataBaseExecutor to one of four helpers, which opens a
 * readable or writable database from the shared helper, runs the executor, logs any exception
 * under the subclass's name and closes the database. Exceptions never reach the caller, and the
 * result-returning helpers then yield null.
 */
package com.talsavo.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsavo.db.DatabaseHelper;
import com.lidroid.xutils.util.LogUtils;

public abstract class AbstractDao {
	
	/**
	 * getClass() resolves to the concrete subclass, so log lines carry the subclass's name.
	 */
	protected String TAG = getClass().getSimpleName();
	private Context context;
	protected DatabaseHelper dbHelper;
	
	public AbstractDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * A null executor is ignored, and the database is closed in finally even when execute throws.
	 */
	protected void execWritableDataBase(DataBaseExecutor dbExecutor) {
		if(dbExecutor != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				dbExecutor.execute(db);
			} catch (Exception e) {
				LogUtils.e(TAG, e);
			} finally {
				db.close();
			}
		}
	}
	
	/**
	 * Returns null when the executor is null or throws, so callers must allow for a null result.
	 */
	protected Object execForWritableDataBase(DataBaseExecutor dbExecutor) {
		Object ret = null;
		if(dbExecutor != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ret = dbExecutor.executeForResult(db);
			} catch (Exception e) {
				LogUtils.e(TAG, e);
			} finally {
				db.close();
			}
		}
		return ret;
	}

	protected void execReadableDataBase(DataBaseExecutor dbExecutor) {
		if(dbExecutor != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				dbExecutor.execute(db);
			} catch (Exception e) {
				LogUtils.e(TAG, e);
			} finally {
				db.close();
			}
		}
	}

	protected Object execForReadableDataBase(DataBaseExecutor dbExecutor) {
		Object ret = null;
		if(dbExecutor != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				ret = dbExecutor.executeForResult(db);
			} catch (Exception e) {
				LogUtils.e(TAG, e);
			} finally {
				db.close();
			}
		}
		return ret;
	}
	
	protected int getLastInsertID(SQLiteDatabase db, String tableName) {
		Cursor c = db.rawQuery("select last_insert_rowid() from " + tableName, null);
		// Stays -1 when the query returns no row.
		int lastInsertId = -1;
		try {
			if(c.moveToNext()) {
				lastInsertId = c.getInt(0);
			}
		} finally {
			c.close();
		}
		return lastInsertId;
	}
	
	
}
