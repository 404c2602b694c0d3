package io.dcloud.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Starts the host as the launcher does, and plays Android's part around it. */
public class Host {
    /** The host activity, with the permissions a user would grant. */
    public static HostActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** Calls a feature's action as a page does; the last callback the page got. */
    public static JSONObject call(HostActivity host, String feature, String action, Object... args) throws Exception {
        host.exec(feature, action, new JSONArray(args));
        return lastCallback(host);
    }

    /** The last callback the page got: {status, message, keepCallback}, or null. */
    public static JSONObject lastCallback(HostActivity host) throws Exception {
        String js = shadowOf(host.obtainWebview()).getLastEvaluatedJavascript();
        return js == null ? null : new JSONObject(js.substring(js.indexOf(",{") + 1, js.length() - 2));
    }

    /** Runs the activity the host started for a result, if any, and hands its result back; its class or null. */
    @SuppressWarnings("unchecked")
    public static String runStartedForResult(HostActivity host) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        String name = started.intent.getComponent().getClassName();
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), started.intent).setup().get();
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return name;
    }
}
