// Stand-in for xUtils' multipart InputStreamBody: a file part read from a stream, sent under
// the given file name.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamBody extends ContentBody {

	private final InputStream in;
	private final long length;
	private final String filename;

	public InputStreamBody(InputStream in, long length, String filename) {
		this.in = in;
		this.length = length;
		this.filename = filename;
	}

	@Override
	public String getFilename() {
		return filename;
	}

	@Override
	public String getMimeType() {
		return "application/octet-stream";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
	}
}
