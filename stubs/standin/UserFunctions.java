// Stand-in platform server (not the platform's code): user_login, user_deviceInfo and
// main_notify (the unread notice and pending warm-prompt counts of a user). Users are
// "users" {loginId, password, trueName, headerUrl, baseInfo}.
package standin;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFunctions extends Area {

	/** Fields every request carries; user_deviceInfo keeps the others. */
	private static final List<String> RESERVED = Arrays.asList("functionCode", "platformCode", "md5String", "date", "loginId");

	@Override
	protected void register() {
		on("user_login", form -> {
			String loginId = form.get("loginId");
			String password = form.get("password");
			if (blank(loginId) || blank(password)) {
				return Reply.fail("用户名和密码不能为空");
			}
			JSONObject user = data.user(loginId.trim());
			if (user == null || !password.equals(user.optString("password"))) {
				return Reply.fail("用户名或密码错误");
			}
			return Reply.ok("登录成功", record("loginId", user.getString("loginId"),
					"trueName", user.optString("trueName"), "headerUrl", user.optString("headerUrl")));
		});

		on("user_deviceInfo", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			JSONObject device = new JSONObject();
			for (String name : form.names()) {
				if (!RESERVED.contains(name)) {
					device.put(name, form.get(name));
				}
			}
			user.put("deviceInfo", device);
			return Reply.ok("设备信息已保存", new JSONObject());
		});

		on("main_notify", form -> {
			JSONObject user = user(form);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			return Reply.ok("查询成功", notifyCounts(user.getString("loginId")));
		});
	}

	/**
	 * {notificationNotice: {detailTitle, unReadCount}, warmPrompt: {detailTitle, unExecuteCount}};
	 * a part is left out when the user has nothing of that kind.
	 */
	private JSONObject notifyCounts(String loginId) throws JSONException {
		JSONObject record = new JSONObject();
		int unread = 0;
		String noticeTitle = null;
		for (JSONObject notice : each(data.list("notices"))) {
			if (forUser(notice, loginId)) {
				boolean read = listed(notice, "readBy", loginId);
				if (!read) {
					unread++;
				}
				if (noticeTitle == null || (!read && unread == 1)) {
					noticeTitle = notice.optString("title");
				}
			}
		}
		if (noticeTitle != null) {
			record.put("notificationNotice", record("detailTitle", noticeTitle, "unReadCount", unread));
		}
		int pending = 0;
		String promptTitle = null;
		for (JSONObject prompt : each(data.list("warmPrompts"))) {
			if (forUser(prompt, loginId)) {
				boolean executed = listed(prompt, "executedBy", loginId);
				if (!executed) {
					pending++;
				}
				if (promptTitle == null || (!executed && pending == 1)) {
					promptTitle = prompt.optString("content");
				}
			}
		}
		if (promptTitle != null) {
			record.put("warmPrompt", record("detailTitle", promptTitle, "unExecuteCount", pending));
		}
		return record;
	}
}
