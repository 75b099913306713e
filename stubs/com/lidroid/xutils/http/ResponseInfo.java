// Stand-in for xUtils' ResponseInfo: the reply handed to RequestCallBack.onSuccess; callers
// read the public result field (the body text, or the downloaded File).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
