/*
 * Process-wide singleton over the private "setting" preferences file. The constructor reads the
 * static context field, so that field must be assigned before the first getFineSharedPreferences
 * call. The instance is created lazily once and reused after that. setSP writes a string and
 * commits it synchronously, and getSP reads a string with a fallback that defaults to the empty
 * string.
 */
package com.velreza.libs.fine;

import android.content.Context;
import android.content.SharedPreferences;

public class FineSharedPreferences {
    private static FineSharedPreferences fineSharedPreferences;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    public static Context context;

    public FineSharedPreferences() {
        if (settings == null) {
            settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = settings.edit();
        }
    }

    public static FineSharedPreferences getFineSharedPreferences(Context context) {
        if (fineSharedPreferences == null) {
            fineSharedPreferences = new FineSharedPreferences();
        }
        return fineSharedPreferences;
    }

    public static FineSharedPreferences getFineSharedPreferences() {
        return getFineSharedPreferences(null);
    }

    /**
     * A null value is ignored, so any existing entry keeps its old value.
     */
    public void setSP(String key, String value) {
        if (value != null) {
            editor.putString(key, value);
            editor.commit();
        }

    }

    public String getSP(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public String getSP(String key) {
        return getSP(key, "");
    }

}
