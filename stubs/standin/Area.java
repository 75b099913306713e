// Stand-in platform server (not the platform's code): base of the per-area function classes.
// Each area registers its function codes in register() with on(code, function); a new area
// is one more entry in PlatformServer.AREAS.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Area {

	/** Answers one function code. Runs with the Store locked, one request at a time. */
	public interface Function {
		Reply answer(FormBody form) throws Exception;
	}

	protected Store data;
	private Map<String, Function> functions;

	final void install(Store data, Map<String, Function> functions) {
		this.data = data;
		this.functions = functions;
		register();
	}

	protected abstract void register();

	protected void on(String functionCode, Function function) {
		functions.put(functionCode, function);
	}

	// helpers ---------------------------------------------------------------------------

	/** The user named by the request's loginId field, or null. */
	protected JSONObject user(FormBody form) {
		return data.user(form.get("loginId"));
	}

	protected static boolean blank(String text) {
		return text == null || text.trim().length() == 0;
	}

	protected static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The objects of a list (null gives none). */
	protected static List<JSONObject> each(JSONArray list) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** A copy of an object without the keys that are only the server's own. */
	protected static JSONObject view(JSONObject item, String... hidden) throws JSONException {
		JSONObject copy = new JSONObject(item.toString());
		for (String key : hidden) {
			copy.remove(key);
		}
		return copy;
	}

	/** Whether a string list of an object (e.g. "loginIds", "readBy") holds the value. */
	protected static boolean listed(JSONObject item, String key, String value) {
		JSONArray list = item.optJSONArray(key);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Whether an item is meant for that user: it names no "loginIds", or names the user. */
	protected static boolean forUser(JSONObject item, String loginId) {
		return !item.has("loginIds") || listed(item, "loginIds", loginId);
	}

	/** The sections of a course ("itemList" of each chapter of its "chapterList"), in order. */
	protected static List<JSONObject> courseItems(JSONObject course) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject chapter : each(course.optJSONArray("chapterList"))) {
			items.addAll(each(chapter.optJSONArray("itemList")));
		}
		return items;
	}

	protected static JSONObject record(Object... keysAndValues) throws JSONException {
		JSONObject record = new JSONObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			record.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return record;
	}

	protected static JSONArray array(List<JSONObject> items) {
		JSONArray array = new JSONArray();
		for (JSONObject item : items) {
			array.put(item);
		}
		return array;
	}
}
