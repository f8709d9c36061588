// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
