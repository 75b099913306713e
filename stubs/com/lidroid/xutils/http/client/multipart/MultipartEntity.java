// Stand-in for xUtils' MultipartEntity: named parts written out as one multipart/form-data
// body (RFC 7578) with a random boundary.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public void addPart(String name, ContentBody contentBody) {
		names.add(name);
		bodies.add(contentBody);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < bodies.size(); i++) {
			ContentBody body = bodies.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (body.getFilename() != null) {
				head.append("; filename=\"").append(body.getFilename()).append('"');
			}
			head.append("\r\n");
			head.append("Content-Type: ").append(body.getMimeType()).append("\r\n\r\n");
			out.write(head.toString().getBytes(UTF_8));
			body.writeTo(out);
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
	}
}
