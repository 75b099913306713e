/*
 * Callback with empty defaults; subclasses override the method that the chosen AbstractDao helper
 * calls.
 */
package com.talsavo.dao;

import android.database.sqlite.SQLiteDatabase;

public abstract class DataBaseExecutor {

	public void execute(SQLiteDatabase db) throws Exception {}
	
	public Object executeForResult(SQLiteDatabase db) throws Exception { return null; };
	
}
