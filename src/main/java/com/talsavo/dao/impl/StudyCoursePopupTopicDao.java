/*
 * Caches the pop-up question groups of a course section in SQLite as three linked tables (group,
 * item, branch), and keeps a separate table of groups the logged-in user has completed.
 * cacheStudyCoursePopupTopicGroupList clears a section's groups through
 * removeAllStudyCoursePopupTopicGroup and then writes the new tree.
 * getStudyCoursePopupTopicGroupList rebuilds that tree by following the foreign keys.
 * recordPopupTopicComplete adds completion records, and attachToPopupTopicGroupModel merges them
 * into a group list. startSyncStudyCoursePopupTopic posts the records to the server and deletes
 * the ones the server lists back. Group and record rows are scoped by the login id from BaseApp.
 */
package com.talsavo.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsavo.base.BaseApp;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.dao.AbstractDao;
import com.talsavo.dao.DataBaseExecutor;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCoursePopupTopicGroupInfoModel;
import com.talsavo.model.StudyCoursePopupTopicItemBranchInfoModel;
import com.talsavo.model.StudyCoursePopupTopicItemInfoModel;
import com.talsavo.model.db.StudyCoursePopupTopicGroupModel;
import com.talsavo.model.db.StudyCoursePopupTopicItemBranchModel;
import com.talsavo.model.db.StudyCoursePopupTopicItemModel;
import com.talsavo.model.db.StudyCoursePopupTopicRecordModel;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程弹题组表Dao
 */
public class StudyCoursePopupTopicDao extends AbstractDao {

	/* 数据表名称 */
	protected static final String TABLE_NAME           = "study_course_popup_topic_group";
	/**
	 * Item rows point to their group through fk_group_id, and branch rows point to their item
	 * through fk_item_id. The record table instead names a group by login, course, chapter,
	 * section and group id.
	 */
	protected static final String TABLE_NAME_ITEM      = "study_course_popup_topic_item";
	protected static final String TABLE_NAME_ITEM_BRANCH = "study_course_popup_topic_item_branch";
	protected static final String TABLE_NAME_RECORD = "study_course_popup_topic_record";
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public StudyCoursePopupTopicDao(Context context) {
		super(context);
	}
	
	/**
	 * 获取课程弹题组列表
	 * 
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 * @return
	 */
	public List<StudyCoursePopupTopicGroupModel> getStudyCoursePopupTopicGroupList(final String courseId, final String chapterId, final String sectionId) {
		final List<StudyCoursePopupTopicGroupModel> popupTopicGroupList = new ArrayList<StudyCoursePopupTopicGroupModel>();
		execReadableDataBase(new DataBaseExecutor() {
			
			@Override
			public void execute(SQLiteDatabase database) throws Exception {
				// Groups come back ordered by time_second, so a group at 30 seconds comes before
				// one at 90. The item and branch queries run inside the outer loop, which means
				// one extra query per group and one per item.
				Cursor cursor = database
						.rawQuery(
								"select id, course_id, chapter_id, section_id, group_id, time_string, time_second, completed from study_course_popup_topic_group where login_id = ? and course_id = ? and chapter_id = ? and section_id = ? order by time_second asc",
								new String[] { BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId });
				while(cursor.moveToNext()) {
					StudyCoursePopupTopicGroupModel popupTopicGroup = new StudyCoursePopupTopicGroupModel();
					popupTopicGroup.setId(cursor.getInt(0));
					popupTopicGroup.setCourseId(cursor.getString(1));
					popupTopicGroup.setChapterId(cursor.getString(2));
					popupTopicGroup.setSectionId(cursor.getString(3));
					popupTopicGroup.setGroupId(cursor.getString(4));
					popupTopicGroup.setTimeString(cursor.getString(5));
					popupTopicGroup.setTimeSecond(cursor.getLong(6));
					// The cache method stores 1 or 0, and any value other than 1 reads as not
					// completed.
					popupTopicGroup.setCompleted(cursor.getInt(7) == 1);
					popupTopicGroupList.add(popupTopicGroup);
					final List<StudyCoursePopupTopicItemModel> popupTopicItemList = new ArrayList<StudyCoursePopupTopicItemModel>();
					Cursor cursor_item = database.rawQuery("select id, topic_id, topic_type, topic_stem, show_branch_option, answer from study_course_popup_topic_item where fk_group_id = ? order by seq asc", new String[]{String.valueOf(popupTopicGroup.getId())});
					while(cursor_item.moveToNext()) {
						StudyCoursePopupTopicItemModel popupTopicItem = new StudyCoursePopupTopicItemModel();
						popupTopicItem.setId(cursor_item.getInt(0));
						popupTopicItem.setTopicId(cursor_item.getString(1));
						popupTopicItem.setTopicType(cursor_item.getString(2));
						popupTopicItem.setTopicStem(cursor_item.getString(3));
						popupTopicItem.setShowBranchOption(cursor_item.getInt(4) == 1);
						popupTopicItem.setAnswer(cursor_item.getString(5));
						popupTopicItemList.add(popupTopicItem);
						List<StudyCoursePopupTopicItemBranchModel> popupTopicItemBranchList = new ArrayList<StudyCoursePopupTopicItemBranchModel>();
						Cursor cursor_item_branch = database.rawQuery("select id, option, content from study_course_popup_topic_item_branch where fk_item_id = ? order by seq asc", new String[]{String.valueOf(popupTopicItem.getId())});
						while(cursor_item_branch.moveToNext()) {
							StudyCoursePopupTopicItemBranchModel popupTopicItemBranch = new StudyCoursePopupTopicItemBranchModel();
							popupTopicItemBranch.setId(cursor_item_branch.getInt(0));
							popupTopicItemBranch.setOption(cursor_item_branch.getString(1));
							popupTopicItemBranch.setContent(cursor_item_branch.getString(2));
							popupTopicItemBranchList.add(popupTopicItemBranch);
						}
						// Each inner cursor is closed before the next row of its parent is read,
						// so at most three cursors are open at once.
						cursor_item_branch.close();
						popupTopicItem.setTopicItemBranchList(popupTopicItemBranchList);
					}
					cursor_item.close();
					popupTopicGroup.setPopupTopicItemList(popupTopicItemList);
				}
				cursor.close();
			}
		});
		// The result is an empty list, not null, when no group matches.
		return popupTopicGroupList;
	}
	
	/**
	 * 删除所有课程弹题
	 * 
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 */
	public synchronized void removeAllStudyCoursePopupTopicGroup(final String courseId, final String chapterId, final String sectionId) {
		execWritableDataBase(new DataBaseExecutor() {
			
			@Override
			public void execute(SQLiteDatabase database) throws Exception {
				// Both deletes use a correlated subquery. The unqualified fk_item_id and
				// fk_group_id refer to the row being deleted, so a branch row goes only when its
				// item belongs to a group of this login, course, chapter and section. If the item
				// delete ran first, those branches would be left behind, because the branch
				// subquery could no longer join through the removed items.
				String deleteItemBranchSql = "delete from study_course_popup_topic_item_branch where exists (select 1 from study_course_popup_topic_group g, study_course_popup_topic_item i where i.fk_group_id = g.id and fk_item_id = i.id and g.login_id = ? and g.course_id = ? and g.chapter_id = ? and g.section_id = ?)";
				String deleteItemSql = "delete from study_course_popup_topic_item where exists (select 1 from study_course_popup_topic_group g where fk_group_id = g.id and g.login_id = ? and g.course_id = ? and g.chapter_id = ? and g.section_id = ?)";
				try {
					// Branch and item rows are removed before the group rows they are reached
					// through. The three statements below run again if any of these throws.
					database.execSQL(deleteItemBranchSql, new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
					database.execSQL(deleteItemSql, new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
					database.delete(TABLE_NAME, "login_id = ? and course_id = ? and chapter_id = ? and section_id = ?", new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
				} catch(Throwable t) {
					LogUtils.e(TAG, t);
					database.execSQL(deleteItemBranchSql, new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
					database.execSQL(deleteItemSql, new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
					String deleteSql = "delete from study_course_popup_topic_group where login_id = ? and course_id = ? and chapter_id = ? and section_id = ?";
					database.execSQL(deleteSql, new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
				}
			}
		});
	}
	
	/**
	 * 缓存课程弹题组列表
	 * 
	 * @param popupTopicGroupInfoList
	 */
	public synchronized void cacheStudyCoursePopupTopicGroupList(final List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupInfoList, final String courseId, final String chapterId, final String sectionId) {
		// A null list leaves the cache untouched. An empty list clears the section and inserts
		// nothing.
		if(popupTopicGroupInfoList != null) {
			// The removal runs in its own executor call, before and outside the insert transaction
			// below.
			removeAllStudyCoursePopupTopicGroup(courseId, chapterId, sectionId);
			execWritableDataBase(new DataBaseExecutor() {
				
				@Override
				public void execute(SQLiteDatabase database) throws Exception {
					String loginId = BaseApp.getInstance().getLoginId();
					// All inserts share one transaction, which commits only if the loop finishes
					// without throwing. Inserts that fail by returning -1 are only logged and do
					// not roll anything back.
					database.beginTransaction();
					try {
						for(StudyCoursePopupTopicGroupInfoModel popupTopicGroupInfo : popupTopicGroupInfoList) {
							ContentValues values = new ContentValues();
							values.put("login_id", loginId);
							values.put("course_id", courseId);
							values.put("chapter_id", chapterId);
							values.put("section_id", sectionId);
							values.put("group_id", popupTopicGroupInfo.getGroupId());
							values.put("time_string", popupTopicGroupInfo.getTimeString());
							values.put("time_second", popupTopicGroupInfo.getTimeSecond());
							values.put("completed", popupTopicGroupInfo.isCompleted() ? 1 : 0);
							// insert returns the new row id, or -1 on failure, and that id becomes
							// fk_group_id for this group's items. When the group insert fails, all
							// of its items are skipped with it.
							long fkGroupId = database.insert(TABLE_NAME, null, values);
							if(fkGroupId < 0) {
								LogUtils.e("insert study_course_popup_topic_group error");
								continue;
							}
							if(popupTopicGroupInfo.getTopicItemList() != null) {
								int itemSeq = 0;
								for(StudyCoursePopupTopicItemInfoModel popupTopicItemInfo : popupTopicGroupInfo.getTopicItemList()) {
									ContentValues values_item = new ContentValues();
									values_item.put("topic_id", popupTopicItemInfo.getTopicId());
									values_item.put("fk_group_id", fkGroupId);
									values_item.put("topic_type", popupTopicItemInfo.getTopicType());
									values_item.put("topic_stem", popupTopicItemInfo.getTopicStem());
									values_item.put("show_branch_option", popupTopicItemInfo.isShowBranchOption() ? 1 : 0);
									values_item.put("answer", popupTopicItemInfo.getAnswer());
									// seq restarts at 0 for each group, so three items are stored
									// as 0, 1 and 2 and read back in that order by the getter.
									// Branches restart at 0 for each item in the same way.
									values_item.put("seq", itemSeq++);
									long fkItemId = database.insert(TABLE_NAME_ITEM, null, values_item);
									// When an item insert fails, its branches are skipped, since
									// they would have no item id to point to.
									if(fkItemId < 0) {
										LogUtils.e("insert study_course_popup_topic_item error");
										continue;
									}
									if(popupTopicItemInfo.getTopicItemBranchList() != null) {
										int itemBranchSeq = 0;
										for(StudyCoursePopupTopicItemBranchInfoModel popupTopicItemBranchInfo : popupTopicItemInfo.getTopicItemBranchList()) {
											ContentValues values_item_branch = new ContentValues();
											values_item_branch.put("fk_item_id", fkItemId);
											values_item_branch.put("option", popupTopicItemBranchInfo.getOption());
											values_item_branch.put("content", popupTopicItemBranchInfo.getContent());
											values_item_branch.put("seq", itemBranchSeq++);
											if(database.insert(TABLE_NAME_ITEM_BRANCH, null, values_item_branch) < 0) {
												LogUtils.e("insert study_course_popup_topic_item_branch error");
											}
										}
									}
								}
							}
						}
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			});
		}
	}
	
	/*********************************************** 课程弹题记录数据库操作方法 *****************************************/
	/**
	 * 获取课程弹题记录列表
	 * 
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 * @return
	 */
	public List<StudyCoursePopupTopicRecordModel> getStudyCoursePopupTopicRecordList(final String courseId, final String chapterId, final String sectionId) {
		final List<StudyCoursePopupTopicRecordModel> popupTopicRecordList = new ArrayList<StudyCoursePopupTopicRecordModel>();
		execReadableDataBase(new DataBaseExecutor() {
			@Override
			public void execute(SQLiteDatabase database) throws Exception {
				// No order is requested here. attachToPopupTopicGroupModel reduces these rows to a
				// set of group ids.
				Cursor cursor = database.rawQuery("select id, course_id, chapter_id, section_id, group_id, record_date from " + TABLE_NAME_RECORD + " where login_id = ? and course_id = ? and chapter_id = ? and section_id = ?", new String[]{BaseApp.getInstance().getLoginId(), courseId, chapterId, sectionId});
				while(cursor.moveToNext()) {
					StudyCoursePopupTopicRecordModel popupTopicRecord = new StudyCoursePopupTopicRecordModel();
					popupTopicRecord.setId(cursor.getInt(0));
					popupTopicRecord.setCourseId(cursor.getString(1));
					popupTopicRecord.setChapterId(cursor.getString(2));
					popupTopicRecord.setSectionId(cursor.getString(3));
					popupTopicRecord.setGroupId(cursor.getString(4));
					popupTopicRecord.setRecordDate(cursor.getLong(5));
					popupTopicRecordList.add(popupTopicRecord);
				}
				cursor.close();
			}
		});
		return popupTopicRecordList;
	}
	
	/**
	 * 给该组主题增加完成状态
	 * 
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 * @param groupId
	 */
	public void recordPopupTopicComplete(final String courseId, final String chapterId, final String sectionId, final String groupId) {
		execWritableDataBase(new DataBaseExecutor() {
			@Override
			public void execute(SQLiteDatabase database) throws Exception {
				String loginId = BaseApp.getInstance().getLoginId();
				// The insert-select writes a row only when no record exists yet for the same
				// login, course, chapter, section and group. Calling it twice therefore keeps the
				// first record_date. The first six arguments fill the new row and the last five
				// feed the not-exists check.
				String sql = "insert into study_course_popup_topic_record (login_id, course_id, chapter_id, section_id, group_id, record_date) select ?, ?, ?, ?, ?, ? where not exists (select 1 from study_course_popup_topic_record where login_id = ? and course_id = ? and chapter_id = ? and section_id = ? and group_id = ?)";
				database.execSQL(sql, new Object[]{loginId, courseId, chapterId, sectionId, groupId, System.currentTimeMillis(), loginId, courseId, chapterId, sectionId, groupId});
			}
		});
	}
	
	/**
	 * 把课程弹题记录附加到课程弹题组列表上
	 * 
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 * @param popupTopicGroupInfoList
	 * @return
	 */
	public List<StudyCoursePopupTopicGroupInfoModel> attachToPopupTopicGroupModel(List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupInfoList, final String courseId, final String chapterId, final String sectionId, boolean cacheTopic) {
		// This yields the completed group ids for the section, for example {g1, g2}.
		List<StudyCoursePopupTopicRecordModel> getPopupTopicRecordList = getStudyCoursePopupTopicRecordList(courseId, chapterId, sectionId);
		Set<String> recordGroupIdSet = new HashSet<String>();
		for(StudyCoursePopupTopicRecordModel popupTopicRecord : getPopupTopicRecordList) {
			recordGroupIdSet.add(popupTopicRecord.getGroupId());
		}
		// When the caller passes no list, the cached groups are converted instead, and any group
		// whose id is in the record set is marked completed.
		if(popupTopicGroupInfoList == null) {
			popupTopicGroupInfoList = new ArrayList<StudyCoursePopupTopicGroupInfoModel>();
			List<StudyCoursePopupTopicGroupModel> getPopupTopicGroupList = getStudyCoursePopupTopicGroupList(courseId, chapterId, sectionId);
			if(getPopupTopicGroupList.isEmpty()) {
				// The method returns null, not an empty list, when nothing is cached for the
				// section.
				return null;
			}
			for(StudyCoursePopupTopicGroupModel getPopupTopicGroup : getPopupTopicGroupList) {
				StudyCoursePopupTopicGroupInfoModel popupTopicGroupInfo = new StudyCoursePopupTopicGroupInfoModel(getPopupTopicGroup);
				if(recordGroupIdSet.contains(popupTopicGroupInfo.getGroupId())) {
					popupTopicGroupInfo.setCompleted(true);
				}
				popupTopicGroupInfoList.add(popupTopicGroupInfo);
			}
		} else {
			if(cacheTopic) {
				// The list is cached before the completion flags are merged. The stored completed
				// column therefore keeps the incoming values, not the local records.
				cacheStudyCoursePopupTopicGroupList(popupTopicGroupInfoList, courseId, chapterId, sectionId);
			}
			for(StudyCoursePopupTopicGroupInfoModel popupTopicGroupInfo : popupTopicGroupInfoList) {
				// Flags only move from false to true. With records {g1, g2} and incoming groups g1
				// (false) and g3 (false), g1 becomes true and g3 stays false.
				if(!popupTopicGroupInfo.isCompleted() && recordGroupIdSet.contains(popupTopicGroupInfo.getGroupId())) {
					popupTopicGroupInfo.setCompleted(true);
				}
			}
		}
		return popupTopicGroupInfoList;
	}
	
	/**
	 * 启动同步课程弹题
	 * 
	 */
	public synchronized void startSyncStudyCoursePopupTopic() {
		// Each shorter overload passes null for the next identifier, which widens the scope. With
		// all three null, every record of the login is synced.
		startSyncStudyCoursePopupTopic(null);
	}
	
	/**
	 * 启动同步课程弹题
	 * 
	 * @param courseId
	 */
	public synchronized void startSyncStudyCoursePopupTopic(String courseId) {
		startSyncStudyCoursePopupTopic(courseId, null);
	}
	
	/**
	 * 启动同步课程弹题
	 * 
	 * @param courseId
	 * @param chapterId
	 */
	public synchronized void startSyncStudyCoursePopupTopic(String courseId, String chapterId) {
		startSyncStudyCoursePopupTopic(courseId, chapterId, null);
	}
	
	/**
	 * 启动同步课程弹题
	 * 
	 * @param courseId
	 * @param chapterId
	 * @param sectionId
	 */
	public synchronized void startSyncStudyCoursePopupTopic(final String courseId, final String chapterId, final String sectionId) {
		final List<StudyCoursePopupTopicRecordModel> popupTopicRecordList = new ArrayList<StudyCoursePopupTopicRecordModel>();
		final String loginId = BaseApp.getInstance().getLoginId();
		// All matching records are read into memory before any request is posted.
		execReadableDataBase(new DataBaseExecutor() {
			@Override
			public void execute(SQLiteDatabase database) throws Exception {
				Cursor cursor;
				// The most specific non-null identifier picks the filter, checked from section
				// outward. The ordering keeps the rows of one section together.
				if(sectionId != null) {
					cursor = database.rawQuery("select id, course_id, chapter_id, section_id, group_id from " + TABLE_NAME_RECORD + " where login_id = ? and course_id = ? and chapter_id = ? and section_id = ? order by course_id, chapter_id, section_id", new String[]{loginId, courseId, chapterId, sectionId});
				} else if(chapterId != null) {
					cursor = database.rawQuery("select id, course_id, chapter_id, section_id, group_id from " + TABLE_NAME_RECORD + " where login_id = ? and course_id = ? and chapter_id = ? order by course_id, chapter_id, section_id", new String[]{loginId, courseId, chapterId});
				} else if(courseId != null) {
					cursor = database.rawQuery("select id, course_id, chapter_id, section_id, group_id from " + TABLE_NAME_RECORD + " where login_id = ? and course_id = ? order by course_id, chapter_id, section_id", new String[]{loginId, courseId});
				} else {
					cursor = database.rawQuery("select id, course_id, chapter_id, section_id, group_id from " + TABLE_NAME_RECORD + " where login_id = ? order by course_id, chapter_id, section_id", new String[]{loginId});
				}
				while(cursor.moveToNext()) {
					StudyCoursePopupTopicRecordModel popupTopicRecord = new StudyCoursePopupTopicRecordModel();
					popupTopicRecord.setId(cursor.getInt(0));
					popupTopicRecord.setCourseId(cursor.getString(1));
					popupTopicRecord.setChapterId(cursor.getString(2));
					popupTopicRecord.setSectionId(cursor.getString(3));
					popupTopicRecord.setGroupId(cursor.getString(4));
					popupTopicRecordList.add(popupTopicRecord);
				}
				cursor.close();
			}
		});
		Map<String, Map<String, StudyCoursePopupTopicRecordModel>> popupTopicRecordMap = new HashMap<String, Map<String, StudyCoursePopupTopicRecordModel>>();
		for(StudyCoursePopupTopicRecordModel popupTopicRecord : popupTopicRecordList) {
			// Records are bucketed per section under keys such as "c1#ch2#s3". Within a bucket, a
			// later record with the same group id replaces an earlier one.
			String key = popupTopicRecord.getCourseId() + DELIM + popupTopicRecord.getChapterId() + DELIM + popupTopicRecord.getSectionId();
			Map<String, StudyCoursePopupTopicRecordModel> getRecordMap = popupTopicRecordMap.get(key);
			if(getRecordMap == null) {
				getRecordMap = new HashMap<String, StudyCoursePopupTopicRecordModel>();
				popupTopicRecordMap.put(key, getRecordMap);
			}
			getRecordMap.put(popupTopicRecord.getGroupId(), popupTopicRecord);
		}
		// One request is posted per section bucket, and its callbacks may run after this method
		// returns.
		for(final Map<String, StudyCoursePopupTopicRecordModel> getRecordMap : popupTopicRecordMap.values()) {
			if(!getRecordMap.isEmpty()) {
				String getCourseId = null;
				String getItemId = null;
				List<String> groupIdList = new ArrayList<String>();
				for(Map.Entry<String, StudyCoursePopupTopicRecordModel> entry : getRecordMap.entrySet()) {
					StudyCoursePopupTopicRecordModel getRecord = entry.getValue();
					// All records in a bucket share the same course and section, so the first
					// entry supplies both. The section id is sent as itemId, and the chapter id is
					// not sent.
					if(getCourseId == null) {
						getCourseId = getRecord.getCourseId();
					}
					if(getItemId == null) {
						getItemId = getRecord.getSectionId();
					}
					groupIdList.add(getRecord.getGroupId());
				}
				Map<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("loginId", loginId);
				requestParam.put("courseId", getCourseId);
				requestParam.put("itemId", getItemId);
				requestParam.put("groupId", groupIdList);
				HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_ITEMPOPUPTOPICRECORD, "functionCode=$&platformCodeKey=$&loginId=$&courseId=$&itemId=$", requestParam, new HttpRequestResult() {
					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// Only server-listed group ids that match a record in this bucket are
						// collected for deletion. Any other ids are ignored.
						if(recordObj.has("groupIdList")) {
							final List<StudyCoursePopupTopicRecordModel> returnRecordInfoList = new ArrayList<StudyCoursePopupTopicRecordModel>();
							try {
								JSONArray groupIdList = recordObj.getJSONArray("groupIdList");
								for(int i = 0; i < groupIdList.length(); i++) {
									String groupId = groupIdList.getString(i);
									StudyCoursePopupTopicRecordModel getRecord = getRecordMap.get(groupId);
									if(getRecord != null) {
										returnRecordInfoList.add(getRecord);
									}
								}
							} catch(JSONException e) {
								// A parse error partway through keeps the ids matched so far, so
								// those records are still deleted.
								LogUtils.e(TAG, e);
							}
							if(!returnRecordInfoList.isEmpty()) {
								execWritableDataBase(new DataBaseExecutor() {
									@Override
									public void execute(SQLiteDatabase database) throws Exception {
										database.beginTransaction();
										try {
											for(StudyCoursePopupTopicRecordModel getRecord : returnRecordInfoList) {
												// Deleting by row id removes exactly the records
												// that were sent. Records added since the read are
												// not touched.
												database.delete(TABLE_NAME_RECORD, "id = ?", new String[]{String.valueOf(getRecord.getId())});
											}
											database.setTransactionSuccessful();
										} finally {
											database.endTransaction();
										}
									}
								});
							}
						}
					}

					@Override
					public void onFailure(String message) {
						// Failures are only logged, so the unsent records stay in the table and
						// are picked up by the next sync.
						LogUtils.i(message);
					}

					@Override
					public void onError(String message) {
						LogUtils.e(message);
					}

					@Override
					public void onException(Exception exception) {
						LogUtils.e(exception.getMessage());
					}
				});
			}
		}
	}
	
	/**
	 * This is the separator in the section bucket keys built during sync.
	 */
	private static final String DELIM = "#";
}
