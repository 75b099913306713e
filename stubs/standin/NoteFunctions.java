// Stand-in platform server (not the platform's code): the course notes and the course Q&A.
// Notes are "notes" {noteId, courseId, loginId, createDate, noteTitle, noteContent, isShare} and
// questions "questions" {qId, courseId, loginId, createDate, title, content, isClose,
// favourites [{loginId, favouriteDate}], replies [{aId, loginId, createDate, content, seqId,
// answerId}]}, each list oldest first. A reply to the question (a layer) has seqId = answerId =
// qId; a reply inside a layer has seqId = the layer's aId and answerId = the reply it answers.
// Note and question lists are newest first and page by id: a blank id gives the first page,
// isMore 1 the page after the id, isMore 0 the ones before it. Reply layers are oldest first:
// a blank id gives the last page. A course has ended for a user whose "studyCourses" entry has
// courseValidType "1".
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteFunctions extends Area {

	/** Rows per page of the note, question and reply layer lists. */
	static final int PAGE_SIZE = 3;

	private static final String STAMP = "yyyy-MM-dd HH:mm:ss.SSS";

	/** Order of the favourites made here (after the seeded ones, which keep their dates' order). */
	private int favouriteCount;

	@Override
	protected void register() {
		on("my_noteList", form -> noteList(form, false));
		on("share_noteList", form -> noteList(form, true));

		on("note_add", form -> {
			JSONObject user = user(form);
			JSONObject course = data.find("courses", "courseId", form.get("courseId"));
			if (user == null || course == null) {
				return Reply.fail(user == null ? "用户不存在" : "课程不存在");
			}
			if (blank(form.get("noteTitle")) || blank(form.get("noteContent"))) {
				return Reply.fail("标题和内容不能为空");
			}
			JSONObject note = record("noteId", nextId("notes", "noteId", "N"), "courseId", course.getString("courseId"),
					"loginId", user.getString("loginId"), "createDate", now(), "noteTitle", form.get("noteTitle"),
					"noteContent", form.get("noteContent"), "isShare", 0);
			data.list("notes").put(note);
			return Reply.ok("笔记已添加", record("note", noteView(note)));
		});

		on("note_update", form -> {
			JSONObject note = data.find("notes", "noteId", form.get("noteId"));
			if (note == null) {
				return Reply.fail("笔记不存在");
			}
			if (blank(form.get("noteTitle")) || blank(form.get("noteContent"))) {
				return Reply.fail("标题和内容不能为空");
			}
			note.put("noteTitle", form.get("noteTitle"));
			note.put("noteContent", form.get("noteContent"));
			return Reply.ok("笔记已修改", record("note", noteView(note)));
		});

		on("note_delete", form -> {
			JSONObject note = data.find("notes", "noteId", form.get("noteId"));
			if (note == null) {
				return Reply.fail("笔记不存在");
			}
			remove(data.list("notes"), note);
			return Reply.ok("笔记已删除", new JSONObject());
		});

		on("note_shareUpdate", form -> {
			JSONObject note = data.find("notes", "noteId", form.get("noteId"));
			String isShare = form.get("isShare", "");
			if (note == null || !(isShare.equals("0") || isShare.equals("1"))) {
				return Reply.fail(note == null ? "笔记不存在" : "分享状态有误");
			}
			note.put("isShare", Integer.parseInt(isShare));
			return Reply.ok(isShare.equals("1") ? "笔记已分享" : "已取消分享", record("note", noteView(note)));
		});

		on("course_questionList", form -> questionList(form, false));
		on("favourite_questionList", form -> questionList(form, true));

		on("question_add", form -> {
			JSONObject user = user(form);
			JSONObject course = data.find("courses", "courseId", form.get("courseId"));
			if (user == null || course == null) {
				return Reply.fail(user == null ? "用户不存在" : "课程不存在");
			}
			if (courseEnded(course.getString("courseId"), user.getString("loginId"))) {
				return Reply.fail("课程已结束，不能添加答疑！");
			}
			if (blank(form.get("title")) || blank(form.get("content"))) {
				return Reply.fail("标题和内容不能为空");
			}
			data.list("questions").put(record("qId", nextId("questions", "qId", "Q"), "courseId",
					course.getString("courseId"), "loginId", user.getString("loginId"), "createDate", now(),
					"title", form.get("title"), "content", form.get("content"), "isClose", 0));
			// The questions newer than the one the list starts with, the new one among them.
			List<JSONObject> page = page(questions(course.getString("courseId"), null), "qId", form.get("qId"), 0, false);
			return page == null ? Reply.fail("问题不存在")
					: Reply.ok("问题已提交", record("questionList", questionViews(page, user.getString("loginId"))));
		});

		on("question_favourite", form -> {
			JSONObject user = user(form);
			JSONObject question = data.find("questions", "qId", form.get("qId"));
			String isFavourite = form.get("isFavourite", "");
			if (user == null || question == null || !(isFavourite.equals("0") || isFavourite.equals("1"))) {
				return Reply.fail(user == null ? "用户不存在" : question == null ? "问题不存在" : "收藏状态有误");
			}
			String loginId = user.getString("loginId");
			JSONObject favourite = favourite(question, loginId);
			if (isFavourite.equals("1") && favourite == null) {
				if (!question.has("favourites")) {
					question.put("favourites", new JSONArray());
				}
				question.getJSONArray("favourites").put(record("loginId", loginId, "favouriteDate", now(),
						"order", ++favouriteCount));
			} else if (isFavourite.equals("0") && favourite != null) {
				remove(question.getJSONArray("favourites"), favourite);
			}
			return Reply.ok(isFavourite.equals("1") ? "收藏成功" : "已取消收藏",
					record("question", questionView(question, loginId)));
		});

		on("question_close", form -> {
			JSONObject question = data.find("questions", "qId", form.get("qId"));
			if (question == null) {
				return Reply.fail("问题不存在");
			}
			question.put("isClose", 1);
			return Reply.ok("问题已关闭", new JSONObject());
		});

		on("question_replyList", form -> {
			JSONObject question = data.find("questions", "qId", form.get("qId"));
			if (user(form) == null || question == null) {
				return Reply.fail(question == null ? "问题不存在" : "用户不存在");
			}
			return replies(question, form, form.getInt("isMore", 0));
		});

		on("question_reply", form -> {
			JSONObject user = user(form);
			JSONObject question = data.find("questions", "qId", form.get("qId"));
			if (user == null || question == null) {
				return Reply.fail(question == null ? "问题不存在" : "用户不存在");
			}
			String qId = question.getString("qId");
			String seqId = form.get("seqId", "");
			JSONArray replies = question.optJSONArray("replies");
			JSONObject layer = Store.find(replies, "aId", seqId);
			JSONObject answered = Store.find(replies, "aId", form.get("answerId"));
			boolean toQuestion = seqId.equals(qId) && qId.equals(form.get("answerId"));
			boolean inLayer = layer != null && qId.equals(layer.optString("seqId")) && answered != null
					&& (answered == layer || seqId.equals(answered.optString("seqId")));
			if (!toQuestion && !inLayer) {
				return Reply.fail("回复对象不存在");
			}
			if (question.optInt("isClose") == 1 || courseEnded(question.optString("courseId"), user.getString("loginId"))) {
				return Reply.fail(question.optInt("isClose") == 1 ? "问题已关闭，不能回复" : "课程已结束，不能发表评论！");
			}
			if (blank(form.get("content"))) {
				return Reply.fail("回复内容不能为空");
			}
			if (replies == null) {
				question.put("replies", replies = new JSONArray());
			}
			long last = 0;
			for (JSONObject reply : each(replies)) {
				last = Math.max(last, createdAt(reply));
			}
			long at = Math.max(System.currentTimeMillis(), last + 1);
			replies.put(record("aId", nextId(replies, "aId", "R"), "loginId", user.getString("loginId"),
					"createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)),
					"createdAt", at, "content", form.get("content"), "seqId", seqId,
					"answerId", form.get("answerId")));
			return replies(question, form, 1);
		});
	}

	// notes ----------------------------------------------------------------------------------

	private Reply noteList(FormBody form, boolean shared) throws JSONException {
		JSONObject user = user(form);
		String courseId = form.get("courseId");
		if (user == null || data.find("courses", "courseId", courseId) == null) {
			return Reply.fail(user == null ? "用户不存在" : "课程不存在");
		}
		List<JSONObject> notes = new ArrayList<JSONObject>();
		for (JSONObject note : each(data.list("notes"))) {
			if (courseId.equals(note.optString("courseId")) && (shared ? note.optInt("isShare") == 1
					: user.getString("loginId").equals(note.optString("loginId")))) {
				notes.add(0, note);
			}
		}
		List<JSONObject> page = page(notes, "noteId", form.get("noteId"), form.getInt("isMore", 0), false);
		if (page == null) {
			return Reply.fail("笔记不存在");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject note : page) {
			rows.put(noteView(note));
		}
		return Reply.ok("查询成功", record("noteList", rows));
	}

	private JSONObject noteView(JSONObject note) throws JSONException {
		JSONObject view = view(note, "courseId");
		view.put("username", username(note));
		return view;
	}

	// questions ------------------------------------------------------------------------------

	private Reply questionList(FormBody form, boolean favourites) throws JSONException {
		JSONObject user = user(form);
		String courseId = form.get("courseId");
		if (user == null || data.find("courses", "courseId", courseId) == null) {
			return Reply.fail(user == null ? "用户不存在" : "课程不存在");
		}
		String loginId = user.getString("loginId");
		List<JSONObject> page = page(questions(courseId, favourites ? loginId : null), "qId", form.get("qId"),
				form.getInt("isMore", 0), false);
		return page == null ? Reply.fail("问题不存在")
				: Reply.ok("查询成功", record("questionList", questionViews(page, loginId)));
	}

	/** The course's questions newest first, or those the user keeps, last kept first. */
	private List<JSONObject> questions(String courseId, final String favouriteOf) {
		List<JSONObject> questions = new ArrayList<JSONObject>();
		for (JSONObject question : each(data.list("questions"))) {
			if (courseId.equals(question.optString("courseId"))
					&& (favouriteOf == null || favourite(question, favouriteOf) != null)) {
				questions.add(0, question);
			}
		}
		if (favouriteOf != null) {
			Collections.sort(questions, (a, b) -> {
				JSONObject fa = favourite(a, favouriteOf);
				JSONObject fb = favourite(b, favouriteOf);
				int byDate = fb.optString("favouriteDate").compareTo(fa.optString("favouriteDate"));
				return byDate != 0 ? byDate : fb.optInt("order") - fa.optInt("order");
			});
		}
		return questions;
	}

	private JSONArray questionViews(List<JSONObject> questions, String loginId) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject question : questions) {
			rows.put(questionView(question, loginId));
		}
		return rows;
	}

	/** A question as the given user sees it. */
	private JSONObject questionView(JSONObject question, String loginId) throws JSONException {
		JSONObject view = view(question, "courseId", "favourites", "replies");
		view.put("username", username(question));
		view.put("headerUrl", headerUrl(question));
		view.put("replyCount", question.has("replies") ? question.getJSONArray("replies").length() : 0);
		JSONObject favourite = favourite(question, loginId);
		view.put("isFavourite", favourite != null ? 1 : 0);
		if (favourite != null) {
			view.put("favouriteDate", favourite.getString("favouriteDate"));
		}
		view.put("isClose", question.optInt("isClose"));
		view.put("isCourseEnd", courseEnded(question.optString("courseId"), loginId) ? 1 : 0);
		return view;
	}

	private static JSONObject favourite(JSONObject question, String loginId) {
		return Store.find(question.optJSONArray("favourites"), "loginId", loginId);
	}

	private boolean courseEnded(String courseId, String loginId) {
		for (JSONObject study : each(data.list("studyCourses"))) {
			if (courseId.equals(study.optString("courseId")) && loginId.equals(study.optString("loginId"))) {
				return "1".equals(study.optString("courseValidType"));
			}
		}
		return false;
	}

	// replies --------------------------------------------------------------------------------

	/**
	 * {lastReplyDate, replyCount, loadLayerList, refreshLayerReplyList}: the layers on the isMore
	 * side of lastReplyLayerId, each with its replies, and the replies inside layers made after
	 * lastReplyDate (all of them when it is blank). lastReplyDate is the time of the newest reply.
	 */
	private Reply replies(JSONObject question, FormBody form, int isMore) throws JSONException {
		String qId = question.getString("qId");
		List<JSONObject> all = each(question.optJSONArray("replies"));
		List<JSONObject> layers = new ArrayList<JSONObject>();
		for (JSONObject reply : all) {
			if (qId.equals(reply.optString("seqId"))) {
				layers.add(reply);
			}
		}
		List<JSONObject> page = page(layers, "aId", form.get("lastReplyLayerId"), isMore, true);
		if (page == null) {
			return Reply.fail("回复不存在");
		}
		long since = -1;
		if (!blank(form.get("lastReplyDate"))) {
			try {
				since = new SimpleDateFormat(STAMP).parse(form.get("lastReplyDate")).getTime();
			} catch (ParseException e) {
				return Reply.fail("时间格式有误");
			}
		}
		JSONObject record = new JSONObject();
		JSONArray loadLayers = new JSONArray();
		for (JSONObject layer : page) {
			JSONObject row = replyView(layer, qId);
			JSONArray inner = new JSONArray();
			for (JSONObject reply : all) {
				if (layer.getString("aId").equals(reply.optString("seqId"))) {
					inner.put(replyView(reply, qId));
				}
			}
			row.put("replyLayerList", inner);
			loadLayers.put(row);
		}
		JSONArray refresh = new JSONArray();
		long last = -1;
		for (JSONObject reply : all) {
			last = Math.max(last, createdAt(reply));
			if (!qId.equals(reply.optString("seqId")) && createdAt(reply) > since) {
				refresh.put(replyView(reply, qId));
			}
		}
		if (last >= 0) {
			record.put("lastReplyDate", new SimpleDateFormat(STAMP).format(new Date(last)));
		}
		record.put("replyCount", all.size());
		record.put("loadLayerList", loadLayers);
		record.put("refreshLayerReplyList", refresh);
		return Reply.ok("查询成功", record);
	}

	private JSONObject replyView(JSONObject reply, String qId) throws JSONException {
		JSONObject view = view(reply, "createdAt");
		view.put("qId", qId);
		view.put("username", username(reply));
		view.put("headerUrl", headerUrl(reply));
		return view;
	}

	/** When a reply was made, in milliseconds (seeded replies: their createDate). */
	private static long createdAt(JSONObject reply) {
		if (reply.has("createdAt")) {
			return reply.optLong("createdAt");
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reply.optString("createDate")).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// helpers --------------------------------------------------------------------------------

	/**
	 * The page of rows (in list order) by the row whose key is cursor: up to PAGE_SIZE rows after
	 * it (isMore 1) or before it (isMore 0); a blank cursor gives the first rows, or the last
	 * ones when fromEnd. Null when no row has that key.
	 */
	private static List<JSONObject> page(List<JSONObject> rows, String key, String cursor, int isMore, boolean fromEnd) {
		int n = rows.size();
		if (blank(cursor)) {
			return fromEnd ? rows.subList(Math.max(0, n - PAGE_SIZE), n) : rows.subList(0, Math.min(PAGE_SIZE, n));
		}
		for (int at = 0; at < n; at++) {
			if (cursor.equals(rows.get(at).optString(key))) {
				return isMore == 1 ? rows.subList(at + 1, Math.min(n, at + 1 + PAGE_SIZE))
						: rows.subList(Math.max(0, at - PAGE_SIZE), at);
			}
		}
		return null;
	}

	private String username(JSONObject item) {
		JSONObject user = data.user(item.optString("loginId"));
		return user == null ? item.optString("loginId") : user.optString("trueName");
	}

	private String headerUrl(JSONObject item) {
		JSONObject user = data.user(item.optString("loginId"));
		return user == null ? "" : user.optString("headerUrl");
	}

	private String nextId(String list, String key, String prefix) {
		return nextId(data.list(list), key, prefix);
	}

	/** The prefix and one more than the highest number of the ids in the list, e.g. N008. */
	private static String nextId(JSONArray list, String key, String prefix) {
		int max = 0;
		for (JSONObject item : each(list)) {
			try {
				max = Math.max(max, Integer.parseInt(item.optString(key).replaceAll("\\D", "")));
			} catch (NumberFormatException e) {
				// an id without digits counts as 0
			}
		}
		return String.format("%s%03d", prefix, max + 1);
	}

	private static void remove(JSONArray list, JSONObject item) {
		for (int i = list.length() - 1; i >= 0; i--) {
			if (list.opt(i) == item) {
				list.remove(i);
			}
		}
	}
}
