// Stand-in platform server (not the platform's code): the self tab's functions me_baseInfo,
// header_image (the avatar upload, kept and served), more_commonProblemList,
// commonProblem_detail, feedback_submit (kept in "feedback"), more_featureIntroduce and
// contack_us (an HTML text).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfFunctions extends Area {

	@Override
	protected void register() {
		on("me_baseInfo", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			JSONObject baseInfo = user.optJSONObject("baseInfo");
			return Reply.ok("查询成功", baseInfo == null ? new JSONObject() : view(baseInfo));
		});

		on("header_image", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			FormBody.Part file = form.file("mobileFile");
			if (file == null || file.bytes.length == 0) {
				return Reply.fail("请选择头像图片");
			}
			String headerUrl = data.putUpload("header-" + user.getString("loginId") + ".png", file.bytes);
			user.put("headerUrl", headerUrl);
			return Reply.ok("头像修改成功", record("headerUrl", headerUrl));
		});

		on("more_commonProblemList", form -> {
			JSONArray problems = new JSONArray();
			for (JSONObject problem : each(data.list("problems"))) {
				problems.put(view(problem, "replyList"));
			}
			return Reply.ok("查询成功", record("problemList", problems));
		});

		on("commonProblem_detail", form -> {
			JSONObject problem = data.find("problems", "problemId", form.get("problemId"));
			if (problem == null) {
				return Reply.fail("问题不存在");
			}
			JSONArray replies = problem.optJSONArray("replyList");
			return Reply.ok("查询成功", record("replyList", replies == null ? new JSONArray() : replies));
		});

		on("feedback_submit", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			String content = form.get("content");
			if (blank(content)) {
				return Reply.fail("反馈内容不能为空");
			}
			data.list("feedback").put(record("loginId", user.getString("loginId"), "content", content.trim(),
					"submitDate", now()));
			return Reply.ok("反馈已提交，谢谢！", new JSONObject());
		});

		on("more_featureIntroduce", form -> {
			return Reply.ok("查询成功", record("featureList", data.list("features")));
		});

		on("contack_us", form -> Reply.html(data.root.optString("contactUs")));
	}
}
