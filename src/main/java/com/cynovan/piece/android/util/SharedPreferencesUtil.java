package com.cynovan.piece.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Missing keys read as "", false and 0.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "piece_preferences";

    private SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper made per call; the Context keeps the file itself cached.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }
}
