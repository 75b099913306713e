// Stand-in for xUtils' HttpRequest: only its HttpMethod enum, the two methods the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
