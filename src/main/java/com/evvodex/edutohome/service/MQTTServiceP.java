package com.evvodex.edutohome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.util.PreferencesUtil;

/**
 * Push service (MQTT). The push logic comes in a later issue.
 */
public class MQTTServiceP extends Service {

	private static SharedPreferences mPrefs;

	/** Keeps the current user's preferences for the push client. */
	public static void initSharedPreferences(Context context) {
		mPrefs = PreferencesUtil.getDefaultSharedPreferences(Constants.Preferences.User, context);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
