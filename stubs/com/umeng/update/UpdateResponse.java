// Stand-in for Umeng update's response (com.umeng.update), written from the app's callers.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
