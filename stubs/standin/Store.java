// Stand-in platform server (not the platform's code): the data it answers from. Read from the
// seed file (system property standin.seed, default stubs/standin/seed.json from the working
// directory) and changed in memory by the requests; uploaded files are kept in memory too.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** The address under which the placeholder files and the uploads are served. */
	public static final String FILES_URL = "http://platform.example/learning/files/";

	public final JSONObject root;
	/** The folder of the placeholder files: "files" beside the seed file. */
	public final File filesDir;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int uploadCount;

	public Store() throws IOException, JSONException {
		this(new File(System.getProperty("standin.seed", "stubs/standin/seed.json")));
	}

	public Store(File seed) throws IOException, JSONException {
		root = new JSONObject(new String(Files.readAllBytes(seed.toPath()), Charset.forName("UTF-8")));
		filesDir = new File(seed.getAbsoluteFile().getParentFile(), "files");
	}

	/** The top-level list of that name, made empty when the seed has none. */
	public synchronized JSONArray list(String name) {
		JSONArray list = root.optJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			try {
				root.put(name, list);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	/** The first object of a list whose key has that value, or null. */
	public JSONObject find(String list, String key, String value) {
		return find(list(list), key, value);
	}

	public static JSONObject find(JSONArray list, String key, String value) {
		if (list == null || value == null) {
			return null;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && value.equals(item.optString(key, null))) {
				return item;
			}
		}
		return null;
	}

	/** The user with that loginId, or null. */
	public JSONObject user(String loginId) {
		return find("users", "loginId", loginId);
	}

	/** Keeps an uploaded file and gives the URL it is served at. */
	public synchronized String putUpload(String name, byte[] bytes) {
		String path = "upload/" + (++uploadCount) + "-" + name;
		uploads.put(path, bytes);
		return FILES_URL + path;
	}

	/** An uploaded file by its path under FILES_URL, or null. */
	public synchronized byte[] upload(String path) {
		return uploads.get(path);
	}
}
