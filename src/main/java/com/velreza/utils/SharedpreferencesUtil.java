/*
 * Reads and writes strings in one private SharedPreferences file, chosen by name when the object
 * is built. Each setSP commits synchronously before it returns.
 */
package com.velreza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences 中的字符串
 */
public class SharedpreferencesUtil {
    private SharedPreferences settings;

    public SharedpreferencesUtil(Context context, String fileName) {
        settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setSP(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    public String getSP(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }
}
