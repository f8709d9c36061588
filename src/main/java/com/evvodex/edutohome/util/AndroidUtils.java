/*
 * Converts dp to pixels and reports the app version as a one-entry map.
 */
package com.evvodex.edutohome.util;

import android.content.Context;

import com.evvodex.edutohome.framwork.AppContext;

import java.util.HashMap;
import java.util.Map;

public class AndroidUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel, so 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// {"versionName": the app's versionName}
	public static Map<String, String> getCurrentVersion(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("versionName", AppContext.getVersionName(context));
		return map;
	}
}
