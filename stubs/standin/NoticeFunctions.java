// Stand-in platform server (not the platform's code): notify_noticeList, notice_detail (an
// HTML text; reading marks the notice read for that user) and notify_warmPromptList.
// Notices are "notices" {noticeId, title, publishDate, content, loginIds, readBy}; warm
// prompts are "warmPrompts" {promptId, content, loginIds, executedBy}.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeFunctions extends Area {

	@Override
	protected void register() {
		on("notify_noticeList", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			String loginId = user.getString("loginId");
			JSONArray notices = new JSONArray();
			for (JSONObject notice : each(data.list("notices"))) {
				if (forUser(notice, loginId)) {
					JSONObject info = view(notice, "content", "loginIds", "readBy");
					info.put("isRead", listed(notice, "readBy", loginId) ? 1 : 0);
					notices.put(info);
				}
			}
			return Reply.ok("查询成功", record("noticeList", notices));
		});

		// The screen reads the reply as text: an unknown user or notice gets an empty body.
		on("notice_detail", form -> {
			JSONObject user = user(form);
			JSONObject notice = data.find("notices", "noticeId", form.get("noticeId"));
			if (user == null || notice == null || !forUser(notice, user.getString("loginId"))) {
				return Reply.html("");
			}
			String loginId = user.getString("loginId");
			if (!listed(notice, "readBy", loginId)) {
				if (!notice.has("readBy")) {
					notice.put("readBy", new JSONArray());
				}
				notice.getJSONArray("readBy").put(loginId);
			}
			return Reply.html("<html><head><meta charset=\"utf-8\"></head><body><h3>" + notice.optString("title")
					+ "</h3><p>" + notice.optString("publishDate") + "</p>" + notice.optString("content")
					+ "</body></html>");
		});

		on("notify_warmPromptList", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			String loginId = user.getString("loginId");
			JSONArray prompts = new JSONArray();
			for (JSONObject prompt : each(data.list("warmPrompts"))) {
				if (forUser(prompt, loginId)) {
					prompts.put(view(prompt, "loginIds", "executedBy"));
				}
			}
			return Reply.ok("查询成功", record("warmPromptList", prompts));
		});
	}
}
