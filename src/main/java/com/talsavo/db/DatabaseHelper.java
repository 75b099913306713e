/*
 * Creates and migrates the local SQLite database through Android's SQLiteOpenHelper. onCreate runs
 * the fixed version-1 statements in SQL_FOR_VERSION and then calls onUpgrade from
 * DB_ORIGIN_VERSION to DB_VERSION, so a fresh install reaches the same schema as an upgraded one.
 * onUpgrade walks each version number above the old one, finds a public method named "upgrade_v"
 * plus that number by reflection, and executes the SQL array it returns. A new schema version
 * needs both a higher DB_VERSION and a matching public upgrade method that takes a SQLiteDatabase.
 */
package com.talsavo.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Method;

/**
 * Opens the "TalsaVo" database. Every schema change after version 1 goes in a public method
 * named upgrade_vN that returns the SQL statements to run.
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Database file name used only by the Context-only constructor.
	 */
	private static final String DB_NAME = "TalsaVo";
	/**
	 * Schema version that the SQL_FOR_VERSION statements produce; onCreate passes it to onUpgrade
	 * as the starting point.
	 */
	private static final int DB_ORIGIN_VERSION = 1;
	/**
	 * Target version; with 2, onUpgrade runs only upgrade_v2, for an upgrade from 1 and also right
	 * after a fresh create.
	 */
	private static final int DB_VERSION = 2;
	
	/**
	 * Version-1 tables, run in array order by onCreate only and never on upgrade, so editing these
	 * statements changes fresh installs but not existing databases.
	 */
	private static final String[] SQL_FOR_VERSION = {
			// 第一版的数据库创建语句
			"create table course_download_list("
		    + "id integer primary key autoincrement,"
		    + "login_id varchar(100),"
		    + "course_id varchar(100),"
		    + "course_name varchar(100),"
		    + "chapter_id varchar(100),"
		    + "chapter_name varchar(100),"
		    + "chapter_seq integer,"
		    + "section_id varchar(100),"
		    + "section_name varchar(100),"
		    + "section_seq integer,"
		    + "picture_url varchar(200),"
		    + "video_picture_url varchar(200),"
		    + "video_url varchar(200),"
		    + "video_download_path varchar(200),"
		    + "video_total_size integer,"
		    + "video_download_date integer,"
		    + "video_complete_date integer,"
		    + "video_download_state smallint)",
		    // 课程学习记录表创建
		    "create table course_study_record("		    		    	
			+ "id integer primary key autoincrement,"
			+ "login_id varchar(100),"
			+ "course_id varchar(100),"
			+ "chapter_id varchar(100),"
			+ "section_id varchar(100),"
			+ "learn_time integer,"
			+ "position integer,"
			+ "last_sync integer)"
	};
	
	/**
	 * Caller supplies the name and version; onCreate still upgrades the schema up to DB_VERSION
	 * whatever version is passed here.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Opens "TalsaVo" at DB_VERSION with the default cursor factory.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	// 创建第一版数据库
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : SQL_FOR_VERSION) {
			db.execSQL(sql);
		}
		// Applies every upgrade after version 1, e.g. with DB_VERSION 2 this adds the four popup
		// topic tables from upgrade_v2.
		onUpgrade(db, DB_ORIGIN_VERSION, DB_VERSION);
	}

	// 数据库版本升级
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// getClass gives the runtime class, and getMethod also finds inherited public methods, so
		// a subclass's upgrade methods are found too.
		Class<?> clazz = getClass();
	    // Range is oldVersion+1 through newVersion inclusive; example old 1, new 2 gives i = 2
	    // only, and nothing runs when oldVersion >= newVersion.
	    for (int i = oldVersion + 1; i <= newVersion; i++) {
	        try {
	            // Only a public method with exactly one SQLiteDatabase parameter matches; if none
	            // exists the NoSuchMethodException below is swallowed and that version adds
	            // nothing.
	            Method method = clazz.getMethod("upgrade_v" + i, SQLiteDatabase.class);
	            try {
	                // A null return executes nothing; any other return must be a String[],
	                // otherwise the cast throws and the catch below logs it.
	                Object returnValue = method.invoke(this, db);	    	    	
	                if (returnValue != null) {
	                	LogUtils.i("update db version " + i);
	                	String[] upgradeSql = (String[])returnValue;
	                	// Statements run in array order, which upgrade_v2 relies on: each table is
	                	// created before a table whose foreign key references it.
	                	for (String sql : upgradeSql) {
	                		db.execSQL(sql);
	                	}
	                }
	            } catch (Exception e) {
	                // Logs with the class's simple name as tag, then the loop goes on to the next
	                // version.
	                LogUtils.e(clazz.getSimpleName(), e);
	            }	        	
	        } catch (NoSuchMethodException igRtn) { }
	    }
	}
	
	/**
	 * Returns the version-2 statements instead of executing them; onUpgrade runs them in the order
	 * listed.
	 */
	public String[] upgrade_v2(SQLiteDatabase db) {
		// Order matters: the group table precedes the item table that references it, which
		// precedes the branch table that references items; the record table has no foreign key.
		String[] sql = {
			// 课程课后习题组
			"create table study_course_popup_topic_group("
			+ "id integer primary key autoincrement,"
			+ "login_id varchar(100),"
			+ "course_id varchar(100),"
			+ "chapter_id varchar(100),"
			+ "section_id varchar(100),"
			+ "group_id varchar(100),"
			+ "time_string varchar(50),"
			+ "time_second integer,"
			+ "completed smallint)",
			// 课程课后习题
			"create table study_course_popup_topic_item("
			+ "id integer primary key autoincrement,"
			+ "topic_id varchar(100),"
			+ "fk_group_id integer,"
			+ "topic_type varchar(10),"
			+ "topic_stem varchar(500),"
			+ "show_branch_option smallint,"
			+ "answer varchar(50),"
			+ "seq integer,"
			+ "foreign key (fk_group_id) references study_course_popup_topic_group(id) on delete cascade on update cascade)",
			// 课程课后习题分支选项
			"create table study_course_popup_topic_item_branch("
			+ "id integer primary key autoincrement,"
			+ "fk_item_id integer,"
			+ "option varchar(10),"
			+ "content varchar(500),"
			+ "seq integer,"
			+ "foreign key (fk_item_id) references study_course_popup_topic_item(id) on delete cascade on update cascade)",
			// 课程课后习题记录表
			"create table study_course_popup_topic_record("
			+ "id integer primary key autoincrement,"
			+ "login_id varchar(100),"
			+ "course_id varchar(100),"
			+ "chapter_id varchar(100),"
			+ "section_id varchar(100),"
			+ "group_id varchar(100),"
			+ "record_date integer)"
		};
		return sql;
	}

}
