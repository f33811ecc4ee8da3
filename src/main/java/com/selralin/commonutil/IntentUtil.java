/*
 * Null-tolerant readers for Intent extras. Each checks the intent for null and the key with
 * hasExtra before calling the matching getter, otherwise returning a fallback. Scalars fall back to
 * the caller's defaultValue (0, false or "" when none is given), and list and array readers to an
 * empty collection. Serializable and Parcelable readers fall back to null.
 */
package com.selralin.commonutil;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentUtil {
    public static int getIntentIntByKey(Intent intent, String key) {
        return getIntentIntByKey(intent, key, 0);
    }

    public static int getIntentIntByKey(Intent intent, String key, int defaultValue) {
        // A null intent or absent key yields defaultValue, as does a stored value of another type.
        if (intent == null) {
            return defaultValue;
        }
        if (intent.hasExtra(key)) {
            return intent.getIntExtra(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static long getIntentLongByKey(Intent intent, String key) {
        return getIntentLongByKey(intent, key, 0);
    }

    /**
     * defaultValue is an int, widened to long; absent keys give it too.
     */
    public static long getIntentLongByKey(Intent intent, String key, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        if (intent.hasExtra(key)) {
            return intent.getLongExtra(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static boolean getIntentBooleanByKey(Intent intent, String key) {
        return getIntentBooleanByKey(intent, key, false);
    }

    /**
     * A null intent or missing key returns defaultValue.
     */
    public static boolean getIntentBooleanByKey(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        if (intent.hasExtra(key)) {
            return intent.getBooleanExtra(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getIntentStringByKey(Intent intent, String key) {
        if (intent == null) {
            return "";
        }
        if (intent.hasExtra(key)) {
            // getStringExtra can still return null when the key holds null or a non-String value.
            return intent.getStringExtra(key);
        } else {
            return "";
        }
    }

    public static double getIntentDoubleByKey(Intent intent, String key) {
        if (intent == null) {
            return 0.0;
        }
        // A present key holding a non-double value falls back to 0.0.
        if (intent.hasExtra(key)) {
            return intent.getDoubleExtra(key, 0.0);
        } else {
            return 0.0;
        }
    }

    public static Serializable getIntentObjectByKey(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        if (intent.hasExtra(key)) {
            return intent.getSerializableExtra(key);
        } else {
            return null;
        }
    }

    public static ArrayList<String> getIntentStringArrayList(Intent intent, String key) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (intent == null) {
            return arrayList;
        }

        if (intent.hasExtra(key)) {
            // A present key returns the intent's own list, which can be null if the value is not a
            // string list. Only the absent cases get the fresh empty list.
            return intent.getStringArrayListExtra(key);
        } else {
            return arrayList;
        }
    }

    public static ArrayList<Integer> getIntentIntegerArrayList(Intent intent, String key) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        if (intent == null) {
            return arrayList;
        }

        if (intent.hasExtra(key)) {
            return intent.getIntegerArrayListExtra(key);
        } else {
            return arrayList;
        }
    }

    public static boolean[] getIntentBooleanArrays(Intent intent, String key) {
        // Starts with a zero-length array so an absent extra gives an empty result, though
        // getBooleanArrayExtra itself may return null.
        boolean[] result = new boolean[]{};
        if (intent != null && intent.hasExtra(key)) {
            result = intent.getBooleanArrayExtra(key);
        }
        return result;
    }

    public static Object getParcelableExtra(Intent data, String key) {
        if (data == null) {
            return null;
        }
        if (data.hasExtra(key)) {
            // Declared as Object, so callers cast to their Parcelable type.
            return data.getParcelableExtra(key);
        }
        return null;
    }


    /**
     * T is inferred at the call site and not checked against the stored elements here.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent data, String key) {
        if (data == null) {
            return null;
        }
        if (data.hasExtra(key)) {
            return data.getParcelableArrayListExtra(key);
        }
        return null;
    }
}
