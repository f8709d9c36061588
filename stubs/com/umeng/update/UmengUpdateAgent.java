// Stand-in for Umeng update (com.umeng.update), written from the app's callers: always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	// answered later on the main thread, like the asynchronous check (the listener may be set after the call)
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = sListener;
				if (l != null) l.onUpdateReturned(1, null); // 1: no update
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
