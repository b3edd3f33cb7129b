/*
 * Keeps one shared instance that wraps a private SharedPreferences file named by
 * BuildConfig.APP_LOG. Values are read through typed getters with defaults and written through
 * typed setValue overloads. The instance is rebuilt whenever the application context passed in
 * differs from the stored one.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrolia.jsyIM.BuildConfig;
import com.telrolia.jsyIM.application.BaseApplication;

/**
 * SharedPreferences 读写工具（单例）
 */
public class SharePreferenceUtil {
    private static SharePreferenceUtil instance;
    private final Context context;
    private final SharedPreferences sp;

    private SharePreferenceUtil(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(BuildConfig.APP_LOG, Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getInstance() {
        return getInstance(BaseApplication.getContext());
    }

    public static synchronized SharePreferenceUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity, so a new application object, such as each
        // Robolectric test creates, replaces the instance instead of reusing one bound to a stale
        // context.
        if (instance == null || instance.context != app) {
            instance = new SharePreferenceUtil(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value even before it reaches disk.
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
