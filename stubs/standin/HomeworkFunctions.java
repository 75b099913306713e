// Stand-in platform server (not the platform's code): homework_queryQuestionStruct,
// homework_submitVs, homework_detail, course_offlineStudyFeedback and
// course_offlineStudyFeedbackSubmit.
// A homework is an entry of "homework" (homeworkId, homeworkTopicType "0" question bank, else
// "1" objective / "2" subjective / "3" mixed, homeworkStartDate and homeworkEndDate yyyy-MM-dd,
// allowRedo, allowRedoNum). Its topics are "homeworkDetail"[homeworkId] (or the entry itself):
// a question bank has danxuanList, duoxuanList, panduanList and wendaList of {topicId,
// topicContent, topicType, items, topicScore, answer, answerAnaly}; the others keGuanTopicList
// {topicId, topicOptionCount, topicType, topicScore, answer} and zhuGuanTopic {topicId,
// topicScore}. Submissions are scored here and kept in the homework's "userStates" {loginId:
// {hasBeenDone "1", redoNum, highScore, lastScore, checkType, keGuanTopicScore,
// zhuGuanTopicScore, answers, userScores, userAnswerName, userAnswer (the zip received)}},
// which the homework list shows. Open topics and pictures wait for marking (checkType "0").
// Offline feedback is "offlineFeedback" [{courseCode, semesterCode, coursePreviewInfo (absent:
// no class), feedback [{loginId, courseFeedbackChoose, courseFeedbackAdvice, submitDate}]}].
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFunctions extends Area {

	private static final String[] BANK_LISTS = {"danxuanList", "duoxuanList", "panduanList", "wendaList"};

	@Override
	protected void register() {
		on("homework_queryQuestionStruct", form -> {
			JSONObject user = user(form);
			JSONObject homework = data.find("homework", "homeworkId", form.get("homeworkId"));
			JSONObject detail = detail(homework);
			if (user == null || detail == null) {
				return Reply.fail("作业不存在");
			}
			JSONObject record = record("showTimestamp", String.valueOf(System.currentTimeMillis()));
			for (String list : BANK_LISTS) {
				if (detail.has(list)) {
					record.put(list, detail.getJSONArray(list));
				}
			}
			return Reply.ok("查询成功", record);
		});

		on("homework_detail", form -> {
			JSONObject user = user(form);
			JSONObject homework = data.find("homework", "homeworkId", form.get("homeworkId"));
			JSONObject detail = detail(homework);
			if (user == null || detail == null) {
				return Reply.fail("作业不存在");
			}
			JSONObject done = submission(homework, user.getString("loginId"));
			boolean bank = "0".equals(homework.optString("homeworkTopicType"));
			if (bank && done == null) {
				return Reply.fail("没有做题记录");
			}
			JSONObject record = new JSONObject();
			if (done != null) {
				record.put("totalScore", done.opt("lastScore"));
				record.put("keGuanTopicScore", done.opt("keGuanTopicScore"));
				record.put("zhuGuanTopicScore", done.opt("zhuGuanTopicScore"));
			}
			if (bank) {
				JSONObject questionBank = new JSONObject();
				for (String list : BANK_LISTS) {
					if (detail.has(list)) {
						questionBank.put(list, answered(detail.getJSONArray(list), done));
					}
				}
				record.put("questionBank", questionBank);
			} else {
				record.put("keGuanTopicList", answered(detail.optJSONArray("keGuanTopicList"), done));
				JSONObject zhuGuan = detail.optJSONObject("zhuGuanTopic");
				if (zhuGuan != null) {
					zhuGuan = new JSONObject(zhuGuan.toString());
					if (done != null && done.has("userAnswer")) {
						zhuGuan.put("userAnswerName", done.getString("userAnswerName"));
						zhuGuan.put("userAnswer", done.getString("userAnswer"));
						zhuGuan.put("userScore", done.opt("zhuGuanTopicScore"));
					}
					record.put("zhuGuanTopic", zhuGuan);
				}
			}
			return Reply.ok("查询成功", record);
		});

		on("homework_submitVs", this::submit);

		on("course_offlineStudyFeedback", form -> {
			JSONObject user = user(form);
			JSONObject course = feedbackCourse(form);
			if (user == null || course == null) {
				return Reply.fail("课程不存在");
			}
			JSONObject record = new JSONObject();
			if (course.has("coursePreviewInfo")) {
				record.put("coursePreviewInfo", course.getJSONObject("coursePreviewInfo"));
			}
			JSONObject mine = Store.find(course.optJSONArray("feedback"), "loginId", user.getString("loginId"));
			if (mine != null) {
				record.put("courseFeedbackInfo", view(mine, "loginId", "submitDate"));
			}
			return Reply.ok("查询成功", record);
		});

		on("course_offlineStudyFeedbackSubmit", form -> {
			JSONObject user = user(form);
			JSONObject course = feedbackCourse(form);
			String choose = form.get("choose");
			if (user == null || course == null) {
				return Reply.fail("课程不存在");
			}
			if (!"0".equals(choose) && !"1".equals(choose)) {
				return Reply.fail("请选择反馈选项");
			}
			String loginId = user.getString("loginId");
			if (Store.find(course.optJSONArray("feedback"), "loginId", loginId) != null) {
				return Reply.fail("已经提交过反馈");
			}
			if (!course.has("feedback")) {
				course.put("feedback", new JSONArray());
			}
			course.getJSONArray("feedback").put(record("loginId", loginId, "courseFeedbackChoose", choose,
					"courseFeedbackAdvice", form.get("advice", ""), "submitDate", now()));
			return Reply.ok("反馈提交成功", new JSONObject());
		});
	}

	private Reply submit(FormBody form) throws JSONException {
		JSONObject user = user(form);
		JSONObject homework = data.find("homework", "homeworkId", form.get("homeworkId"));
		JSONObject detail = detail(homework);
		if (user == null || detail == null) {
			return Reply.fail("作业不存在");
		}
		String loginId = user.getString("loginId");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (today.compareTo(homework.optString("homeworkStartDate")) < 0
				|| (homework.optString("homeworkEndDate").length() > 0 && today.compareTo(homework.getString("homeworkEndDate")) > 0)) {
			return Reply.fail("作业不在提交时间内");
		}
		JSONObject done = submission(homework, loginId);
		int allowRedoNum = homework.optInt("allowRedoNum", 0);
		if (done != null && (!homework.optBoolean("allowRedo")
				|| (allowRedoNum >= 0 && done.getInt("redoNum") >= allowRedoNum))) {
			return Reply.fail("该作业已不能重做");
		}
		JSONObject sent = new JSONObject();
		try {
			for (JSONObject question : each(new JSONObject(form.get("jsonString", "{}")).optJSONArray("questions"))) {
				sent.put(question.optString("id"), question.optString("uanswer"));
			}
		} catch (JSONException e) {
			return Reply.fail("答案格式错误");
		}
		boolean bank = "0".equals(homework.optString("homeworkTopicType"));
		JSONArray topics = new JSONArray();
		for (String list : bank ? BANK_LISTS : new String[] {"keGuanTopicList"}) {
			for (JSONObject topic : each(detail.optJSONArray(list))) {
				topics.put(topic);
			}
		}
		JSONObject answers = new JSONObject();
		JSONObject userScores = new JSONObject();
		double keGuan = 0;
		boolean pending = false;
		for (int i = 0; i < topics.length(); i++) {
			JSONObject topic = topics.getJSONObject(i);
			String id = topic.getString("topicId");
			String answer = sent.optString(id, null);
			if (blank(answer)) {
				return Reply.fail("第" + (i + 1) + "题未作答");
			}
			double score = 0;
			if ("wenda".equalsIgnoreCase(topic.optString("topicType"))) {
				pending = true;
			} else if (answer.equals(topic.optString("answer"))) {
				score = topic.optDouble("topicScore", 0);
			}
			keGuan += score;
			answers.put(id, answer);
			userScores.put(id, score);
		}
		FormBody.Part zip = form.file("mobileFile");
		JSONObject zhuGuanTopic = detail.optJSONObject("zhuGuanTopic");
		if (!bank && zhuGuanTopic != null) {
			if (zip == null || zip.bytes.length == 0) {
				return Reply.fail("没有收到答案图片");
			}
			pending = true;
		}
		JSONObject submission = done;
		if (submission == null) {
			if (!homework.has("userStates")) {
				homework.put("userStates", new JSONObject());
			}
			submission = record("hasBeenDone", "1", "redoNum", 0, "highScore", 0);
			homework.getJSONObject("userStates").put(loginId, submission);
		} else {
			submission.put("redoNum", submission.getInt("redoNum") + 1);
		}
		submission.put("checkType", pending ? "0" : "1");
		submission.put("keGuanTopicScore", keGuan);
		submission.put("zhuGuanTopicScore", 0);
		submission.put("lastScore", keGuan);
		if (!pending) {
			submission.put("highScore", Math.max(submission.getDouble("highScore"), keGuan));
		}
		submission.put("answers", answers);
		submission.put("userScores", userScores);
		submission.put("submitDate", now());
		submission.remove("userAnswerName");
		submission.remove("userAnswer");
		if (zip != null && !bank) {
			submission.put("userAnswerName", zip.filename);
			submission.put("userAnswer", data.putUpload(zip.filename, zip.bytes));
		}
		int redoNum = submission.getInt("redoNum");
		JSONObject reply = record("allowRedo", homework.optBoolean("allowRedo"), "redoNum", redoNum,
				"expiredType", 2, "keGuanScore", keGuan, "zhuGuanScore", 0,
				"totalScore", keGuan);
		if (submission.has("userAnswer")) {
			reply.put("userAnswerName", submission.getString("userAnswerName"));
			reply.put("userAnswer", submission.getString("userAnswer"));
		}
		return Reply.ok("提交成功", reply);
	}

	/** The topics of a homework: its "homeworkDetail" entry, or the homework entry itself. */
	private JSONObject detail(JSONObject homework) {
		if (homework == null) {
			return null;
		}
		JSONObject details = data.root.optJSONObject("homeworkDetail");
		JSONObject detail = details == null ? null : details.optJSONObject(homework.optString("homeworkId"));
		return detail != null ? detail : homework;
	}

	/** The user's kept submission: the homework's userStates[loginId] once submitted, or null. */
	private static JSONObject submission(JSONObject homework, String loginId) {
		JSONObject states = homework.optJSONObject("userStates");
		JSONObject state = states == null ? null : states.optJSONObject(loginId);
		return state != null && "1".equals(state.optString("hasBeenDone")) ? state : null;
	}

	/** Copies of the topics with the user's answer and score of that submission. */
	private static JSONArray answered(JSONArray topics, JSONObject done) throws JSONException {
		JSONArray copies = new JSONArray();
		for (JSONObject topic : each(topics)) {
			JSONObject copy = new JSONObject(topic.toString());
			if (done != null) {
				String id = topic.optString("topicId");
				JSONObject answers = done.optJSONObject("answers");
				JSONObject scores = done.optJSONObject("userScores");
				copy.put("userAnswer", answers == null ? "" : answers.optString(id, ""));
				copy.put("userScore", scores == null ? 0 : scores.optDouble(id, 0));
			}
			copies.put(copy);
		}
		return copies;
	}

	private JSONObject feedbackCourse(FormBody form) {
		for (JSONObject course : each(data.list("offlineFeedback"))) {
			if (course.optString("courseCode").equals(form.get("courseCode"))
					&& course.optString("semesterCode").equals(form.get("semesterCode"))) {
				return course;
			}
		}
		return null;
	}
}
