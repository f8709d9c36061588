/*
 * Gives the app typed access to Android SharedPreferences split across several private files, one
 * per Preferences constant. Every read, write and listener call first resolves its file through
 * getDefaultSharedPreferences, so the constant passed decides where a key lives, and the same key
 * in two files holds two separate values. Writes use commit, which stores to disk on the calling
 * thread and returns whether it succeeded. clearLoginUserInfo empties the login-related files
 * together and leaves the others intact.
 */
package com.evvodex.edutohome.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.evvodex.edutohome.constants.Constants.Preferences;

/**
 * sharepreference操作类<br>
 * 按 Preferences 区分不同的 SharedPreferences 文件：
 * Common、User、Parent、Teacher、ChatRecord、PushContent、PushTime
 */
public class PreferencesUtil {
    /**
     * 存储数据通过SHAREDPREFERENCES
     */
    public static SharedPreferences getDefaultSharedPreferences(Preferences preferences, Context context) {
        // Each listed constant maps to one fixed file name; renaming a file here leaves data saved
        // under the old name unreachable.
        String preference = null;
        switch (preferences) {
            case Common:
                preference = "s_edutohome_common_preferences";
                break;
            case User:
                preference = "s_edutohome_user_preferences";
                break;
            case Parent:
                preference = "s_edutohome_parent_preferences";
                break;
            case Teacher:
                preference = "s_edutohome_teacher_preferences";
                break;
            case ChatRecord:
                preference = "s_edutohome_chatrecord_preferences";
                break;
            case PushContent:
                preference = "s_edutohome_push_content_preferences";
                break;
            case PushTime:
                preference = "s_edutohome_push_time_preferences";
                break;
            default:
                // Reached by any constant without a case above, so a new Preferences value needs a
                // file name here before use; a null argument fails earlier with
                // NullPointerException from the switch itself.
                throw new IllegalArgumentException("parameter not legal:" + preferences);
        }

        // Context hands back one shared instance per file name within the process, so every method
        // here reads, writes and notifies listeners on the same data.
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE);
    }

    /**
     * 存储INT数据
     */
    public static boolean putInt(Preferences preferences, Context context, String key, int value) {
        // commit blocks until the write reaches storage and returns false if it fails; the other
        // put methods behave the same way.
        return getDefaultSharedPreferences(preferences, context).edit().putInt(key, value).commit();
    }

    /**
     * 存储FLOAT数据
     */
    public static boolean putFloat(Preferences preferences, Context context, String key, float value) {
        return getDefaultSharedPreferences(preferences, context).edit().putFloat(key, value).commit();
    }

    /**
     * 存储String数据
     */
    public static boolean putString(Preferences preferences, Context context, String key, String value) {
        return getDefaultSharedPreferences(preferences, context).edit().putString(key, value).commit();
    }

    /**
     * 存储LONG数据
     */
    public static boolean putLong(Preferences preferences, Context context, String key, long value) {
        return getDefaultSharedPreferences(preferences, context).edit().putLong(key, value).commit();
    }

    /**
     * 存储boolean数据
     */
    public static boolean putBoolean(Preferences preferences, Context context, String key, boolean value) {
        return getDefaultSharedPreferences(preferences, context).edit().putBoolean(key, value).commit();
    }

    /**
     * 获取int数据
     */
    public static int getInt(Preferences preferences, Context context, String key, int defValue) {
        return getDefaultSharedPreferences(preferences, context).getInt(key, defValue);
    }

    /**
     * 获取long数据
     */
    public static long getLong(Preferences preferences, Context context, String key, int defValue) {
        // The int default widens to long, so callers cannot pass a default beyond the int range.
        return getDefaultSharedPreferences(preferences, context).getLong(key, defValue);
    }

    /**
     * 获取String数据
     */
    public static String getString(Preferences preferences, Context context, String key, String defValue) {
        return getDefaultSharedPreferences(preferences, context).getString(key, defValue);
    }

    /**
     * 获取float数据
     */
    public static float getFloat(Preferences preferences, Context context, String key, float defValue) {
        return getDefaultSharedPreferences(preferences, context).getFloat(key, defValue);
    }

    /**
     * 获取boolean数据
     */
    public static boolean getBoolean(Preferences preferences, Context context, String key, boolean defValue) {
        return getDefaultSharedPreferences(preferences, context).getBoolean(key, defValue);
    }

    /**
     * 注册SharedPreferences变化监听接口
     * 
     * @param preferences SharedPreferences类型
     * @param context Context
     * @param listener OnSharedPreferenceChangeListener
     */
    public static void registerOnPreferenceChangeListener(Preferences preferences, Context context,
            OnSharedPreferenceChangeListener listener) {
        // SharedPreferences keeps listeners by weak reference, so the caller must hold its own
        // reference or the listener may be collected and stop firing.
        getDefaultSharedPreferences(preferences, context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 解除SharedPreferences变化监听接口
     * 
     * @param preferences SharedPreferences类型
     * @param context Context
     * @param listener OnSharedPreferenceChangeListener
     */
    public static void removeOnPreferenceChangeListener(Preferences preferences, Context context,
            OnSharedPreferenceChangeListener listener) {
        // Needs the same listener object and Preferences constant used at registration, since each
        // file keeps its own listener set.
        getDefaultSharedPreferences(preferences, context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 清除用户信息
     * 
     */
    public static void clearLoginUserInfo(Context context) {
        // Common, ChatRecord, PushContent and PushTime stay untouched; each clear is committed on
        // its own and the results are ignored.
        getDefaultSharedPreferences(Preferences.User, context).edit().clear().commit();
        getDefaultSharedPreferences(Preferences.Teacher, context).edit().clear().commit();
        getDefaultSharedPreferences(Preferences.Parent, context).edit().clear().commit();
    }

}
