package cn.com.torlario.plugins;

import android.content.Context;

/**
 * Looks up the app's resources by type and name, for code that can't use R directly.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
