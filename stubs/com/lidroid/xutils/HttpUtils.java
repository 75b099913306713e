// Stand-in for xUtils' HttpUtils: send(...) runs a GET or POST (with the RequestParams headers
// and multipart body) and download(...) saves a URL to a file. The work runs on a background
// Executor over HttpURLConnection (plain url.openConnection(), so the JVM's proxy settings
// apply); every callback is posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int connTimeout;

	/** connTimeout is used as both the connect and the read timeout, in milliseconds. */
	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public void send(HttpMethod method, String url, RequestCallBack<?> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, where xUtils returns an HttpHandler through which the caller can cancel the
	 * request.
	 */
	@SuppressWarnings("unchecked")
	public void send(final HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<?> callBack) {
		final RequestCallBack<Object> callback = (RequestCallBack<Object>) callBack;
		postStart(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, method, params);
					int code = conn.getResponseCode();
					if (code >= 300) {
						postFailure(callback, new HttpException(code, conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// With a null callback, a send reply gives no onLoading calls, unlike xUtils,
					// which reports progress for send replies too.
					copy(conn.getInputStream(), bytes, null, 0);
					String charset = "UTF-8";
					String type = conn.getContentType();
					if (type != null) {
						Matcher matcher = CHARSET.matcher(type);
						if (matcher.find()) {
							charset = matcher.group(1).replace("\"", "");
						}
					}
					postSuccess(callback, new ResponseInfo<Object>(bytes.toString(charset), code));
				} catch (IOException e) {
					postFailure(callback, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Saves the reply body of a GET on url to the file target (replacing it). autoResume and
	 * autoRename are accepted as the callers pass them (false); the whole file is always fetched.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		postStart(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, HttpMethod.GET, null);
					int code = conn.getResponseCode();
					if (code >= 300) {
						postFailure(callback, new HttpException(code, conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					File file = new File(target);
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, callback, conn.getContentLength());
					} finally {
						out.close();
					}
					postSuccess(callback, new ResponseInfo<File>(file, code));
				} catch (IOException e) {
					postFailure(callback, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private HttpURLConnection open(String url, HttpMethod method, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(connTimeout);
		conn.setRequestMethod(method.name());
		if (params != null) {
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			MultipartEntity entity = params.getBodyEntity();
			if (entity != null && method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", entity.getContentType());
				OutputStream out = conn.getOutputStream();
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
			}
		}
		return conn;
	}

	/** Copies in to out; with a callback, reports the progress about every 100 ms and at the end. */
	private void copy(InputStream in, OutputStream out, RequestCallBack<?> callback, long total)
			throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			long lastReport = 0;
			long reported = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				long now = System.currentTimeMillis();
				// Progress is posted about every 100 ms, where xUtils posts at the callback's
				// rate, 1000 ms by default.
				if (callback != null && now - lastReport >= 100) {
					lastReport = now;
					reported = current;
					postLoading(callback, total, current);
				}
			}
			if (callback != null && reported != current) {
				postLoading(callback, total < 0 ? current : total, current);
			}
		} finally {
			in.close();
		}
	}

	private void postStart(final RequestCallBack<?> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack<?> callback, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// isUploading is always false and a POST body reports no progress, unlike xUtils,
				// which reports upload progress with true.
				callback.onLoading(total, current, false);
			}
		});
	}

	private <T> void postSuccess(final RequestCallBack<T> callback, final ResponseInfo<T> info) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(info);
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callback, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}
}
