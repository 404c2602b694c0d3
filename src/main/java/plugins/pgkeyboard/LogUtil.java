/*
 * Thin wrappers over android.util.Log under one fixed tag that print nothing while the private
 * isShowLog flag is false, and nothing here sets it.
 */
package plugins.pgkeyboard;

import android.util.Log;

public class LogUtil {
    private static String tag = "pg-keyboard";
    private static boolean isShowLog = false;

    public static void e(String mag) {
        if (isShowLog)
            Log.e(tag, mag);
    }

    public static void d(String mag) {
        if (isShowLog)
            Log.d(tag, mag);
    }

    public static void i(String mag) {
        if (isShowLog)
            Log.i(tag, mag);
    }

}
