/*
 * Keeps per-user learn time and playback position for each course section in a local table, and
 * pushes the accumulated time to the server. recordCourseStudyTime adds playback time to a row.
 * startSyncLearnTime reads rows with unsent time, posts each one and, on success, subtracts the
 * amount it sent. getCourseStudyProgress reads back the stored position. The static set of sync
 * keys is shared by all instances, so a row already in flight is skipped even when the second call
 * comes from another DAO object.
 */
package com.talsavo.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.talsavo.base.BaseApp;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.dao.AbstractDao;
import com.talsavo.dao.DataBaseExecutor;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.db.CourseStudyRecordModel;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 课程学习记录数据库操作类
 */
public class CourseStudyRecordDao extends AbstractDao {

	protected static final String TABLE_NAME = "course_study_record";
	
	// Records whose learn time is currently being sent; they are skipped by other sync calls.
	private static final Set<String> SYNCING_KEYS = Collections.synchronizedSet(new HashSet<String>());
	
	public CourseStudyRecordDao(Context context) {
		super(context);
	}

	/**
	 * 同步操作
	 */
	public synchronized void startSyncTotalLearnTime() {
		// A null course id selects every row of the logged-in user that has unsent time.
		startSyncLearnTime(null);
	}

	/**
	 * 同步操作
	 */
	public synchronized void startSyncLearnTime(String courseId) {
		startSyncLearnTime(courseId, null);
	}
	
	/**
	 * 同步操作
	 */
	public synchronized void startSyncLearnTime(String courseId, String chapterId) {
		startSyncLearnTime(courseId, chapterId, null);
	}
	
	/**
	 * 同步操作
	 */
	public synchronized void startSyncLearnTime(final String courseId, final String chapterId, final String sectionId) {
		
		// Rows are scoped to the user who is logged in at the moment of the call.
		final String loginId = BaseApp.getInstance().getLoginId();
		
		final List<CourseStudyRecordModel> courseStudyRecords = new ArrayList<CourseStudyRecordModel>();
		
		// 查询本地存储且未同步学习时间
		execReadableDataBase(new DataBaseExecutor() {
			public void execute(SQLiteDatabase db) throws Exception {
				Cursor cursor = null;
				
				// The most specific id given decides the filter, and each narrower branch also
				// binds the wider ids, so a section id needs its course and chapter ids too.
				if(sectionId != null) { // 查询
					cursor = db.rawQuery("select course_id, chapter_id, section_id, learn_time, position, last_sync from " + TABLE_NAME + " where login_id = ? and course_id = ? and chapter_id = ? and section_id = ? and learn_time > 0 order by last_sync asc", new String[]{loginId, courseId, chapterId, sectionId});
				} else if(chapterId != null) {
					cursor = db.rawQuery("select course_id, chapter_id, section_id, learn_time, position, last_sync from " + TABLE_NAME + " where login_id = ? and course_id = ? and chapter_id = ? and learn_time > 0 order by last_sync asc", new String[]{loginId, courseId, chapterId});
				} else if(courseId != null) {
					cursor = db.rawQuery("select course_id, chapter_id, section_id, learn_time, position, last_sync from " + TABLE_NAME + " where login_id = ? and course_id = ? and learn_time > 0 order by last_sync asc", new String[]{loginId, courseId});
				} else {
					// Ascending last_sync sends never-synced rows (last_sync 0) and the
					// longest-waiting rows first.
					cursor = db.rawQuery("select course_id, chapter_id, section_id, learn_time, position, last_sync from " + TABLE_NAME + " where login_id = ? and learn_time > 0 order by last_sync asc", new String[]{loginId});
				}
				
				while(cursor.moveToNext()) {
					CourseStudyRecordModel courseStudyRecord = new CourseStudyRecordModel();
					courseStudyRecord.setCourseId(cursor.getString(0));
					courseStudyRecord.setChapterId(cursor.getString(1));
					courseStudyRecord.setSectionId(cursor.getString(2));
					courseStudyRecord.setLearnTime(cursor.getLong(3));
					courseStudyRecord.setPosition(cursor.getLong(4));
					courseStudyRecord.setLastSync(cursor.getLong(5));
					courseStudyRecords.add(courseStudyRecord);
				}
				cursor.close();
			}
		}); 
		
		if(!courseStudyRecords.isEmpty()) {
			// 发送学习时间同步请求，一条条的同步，同步成功则learnTime减去已同步时间, lastSync => xx
			for(final CourseStudyRecordModel courseStudyRecord : courseStudyRecords) {
				// The key joins user, course, chapter and section, the same columns that identify
				// a row in every SQL statement below.
				final String syncKey = loginId + "|" + courseStudyRecord.getCourseId() + "|" + courseStudyRecord.getChapterId() + "|" + courseStudyRecord.getSectionId();
				// add returns false when the key is already present, meaning the same row is still
				// awaiting the response to an earlier request.
				if(!SYNCING_KEYS.add(syncKey)) {
					continue;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("loginId", loginId);
				params.put("itemId", courseStudyRecord.getSectionId());
				// Stored milliseconds are sent as fractional seconds: a learn_time of 2500 becomes
				// 2.5, and position is converted the same way.
				params.put("countTime", courseStudyRecord.getLearnTime() / 1000f);
				params.put("playbackPostion", courseStudyRecord.getPosition() / 1000f);
				// The callbacks use the values captured in courseStudyRecord by the query above,
				// not a fresh read of the row.
				HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_LEARNTIMERECORD, "functionCode=$&platformCodeKey=$&loginId=$&itemId=$&countTime=$&playbackPostion=$", params, new HttpRequestResult() {
					
					@Override
					public void onSuccess(JSONObject ret, String msgStr) {
						// A learn_time back at zero keeps the row out of later syncs until
						// recordCourseStudyTime adds time again.
						execWritableDataBase(new DataBaseExecutor() {
							// Example: 5000 ms were sent and 2000 more were recorded before the
							// reply, so this update leaves 2000, which the next sync sends.
							@Override
							public void execute(SQLiteDatabase db) throws Exception {
								// Only the time that was sent is removed; time added meanwhile stays.
								db.execSQL("update " + TABLE_NAME + " set learn_time = learn_time - ?, last_sync = ? where login_id = ? and course_id = ? and chapter_id = ? and section_id = ?", 
										new Object[]{courseStudyRecord.getLearnTime(), System.currentTimeMillis(), loginId, courseStudyRecord.getCourseId(), courseStudyRecord.getChapterId(), courseStudyRecord.getSectionId()});
								
								// 通知课程增量记录已经更新了，可以做相应处理
								Intent intent = new Intent("com.talsavo.broadcastReceiver.courseStudyRecord");
								// Listeners receive only the course id, not the chapter or section
								// that changed.
								intent.putExtra("courseId", courseStudyRecord.getCourseId());
								// LocalBroadcastManager delivers only within this app's process.
								LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
							}
						});
					}
					
					@Override
					public void onFailure(String msgStr) {
						// Failure outcomes only log, so the row keeps its learn_time and a later
						// sync picks it up.
						LogUtils.i(msgStr);
					}
					
					@Override
					public void onError(String msgStr) {
						LogUtils.e(msgStr);
					}

					@Override
					public void onException(Exception e) {
						LogUtils.e(e.getMessage());
					}

					@Override
					public void onFinally() {
						// Runs last on every outcome, so the record may be sent again.
						SYNCING_KEYS.remove(syncKey);
					}
					
				});
			}
		}
	
	}
	
	/**
	 * 记录课程学习时间
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 * @param appendTime
	 * @param position
	 */
	public synchronized void recordCourseStudyTime(final String courseId, final String chapterId, final String sectionId, final long appendTime, final long position) {
		// The read and the write use one opened database inside a synchronized method, so two
		// calls on this DAO cannot both read the old total.
		execWritableDataBase(new DataBaseExecutor() {
			
			public void execute(SQLiteDatabase db) throws Exception {
				// 查询用户指定的课程在本地是否记录学习时间
				String loginId = BaseApp.getInstance().getLoginId();
				// Only the first matching row is read.
				Cursor cursor = db.rawQuery("select learn_time from " + TABLE_NAME + " where login_id = ? and course_id = ? and chapter_id = ? and section_id = ?", 
						new String[]{loginId, courseId, chapterId, sectionId});
				// 更新已记录的课程学习时间
				if(cursor.moveToNext()) {
					// 原有总学习时间 + 追加学习时间
					long curLearnTime = cursor.getLong(0) + appendTime;
					// Example: a stored 3000 ms plus an appendTime of 1500 gives 4500, while
					// position is replaced by the new value rather than added.
					ContentValues values = new ContentValues();
					values.put("learn_time", curLearnTime);
					values.put("position", position);
					db.update(TABLE_NAME, values, "login_id = ? and course_id = ? and chapter_id = ? and section_id = ?", 
							new String[]{loginId, courseId, chapterId, sectionId});
				} else { // 记录一条新的课程学习时间
					ContentValues values = new ContentValues();
					values.put("login_id", loginId);
					values.put("course_id", courseId);
					values.put("chapter_id", chapterId);
					values.put("section_id", sectionId);
					values.put("learn_time", appendTime);
					values.put("position", position);
					values.put("last_sync", 0); // 最后同步时间
					// Because the sync query filters on learn_time > 0, the new row is picked up
					// by the next sync only if appendTime is above zero.
					db.insert(TABLE_NAME, null, values);
				}
				cursor.close();
			}

		});
	}
	
	/**
	 * 获取课程学习进度（最近一次的播放位置）
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 * @return
	 */
	public Long getCourseStudyProgress(final String courseId, final String chapterId, final String sectionId) {
		// Returns 0 when no row exists and null when the query throws, because the helper swallows
		// the exception; unlike the other methods, this one is not synchronized.
		return (Long) execForReadableDataBase(new DataBaseExecutor() {
			public Object executeForResult(SQLiteDatabase db) throws Exception {
				String loginId = BaseApp.getInstance().getLoginId();
				Cursor cursor = db.rawQuery("select position from " + TABLE_NAME + " where login_id = ? and course_id = ? and chapter_id = ? and section_id = ?", 
						new String[]{loginId, courseId, chapterId, sectionId});
				long position = 0;
				if(cursor.moveToNext()) {
					position = cursor.getLong(0);
				}
				cursor.close();
				// The long is boxed to a Long, so the caller's cast succeeds.
				return position;
			}
		});
	}
	
}
