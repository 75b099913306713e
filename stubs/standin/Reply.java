// Stand-in platform server (not the platform's code): one reply, either the platform's JSON
// envelope {returnCode, returnMessage, record}, a raw JSON object or an HTML text.
package standin;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

	public static final String SUCCESS = "000000";
	public static final String FAILURE = "000001";
	public static final String ERROR = "000002";

	final String contentType;
	final byte[] body;

	private Reply(String contentType, String text) {
		this.contentType = contentType;
		this.body = text.getBytes(Charset.forName("UTF-8"));
	}

	public static Reply ok(String message, JSONObject record) {
		return envelope(SUCCESS, message, record);
	}

	public static Reply ok(JSONObject record) {
		return ok("操作成功", record);
	}

	public static Reply fail(String message) {
		return envelope(FAILURE, message, null);
	}

	public static Reply error(String message) {
		return envelope(ERROR, message, null);
	}

	/** A JSON object sent as it is (no envelope). */
	public static Reply json(JSONObject json) {
		return new Reply("application/json;charset=UTF-8", json.toString());
	}

	/** An HTML text; an empty text is an empty body. */
	public static Reply html(String html) {
		return new Reply("text/html;charset=UTF-8", html);
	}

	private static Reply envelope(String code, String message, JSONObject record) {
		JSONObject json = new JSONObject();
		try {
			json.put("returnCode", code);
			json.put("returnMessage", message);
			if (record != null) {
				json.put("record", record);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json(json);
	}
}
