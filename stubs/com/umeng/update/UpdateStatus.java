// Stand-in for Umeng update's status codes (com.umeng.update), written from the app's callers.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0, No = 1, NoneWifi = 2, Timeout = 3;
}
