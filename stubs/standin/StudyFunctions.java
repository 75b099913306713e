// Stand-in platform server (not the platform's code): the study area's functions
// main_courseList, course_itemDetail, course_updateLastLearnItem, course_intro,
// homework_listFromCourse, course_learnTimeRecord, course_itemPopupTopic and
// course_itemPopupTopicRecord.
// Data: "courses" (sections in chapterList[].itemList[] with totalTime in seconds, "teachers",
// "popupGroups" [{itemId, groupId, timeString, timeSecond, topicItemList}]); "studyCourses", one
// entry per user and course {loginId, courseId, semesterType, semesterCode, courseStudyType,
// courseValidType ("-1" not begun, "0" running, "1" finished), lastItemId, items: {itemId:
// {learnTime, playbackPostion}} in seconds, popupDone: [groupId]}; "homework" {homeworkId,
// courseId, list fields, userStates: {loginId: {hasBeenDone, checkType, highScore, lastScore,
// redoNum}}}. A course's progress is the learn time (each section counted up to its totalTime)
// over the total time of its sections, in percent.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyFunctions extends Area {

	@Override
	protected void register() {
		on("main_courseList", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			String semesterType = form.get("semesterType", "");
			JSONArray courses = new JSONArray();
			for (JSONObject study : each(data.list("studyCourses"))) {
				JSONObject course = data.find("courses", "courseId", study.optString("courseId"));
				if (course != null && user.getString("loginId").equals(study.optString("loginId"))
						&& semesterType.equals(study.optString("semesterType"))) {
					JSONObject info = record("progress", progress(course, study));
					for (String key : new String[] {"courseId", "courseName", "courseCode", "courseImageUrl", "courseSquareImageUrl"}) {
						info.put(key, course.optString(key));
					}
					for (String key : new String[] {"courseStudyType", "semesterCode", "courseValidType"}) {
						info.put(key, study.optString(key));
					}
					JSONObject last = item(course, study.optString("lastItemId", null));
					if (last != null) {
						info.put("item", itemView(last, study));
					}
					courses.put(info);
				}
			}
			return Reply.ok("查询成功", record("courseList", courses));
		});

		on("course_itemDetail", form -> {
			JSONObject study = study(form);
			if (study == null) {
				return Reply.fail("没有找到该课程");
			}
			JSONObject course = data.find("courses", "courseId", study.getString("courseId"));
			JSONArray chapters = new JSONArray();
			for (JSONObject chapter : each(course.optJSONArray("chapterList"))) {
				JSONArray items = new JSONArray();
				for (JSONObject item : each(chapter.optJSONArray("itemList"))) {
					items.put(itemView(item, study));
				}
				JSONObject info = view(chapter, "itemList");
				info.put("itemList", items);
				chapters.put(info);
			}
			return Reply.ok("查询成功", record("flagCourseEnd", "1".equals(study.optString("courseValidType")),
					"chapterList", chapters));
		});

		on("course_updateLastLearnItem", form -> {
			JSONObject study = study(form);
			JSONObject course = study == null ? null : data.find("courses", "courseId", study.getString("courseId"));
			if (course == null || item(course, form.get("itemId")) == null) {
				return Reply.fail("没有找到该课程节点");
			}
			study.put("lastItemId", form.get("itemId"));
			return Reply.ok("更新成功", new JSONObject());
		});

		on("course_intro", form -> {
			JSONObject course = data.find("courses", "courseId", form.get("courseId"));
			if (course == null) {
				return Reply.fail("没有找到该课程");
			}
			// the intro tab shows plain text
			return Reply.ok("查询成功", record("courseIntro", course.optString("courseIntro").replaceAll("<[^>]*>", ""),
					"lecturerIntros", course.optJSONArray("teachers") == null ? new JSONArray() : course.getJSONArray("teachers")));
		});

		on("homework_listFromCourse", form -> {
			JSONObject study = study(form);
			if (study == null) {
				return Reply.fail("没有找到该课程");
			}
			String loginId = study.getString("loginId");
			JSONArray list = new JSONArray();
			for (JSONObject homework : each(data.list("homework"))) {
				if (study.getString("courseId").equals(homework.optString("courseId")) && forUser(homework, loginId)) {
					list.put(homeworkView(homework, loginId));
				}
			}
			return Reply.ok("查询成功", record("homeworkList", list));
		});

		// Carries no courseId: the section is looked up among the user's courses.
		on("course_learnTimeRecord", form -> {
			JSONObject user = user(form);
			String itemId = form.get("itemId");
			double countTime = number(form.get("countTime"));
			double position = number(form.get("playbackPostion"));
			if (user == null || blank(itemId)) {
				return Reply.fail("没有找到该课程节点");
			}
			if (!(countTime > 0) || !(position >= 0)) {
				return Reply.fail("学习时间无效");
			}
			for (JSONObject study : each(data.list("studyCourses"))) {
				JSONObject course = data.find("courses", "courseId", study.optString("courseId"));
				if (user.getString("loginId").equals(study.optString("loginId")) && course != null && item(course, itemId) != null) {
					JSONObject record = sectionRecord(study, itemId);
					record.put("learnTime", record.optDouble("learnTime", 0) + countTime);
					record.put("playbackPostion", position);
					return Reply.ok("记录成功", record("learnTime", record.getDouble("learnTime"),
							"progress", progress(course, study)));
				}
			}
			return Reply.fail("没有找到该课程节点");
		});

		on("course_itemPopupTopic", form -> {
			JSONObject study = study(form);
			JSONObject course = study == null ? null : data.find("courses", "courseId", study.getString("courseId"));
			if (course == null || item(course, form.get("itemId")) == null) {
				return Reply.fail("没有找到该课程节点");
			}
			List<JSONObject> groups = new ArrayList<JSONObject>();
			for (JSONObject group : each(course.optJSONArray("popupGroups"))) {
				if (form.get("itemId").equals(group.optString("itemId"))) {
					JSONObject info = view(group, "itemId");
					info.put("completed", listed(study, "popupDone", group.optString("groupId")) ? "1" : "0");
					groups.add(info);
				}
			}
			Collections.sort(groups, (a, b) -> Long.compare(a.optLong("timeSecond"), b.optLong("timeSecond")));
			return Reply.ok("查询成功", record("pupopGroupList", array(groups)));
		});

		// Answers with the group ids it took; unknown ids are left out.
		on("course_itemPopupTopicRecord", form -> {
			JSONObject study = study(form);
			JSONObject course = study == null ? null : data.find("courses", "courseId", study.getString("courseId"));
			String itemId = form.get("itemId");
			if (course == null || item(course, itemId) == null) {
				return Reply.fail("没有找到该课程节点");
			}
			JSONArray taken = new JSONArray();
			for (String groupId : form.getAll("groupId")) {
				for (JSONObject group : each(course.optJSONArray("popupGroups"))) {
					if (groupId.equals(group.optString("groupId")) && itemId.equals(group.optString("itemId"))) {
						if (!listed(study, "popupDone", groupId)) {
							if (!study.has("popupDone")) {
								study.put("popupDone", new JSONArray());
							}
							study.getJSONArray("popupDone").put(groupId);
						}
						taken.put(groupId);
					}
				}
			}
			if (taken.length() == 0) {
				return Reply.fail("没有找到该弹题");
			}
			return Reply.ok("记录成功", record("groupIdList", taken));
		});
	}

	/** The studyCourses entry of the request's loginId and courseId, or null. */
	private JSONObject study(FormBody form) {
		for (JSONObject study : each(data.list("studyCourses"))) {
			if (study.optString("loginId").equals(form.get("loginId")) && study.optString("courseId").equals(form.get("courseId"))) {
				return study;
			}
		}
		return null;
	}

	private static JSONObject item(JSONObject course, String itemId) {
		for (JSONObject item : courseItems(course)) {
			if (item.optString("itemId").equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	/** The user's learn record of a section, made when there is none. */
	private static JSONObject sectionRecord(JSONObject study, String itemId) throws JSONException {
		if (!study.has("items")) {
			study.put("items", new JSONObject());
		}
		JSONObject items = study.getJSONObject("items");
		if (!items.has(itemId)) {
			items.put(itemId, record("learnTime", 0, "playbackPostion", 0));
		}
		return items.getJSONObject(itemId);
	}

	/** A section with the user's status (0 not begun, 1 begun, 2 learned) and position. */
	private static JSONObject itemView(JSONObject item, JSONObject study) throws JSONException {
		JSONObject info = view(item);
		JSONObject items = study.optJSONObject("items");
		JSONObject record = items == null ? null : items.optJSONObject(item.optString("itemId"));
		double learnTime = record == null ? 0 : record.optDouble("learnTime", 0);
		double totalTime = item.optDouble("totalTime", 0);
		info.put("status", learnTime <= 0 ? 0 : totalTime > 0 && learnTime >= totalTime ? 2 : 1);
		info.put("playbackPostion", record == null ? 0 : record.optDouble("playbackPostion", 0));
		return info;
	}

	private static double progress(JSONObject course, JSONObject study) {
		JSONObject items = study.optJSONObject("items");
		double total = 0;
		double learned = 0;
		for (JSONObject item : courseItems(course)) {
			double totalTime = item.optDouble("totalTime", 0);
			JSONObject record = items == null ? null : items.optJSONObject(item.optString("itemId"));
			total += totalTime;
			learned += Math.min(totalTime, record == null ? 0 : record.optDouble("learnTime", 0));
		}
		return total <= 0 ? 0 : learned * 100 / total;
	}

	/** A homework as the list shows it, with the user's state and expiredType from the dates. */
	private static JSONObject homeworkView(JSONObject homework, String loginId) throws JSONException {
		JSONObject info = record("expiredType", expiredType(homework), "hasBeenDone", "0", "redoNum", 0);
		for (String key : new String[] {"homeworkId", "homeworkType", "homeworkTitle", "homeworkBelongChapterItemName",
				"homeworkStartDate", "homeworkEndDate", "homeworkShowAnserType", "homeworkTopicType", "allowRedo",
				"allowRedoNum", "showTkScore", "homeworkDocumentUrlByPDF", "hasWenDa"}) {
			if (homework.has(key)) {
				info.put(key, homework.get(key));
			}
		}
		JSONObject states = homework.optJSONObject("userStates");
		JSONObject state = states == null ? null : states.optJSONObject(loginId);
		for (String key : new String[] {"hasBeenDone", "checkType", "highScore", "lastScore", "redoNum"}) {
			if (state != null && state.has(key)) {
				info.put(key, state.get(key));
			}
		}
		return info;
	}

	/** 0 not begun, 1 expired, 2 open (as the homework tab reads it), by yyyy-MM-dd dates; blank ones do not limit. */
	private static int expiredType(JSONObject homework) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String start = homework.optString("homeworkStartDate");
		String end = homework.optString("homeworkEndDate");
		if (start.length() > 0 && today.compareTo(start) < 0) {
			return 0;
		}
		if (end.length() > 0 && today.compareTo(end) > 0) {
			return 1;
		}
		return 2;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NullPointerException | NumberFormatException e) {
			return Double.NaN;
		}
	}
}
