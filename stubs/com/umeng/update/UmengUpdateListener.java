// Stand-in for Umeng update's listener (com.umeng.update), written from the app's callers.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
