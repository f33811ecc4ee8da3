/*
 * Readers for Intent extras that check hasExtra first. When the key is absent they return a fixed
 * fallback: 0, false, "", null, an empty list or an empty array, depending on the type. Every
 * reader except the boolean-array one does the same when the intent is null.
 */
package com.selralin.selfexam.util;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Intent参数获取值工具类
 */
public class IntentUtil {

    public static int getIntentIntByKey(Intent intent, String key) {
        return getIntentIntByKey(intent, key, 0);
    }

    /**
     * def only matters when the key exists but holds no int, since Intent returns the default on a
     * type mismatch; an absent key or a null intent yields 0, not def.
     */
    public static int getIntentIntByKey(Intent intent, String key, int def) {
        int value = 0;
        if (null != intent && intent.hasExtra(key)) {
            value = intent.getIntExtra(key, def);
        }
        return value;
    }

    public static long getIntentLongByKey(Intent intent, String key) {
        return getIntentLongByKey(intent, key, 0);
    }

    /**
     * The same rule as the int reader applies: def is widened to long and matters only for a
     * present key holding another type.
     */
    public static long getIntentLongByKey(Intent intent, String key, int def) {
        long value = 0;
        if (null != intent && intent.hasExtra(key)) {
            value = intent.getLongExtra(key, def);
        }
        return value;
    }

    public static boolean getIntentBooleanByKey(Intent intent, String key) {
        return getIntentBooleanByKey(intent, key, false);
    }

    /**
     * An absent key returns false whatever def is.
     */
    public static boolean getIntentBooleanByKey(Intent intent, String key, boolean def) {
        if (null != intent && intent.hasExtra(key)) {
            return intent.getBooleanExtra(key, def);
        }
        return false;
    }

    public static String getIntentStringByKey(Intent intent, String key) {
        if (null != intent && intent.hasExtra(key)) {
            // A key present with a non-String value makes getStringExtra return null, so callers
            // can still receive null here.
            return intent.getStringExtra(key);
        }
        return "";
    }

    public static double getIntentDoubleByKey(Intent intent, String key) {
        if (null != intent && intent.hasExtra(key)) {
            return intent.getDoubleExtra(key, 0);
        }
        return 0D;
    }

    public static Serializable getIntentObjectByKey(Intent intent, String key) {
        if (null != intent && intent.hasExtra(key)) {
            return intent.getSerializableExtra(key);
        }
        return null;
    }

    public static ArrayList<String> getIntentStringArrayList(Intent intent, String key) {
        ArrayList<String> valueList = new ArrayList<>();
        if (null != intent && intent.hasExtra(key)) {
            // When the key is present, the list comes straight from the intent and is null if the
            // value has another type; the empty default covers only an absent key or a null
            // intent.
            valueList = intent.getStringArrayListExtra(key);
        }
        return valueList;
    }

    public static ArrayList<Integer> getIntentIntegerArrayList(Intent intent, String key) {
        ArrayList<Integer> valueList = new ArrayList<>();
        if (null != intent && intent.hasExtra(key)) {
            valueList = intent.getIntegerArrayListExtra(key);
        }
        return valueList;
    }

    public static boolean[] getIntentBooleanArrays(Intent intent, String key) {
        // Unlike the other readers this one has no null check, so intent must be non-null.
        if (intent.hasExtra(key)) {
            return intent.getBooleanArrayExtra(key);
        }
        return new boolean[]{};
    }

    public static Object getParcelableExtra(Intent intent, String key) {

        if (null == intent) {
            return null;
        }
        if (intent.hasExtra(key)) {
            return intent.getParcelableExtra(key);
        }
        return null;
    }

    /**
     * T is inferred at the call site. A null intent or an absent key returns null, not an empty
     * list.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String key) {
        if (null == intent) {
            return null;
        }
        if (intent.hasExtra(key)) {
            return intent.getParcelableArrayListExtra(key);
        }
        return null;
    }
}
