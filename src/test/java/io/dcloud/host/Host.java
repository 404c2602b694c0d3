package io.dcloud.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts the host as the launcher does, and reads what it handed to the page. */
public class Host {
    public static HostActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** The last callback the page got: {status, message, keepCallback}, or null. */
    public static JSONObject lastCallback(HostActivity host) throws Exception {
        ShadowLooper.idleMainLooper();
        String js = shadowOf(host.obtainWebview()).getLastEvaluatedJavascript();
        return js == null ? null : new JSONObject(js.substring(js.indexOf(",{") + 1, js.length() - 2));
    }
}
