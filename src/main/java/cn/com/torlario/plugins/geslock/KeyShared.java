/*
 * Stores and reads the MD5 hex of a gesture pattern string in the private "gesture_lock"
 * preferences under "key". resultMD5 applies the same hashing, so a pattern such as "0125" can be
 * compared with the stored value by hashing it first.
 */
package cn.com.torlario.plugins.geslock;

import android.content.Context;

import cn.com.torlario.util.crypt.MD5;

/**
 * Keeps the MD5 of the gesture pattern in the app's preferences.
 */
public class KeyShared {
    private static final String PREFERENCES = "gesture_lock";
    private static final String KEY = "key";

    public static String resultMD5(String key) {
        return MD5.md5CodeByString(key);
    }

    public static void setSharedPreferencesKey(Context context, String key) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY, resultMD5(key)).apply();
    }

    /**
     * Returns null until a key has been set.
     */
    public static String getSharedPreferencesKey(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
