// Stand-in platform server (not the platform's code): the fields and files of one request,
// read from the query string and from a multipart/form-data or urlencoded body.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormBody {

	/** A file part: the file name the client gave and its bytes. */
	public static class Part {
		public final String filename;
		public final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Pattern PARAM = Pattern.compile("(\\w+)=(\"([^\"]*)\"|[^;\\s]+)");

	private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<Part>> files = new LinkedHashMap<String, List<Part>>();

	public static FormBody parse(String contentType, byte[] body, String query) {
		FormBody form = new FormBody();
		if (query != null) {
			form.parseUrlEncoded(query);
		}
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			String boundary = param(contentType, "boundary");
			if (boundary != null) {
				form.parseMultipart(body, boundary);
			}
		} else if (body.length > 0) {
			form.parseUrlEncoded(new String(body, UTF_8));
		}
		return form;
	}

	/** The first value of a field, or null when it was not sent. */
	public String get(String name) {
		List<String> values = fields.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** The first value of a field, or def when it was not sent. */
	public String get(String name, String def) {
		String value = get(name);
		return value == null ? def : value;
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public List<String> getAll(String name) {
		List<String> values = fields.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	/** The names of the text fields in the order they came. */
	public List<String> names() {
		return new ArrayList<String>(fields.keySet());
	}

	/** The first file part of that name, or null. */
	public Part file(String name) {
		List<Part> parts = files.get(name);
		return parts == null || parts.isEmpty() ? null : parts.get(0);
	}

	public List<Part> files(String name) {
		List<Part> parts = files.get(name);
		return parts == null ? Collections.<Part>emptyList() : parts;
	}

	private void add(String name, String value) {
		List<String> values = fields.get(name);
		if (values == null) {
			fields.put(name, values = new ArrayList<String>());
		}
		values.add(value);
	}

	private void parseUrlEncoded(String text) {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// a broken pair is left out
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF_8);
			int next = indexOf(body, delimiter, headEnd + 4);
			if (next < 0) {
				break;
			}
			int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the next delimiter
			byte[] content = new byte[end - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			addPart(head, content);
			pos = next;
		}
	}

	private void addPart(String head, byte[] content) {
		String name = null;
		String filename = null;
		Charset charset = UTF_8;
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = param(line, "name");
				filename = param(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				String cs = param(line, "charset");
				if (cs != null && Charset.isSupported(cs)) {
					charset = Charset.forName(cs);
				}
			}
		}
		if (name == null) {
			return;
		}
		if (filename != null) {
			List<Part> parts = files.get(name);
			if (parts == null) {
				files.put(name, parts = new ArrayList<Part>());
			}
			parts.add(new Part(filename, content));
		} else {
			add(name, new String(content, charset));
		}
	}

	private static String param(String header, String key) {
		Matcher m = PARAM.matcher(header);
		while (m.find()) {
			if (m.group(1).equalsIgnoreCase(key)) {
				return m.group(3) != null ? m.group(3) : m.group(2);
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
