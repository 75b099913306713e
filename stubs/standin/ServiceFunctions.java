// Stand-in platform server (not the platform's code): the service tab's functions.
// main_serviceList ("services" {serviceId, serviceName, serviceCode, serviceType}); the consults
// of an information service, newest first ("consults" {consultId, serviceId, title, content,
// createDate, isAllowReply, images, votes {loginId: "1"|"2"}, replyList newest first}) with
// consult_queryList, consult_updateOfUse, consult_replyList and consult_reply; scores
// ("scores" {loginId, semesterType, courseName, courseCode, semesterName, semesterCode,
// examCount, score, examStatus, evaluation}) with service_queryScore and the course evaluation
// ("scoreEvaluation" {evaluationId, evaluationOptionList, evaluationItemList}); the query
// services of the user ("classSchedules", "teachingCalendar", "exemptions", "recourses",
// "gradeExaminations" {.., joined {loginId: date}}, "changeInfos"); the study progress of the
// user's current courses, computed as StudyFunctions keeps it: the sections' learn time in the
// "items" of "studyCourses" against their totalTime in "courses".
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFunctions extends Area {

	/** Rows per page of the consult and reply lists. */
	static final int PAGE_SIZE = 3;

	@Override
	protected void register() {
		on("main_serviceList", form -> Reply.ok("查询成功", record("serviceList", data.list("services"))));

		on("consult_queryList", form -> {
			JSONObject user = user(form);
			JSONObject service = data.find("services", "serviceId", form.get("serviceId"));
			if (user == null || service == null) {
				return Reply.fail(user == null ? "用户不存在" : "服务不存在");
			}
			List<JSONObject> consults = new ArrayList<JSONObject>();
			for (JSONObject consult : each(data.list("consults"))) {
				if (service.getString("serviceId").equals(consult.optString("serviceId"))) {
					consults.add(consult);
				}
			}
			List<JSONObject> page = page(consults, "consultId", form.get("flagConsultId"), form.getInt("isMore", 0));
			if (page == null) {
				return Reply.fail("咨询不存在");
			}
			JSONArray rows = new JSONArray();
			for (JSONObject consult : page) {
				JSONObject row = counts(consult, user.getString("loginId"));
				for (String key : new String[] { "consultId", "title", "content", "createDate", "images" }) {
					row.put(key, consult.opt(key));
				}
				row.put("isAllowReply", consult.optInt("isAllowReply"));
				rows.put(row);
			}
			return Reply.ok("查询成功", record("consultList", rows));
		});

		on("consult_updateOfUse", form -> {
			JSONObject user = user(form);
			JSONObject consult = data.find("consults", "consultId", form.get("consultId"));
			String flag = form.get("ofUseFlag", "");
			if (user == null || consult == null || !flag.matches("[012]")) {
				return Reply.fail(user == null ? "用户不存在" : consult == null ? "咨询不存在" : "评价无效");
			}
			if (!consult.has("votes")) {
				consult.put("votes", new JSONObject());
			}
			JSONObject votes = consult.getJSONObject("votes");
			if ("0".equals(flag)) {
				votes.remove(user.getString("loginId"));
			} else {
				votes.put(user.getString("loginId"), flag);
			}
			return Reply.ok("评价成功", counts(consult, user.getString("loginId")));
		});

		on("consult_replyList", form -> {
			JSONObject consult = data.find("consults", "consultId", form.get("consultId"));
			if (consult == null) {
				return Reply.fail("咨询不存在");
			}
			List<JSONObject> page = page(each(consult.optJSONArray("replyList")), "replyId", form.get("flagReplyId"),
					form.getInt("isMore", 0));
			if (page == null) {
				return Reply.fail("回复不存在");
			}
			JSONObject record = counts(consult, null);
			record.remove("ofUseFlag");
			record.put("replyList", array(page));
			return Reply.ok("查询成功", record);
		});

		on("consult_reply", form -> {
			JSONObject user = user(form);
			JSONObject consult = data.find("consults", "consultId", form.get("consultId"));
			String content = form.get("content");
			if (user == null || consult == null) {
				return Reply.fail(user == null ? "用户不存在" : "咨询不存在");
			}
			if (consult.optInt("isAllowReply") != 1) {
				return Reply.fail("该咨询不允许回复");
			}
			if (blank(content)) {
				return Reply.fail("回复内容不能为空");
			}
			List<JSONObject> replies = each(consult.optJSONArray("replyList"));
			JSONObject reply = record("replyId", consult.getString("consultId") + "-" + (replies.size() + 1),
					"loginId", user.getString("loginId"), "username", user.optString("trueName"),
					"userHeaderUrl", user.optString("headerUrl"), "content", content, "createDate", now());
			replies.add(0, reply);
			consult.put("replyList", array(replies));
			return Reply.ok("回复成功", record("reply", reply));
		});

		on("service_queryScore", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			JSONArray scores = new JSONArray();
			for (JSONObject score : each(data.list("scores"))) {
				if (user.getString("loginId").equals(score.optString("loginId"))
						&& form.get("semesterType", "").equals(score.optString("semesterType"))) {
					scores.put(view(score, "loginId", "semesterType", "evaluationAnswer"));
				}
			}
			return Reply.ok("查询成功", record("scoreList", scores));
		});

		on("service_queryScoreEvaluation", form -> {
			JSONObject score = awaitingEvaluation(form);
			if (score == null) {
				return Reply.fail("该课程没有待评教的问卷");
			}
			return Reply.ok("查询成功", data.root.getJSONObject("scoreEvaluation"));
		});

		on("service_queryScoreEvaluationSubmit", form -> {
			JSONObject score = awaitingEvaluation(form);
			JSONObject evaluation = data.root.getJSONObject("scoreEvaluation");
			if (score == null || !evaluation.getString("evaluationId").equals(form.get("evaluationId"))) {
				return Reply.fail("该课程没有待评教的问卷");
			}
			List<String> itemIds = form.getAll("itemId");
			List<String> optionIds = form.getAll("optionId");
			JSONArray items = evaluation.getJSONArray("evaluationItemList");
			JSONObject answers = new JSONObject();
			for (int i = 0; i < itemIds.size() && i < optionIds.size(); i++) {
				if (Store.find(items, "itemId", itemIds.get(i)) != null
						&& Store.find(evaluation.getJSONArray("evaluationOptionList"), "optionId", optionIds.get(i)) != null) {
					answers.put(itemIds.get(i), optionIds.get(i));
				}
			}
			if (answers.length() != items.length() || itemIds.size() != items.length() || optionIds.size() != items.length()) {
				return Reply.fail("请为每个评价项选择一个选项");
			}
			score.put("evaluation", "1");
			score.put("evaluationAnswer", record("answers", answers, "advice", form.get("advice", "")));
			return Reply.ok("评教提交成功", new JSONObject());
		});

		userList("service_queryClassSchedule", "classSchedules", "classScheduleList");
		userList("service_queryExemption", "exemptions", "exemptionList");
		userList("service_queryRecourse", "recourses", "recourseList");
		userList("service_queryChangeInfo", "changeInfos", "changeInfoList");

		on("service_teachingCalendar", form -> {
			if (user(form) == null) {
				return Reply.fail("用户不存在");
			}
			JSONObject calendar = view(data.root.getJSONObject("teachingCalendar"));
			if (!calendar.has("currentDate")) {
				calendar.put("currentDate", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
			}
			return Reply.ok("查询成功", calendar);
		});

		on("service_queryStudyProgress", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject[] entry : currentCourses(user)) {
				double learned = 0;
				double counted = 0;
				double total = 0;
				for (JSONObject item : courseItems(entry[1])) {
					learned += learnTime(entry[0], item);
					counted += Math.min(item.optDouble("totalTime", 0), learnTime(entry[0], item));
					total += item.optDouble("totalTime", 0);
				}
				JSONObject row = record("progress", percent(counted, total), "learnTime", (long) learned);
				for (String key : new String[] { "courseId", "courseName", "courseImageUrl", "courseSquareImageUrl" }) {
					row.put(key, entry[1].optString(key));
				}
				list.put(row);
			}
			return Reply.ok("查询成功", record("studyProgressList", list));
		});

		on("service_queryStudyCourseProgress", form -> {
			JSONObject user = user(form);
			JSONObject[] found = null;
			for (JSONObject[] entry : user == null ? new ArrayList<JSONObject[]>() : currentCourses(user)) {
				if (entry[1].getString("courseId").equals(form.get("courseId"))) {
					found = entry;
				}
			}
			if (found == null) {
				return Reply.fail("没有找到该课程");
			}
			JSONArray chapters = new JSONArray();
			for (JSONObject chapter : each(found[1].optJSONArray("chapterList"))) {
				JSONArray items = new JSONArray();
				for (JSONObject item : each(chapter.optJSONArray("itemList"))) {
					double learned = learnTime(found[0], item);
					double total = item.optDouble("totalTime", 0);
					items.put(record("itemId", item.getString("itemId"), "itemTitle", item.optString("itemTitle"),
							"sequence", item.optInt("sequence"), "learnTime", (long) learned,
							"status", learned <= 0 ? 0 : total > 0 && learned >= total ? 2 : 1,
							"progress", percent(Math.min(learned, total), total)));
				}
				chapters.put(record("chapterId", chapter.getString("chapterId"), "chapterTitle", chapter.optString("chapterTitle"),
						"sequence", chapter.optInt("sequence"), "itemList", items));
			}
			return Reply.ok("查询成功", record("studyCourseProgressList", chapters));
		});

		on("service_queryGradeExamination", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			JSONArray exams = new JSONArray();
			for (JSONObject exam : each(data.list("gradeExaminations"))) {
				JSONObject row = view(exam, "joined");
				String joinedDate = exam.optJSONObject("joined") == null ? null
						: exam.getJSONObject("joined").optString(user.getString("loginId"), null);
				row.put("isJoined", joinedDate == null ? "0" : "1");
				if (joinedDate != null) {
					row.put("joinedDate", joinedDate);
				}
				exams.put(row);
			}
			return Reply.ok("查询成功", record("gradeExaminationList", exams));
		});
	}

	/** The user's current-semester entries of "studyCourses" with their course, in order. */
	private List<JSONObject[]> currentCourses(JSONObject user) throws JSONException {
		List<JSONObject[]> courses = new ArrayList<JSONObject[]>();
		for (JSONObject study : each(data.list("studyCourses"))) {
			JSONObject course = data.find("courses", "courseId", study.optString("courseId"));
			if (course != null && user.getString("loginId").equals(study.optString("loginId"))
					&& "1".equals(study.optString("semesterType"))) {
				courses.add(new JSONObject[] { study, course });
			}
		}
		return courses;
	}

	/** The learn time (seconds) the user recorded for a section ("items" of the studyCourses entry). */
	private static double learnTime(JSONObject study, JSONObject item) {
		JSONObject items = study.optJSONObject("items");
		JSONObject record = items == null ? null : items.optJSONObject(item.optString("itemId"));
		return record == null ? 0 : record.optDouble("learnTime", 0);
	}

	/** A percent with one decimal: learned time (each section up to its totalTime) over the total time. */
	private static double percent(double learned, double total) {
		return total <= 0 ? 0 : Math.round(learned * 1000 / total) / 10.0;
	}

	/** A query function answering the user's rows of a list (by its "loginIds") under a key. */
	private void userList(String functionCode, String list, String key) {
		on(functionCode, form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			JSONArray rows = new JSONArray();
			for (JSONObject row : each(data.list(list))) {
				if (listed(row, "loginIds", user.getString("loginId"))) {
					rows.put(view(row, "loginIds"));
				}
			}
			return Reply.ok("查询成功", record(key, rows));
		});
	}

	/**
	 * A page of a newest-first list: with no flag the first PAGE_SIZE rows; isMore 0 all rows
	 * before the flag row (newer), isMore 1 the next PAGE_SIZE rows after it (older). null when
	 * the flag names no row.
	 */
	static List<JSONObject> page(List<JSONObject> rows, String idKey, String flag, int isMore) {
		int at = -1;
		for (int i = 0; i < rows.size() && !blank(flag); i++) {
			if (flag.equals(rows.get(i).optString(idKey))) {
				at = i;
			}
		}
		if (blank(flag)) {
			return rows.subList(0, Math.min(PAGE_SIZE, rows.size()));
		} else if (at < 0) {
			return null;
		}
		return isMore == 0 ? rows.subList(0, at) : rows.subList(at + 1, Math.min(at + 1 + PAGE_SIZE, rows.size()));
	}

	/** The reply and vote counts of a consult and the user's own vote ("0" for none). */
	private static JSONObject counts(JSONObject consult, String loginId) throws JSONException {
		int ofUse = 0;
		int unUse = 0;
		JSONObject votes = consult.optJSONObject("votes");
		for (Iterator<String> it = votes == null ? null : votes.keys(); it != null && it.hasNext();) {
			if ("1".equals(votes.optString(it.next()))) {
				ofUse++;
			} else {
				unUse++;
			}
		}
		JSONArray replies = consult.optJSONArray("replyList");
		return record("replyCount", String.valueOf(replies == null ? 0 : replies.length()),
				"ofUseFlag", votes == null || loginId == null ? "0" : votes.optString(loginId, "0"),
				"ofUseCount", String.valueOf(ofUse), "unUseCount", String.valueOf(unUse));
	}

	/** The user's score of courseCode/semesterCode when it awaits evaluation ("2"), else null. */
	private JSONObject awaitingEvaluation(FormBody form) {
		JSONObject user = user(form);
		for (JSONObject score : each(data.list("scores"))) {
			if (user != null && user.optString("loginId").equals(score.optString("loginId"))
					&& score.optString("courseCode").equals(form.get("courseCode"))
					&& score.optString("semesterCode").equals(form.get("semesterCode"))
					&& "2".equals(score.optString("evaluation"))) {
				return score;
			}
		}
		return null;
	}
}
