/*
 * Stores and reads typed key-value pairs in one private SharedPreferences file, "share_pre_data".
 * Every method goes through getInstance, which creates the handle on the first call with a
 * non-null context and caches it in a static field. Later calls reuse that handle whichever
 * context they pass. Saves use commit, so each write finishes before the method returns.
 */
package com.selralin.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.selralin.commonutil.log.LogUtil;

public class SharePreUtil {
	/** SharePreference 名称 */
	private static final String SHARE_PRE_NAME = "share_pre_data";
	/**
	 * Synchronized so concurrent first calls create the handle once. A null context only logs an
	 * error; until a handle exists, the method returns null.
	 */
	private static synchronized SharedPreferences getInstance(Context context) {
		if (context == null) {
			LogUtil.e("jife", "====SharedPreferences==getInstance==context is null==");
		}

		if (preferences == null && context != null) {
			preferences = context.getSharedPreferences(SHARE_PRE_NAME,
					Context.MODE_PRIVATE);
        }
		return preferences;
	}

    /**
     * Cache filled by getInstance; stays null until a non-null context arrives.
     */
    static SharedPreferences preferences;

	/**
	 * 描述：存储String类型数据到SharePreference
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveStringDataToSharePreference(Context context,
			String key, String value) {
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putString(key, value);
		// commit writes on the calling thread, and its boolean result is discarded.
		editor.commit();
	}

	/**
	 * 描述：存储long类型数据到SharePreference
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveLongDataToSharePreference(Context context,
			String key, long value) {
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 描述：存储boolean类型数据到SharePreference
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveBooleanDataToSharePreference(Context context,
			String key, boolean value) {
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 描述：存储int类型数据到SharePreference
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveIntDataToSharePreference(Context context,
			String key, int value) {
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}
    public static String getStringDataByKey(Context context, String key) {
        // Absent keys read back as "".
        return getInstance(context).getString(key, "");
    }


    public static String getStringDataByKey(Context context, String key, String defValue) {
        return getInstance(context).getString(key, defValue);
    }

    public static int getIntDataByKey(Context context, String key, int defValue) {
        return getInstance(context).getInt(key, defValue);
    }
    public static boolean getBooleanDataByKey(Context context, String key, boolean defValue) {
        return getInstance(context).getBoolean(key, defValue);
    }

    public static long getLongDataByKey(Context context, String key, long defValue) {
        return getInstance(context).getLong(key, defValue);
    }

    /**
     * 清空所有保存的数据
     * 
     * @param context
     */
	public static void clearAll(Context context) {
		// Removes every key in this file, including ones not written through these helpers.
		getInstance(context).edit().clear().commit();
	}
}
