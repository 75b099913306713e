// Stand-in for xUtils' multipart StringBody: a text field encoded in the given charset.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends ContentBody {

	private final byte[] content;
	private final Charset charset;

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		this.charset = charset != null ? charset : Charset.forName("US-ASCII");
		this.content = text.getBytes(this.charset.name());
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getMimeType() {
		return "text/plain; charset=" + charset.name();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}
}
