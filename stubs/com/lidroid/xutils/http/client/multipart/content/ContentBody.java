// Stand-in for xUtils' multipart ContentBody: one part of a multipart/form-data body, with its
// file name (null for a plain field), its content type and its bytes.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ContentBody {

	public abstract String getFilename();

	public abstract String getMimeType();

	public abstract void writeTo(OutputStream out) throws IOException;
}
