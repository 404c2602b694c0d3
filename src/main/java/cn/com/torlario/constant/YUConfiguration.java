/*
 * Reads the web app's yuconfig.json from the assets folder apps/<webappId>/www and keeps chosen
 * values in a process-wide string map. Callers read that map with getProperty and extend it with
 * setProperty. getInstance builds the single instance on its first call, and that construction
 * runs parseJson; later calls return the same instance and ignore their arguments.
 */
package cn.com.torlario.constant;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YUConfiguration {
    private static YUConfiguration instance = null;
    private static Map<String, Object> _PROPERTIES = new HashMap<>();

    /**
     * Any failure while loading shows a short toast and ends the process with System.exit(0), so
     * getInstance never hands back an instance whose map was left half filled.
     */
    private YUConfiguration(Context context, String webappId) {
        try {
            parseJson(context, webappId);
        } catch (Exception e) {
            Log.e("YUConfiguration", e.getLocalizedMessage());
            Toast.makeText(context, "系统文件不完整", Toast.LENGTH_SHORT).show();
            System.exit(0);
        }
    }

    /**
     * Not synchronized. The context and webappId only matter on the first call, where they choose
     * which asset file is parsed.
     */
    public static YUConfiguration getInstance(Context context, String webappId) {
        if (instance == null) {
            instance = new YUConfiguration(context, webappId);
        }
        return instance;
    }

    /**
     * Returns null for unknown keys. The cast to String holds because both writers store only
     * strings.
     */
    public String getProperty(String property) {
        return _PROPERTIES.containsKey(property) ? (String) _PROPERTIES.get(property) : null;
    }

    public void setProperty(String propname, String propValue) {
        _PROPERTIES.put(propname, propValue);
    }

    /**
     * Each section and key is read with getJSONObject or getString, which throw JSONException when
     * the name is absent. The file must therefore contain integrity, version-upd, push and
     * keyboard with all seven keys.
     */
    private void parseJson(Context context, String webappId) throws IOException, JSONException {
        InputStream is = context.getResources().getAssets().open("apps/" + webappId + "/www/yuconfig.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        while (true) {
            int n = is.read(b);
            if (n != -1) {
                out.write(b, 0, n);
            } else {
                is.close();
                JSONObject jsonObject = new JSONObject(out.toString());
                JSONObject integrity = jsonObject.getJSONObject("integrity");
                JSONObject version_upd = jsonObject.getJSONObject("version-upd");
                JSONObject push = jsonObject.getJSONObject("push");
                JSONObject keyboard = jsonObject.getJSONObject("keyboard");
                String serverPath = integrity.getString("server-path");
                String inUse = integrity.getString("in-use");
                String miniType = integrity.getString("mini-type");
                String editionPath = version_upd.getString("edition-url");
                String editionIncrPath = version_upd.getString("editionincr-url");
                String usePush = push.getString("usepush");
                String keyboardLicense = keyboard.getString("keyboard-license");
                _PROPERTIES.put("integrity#server-path", serverPath);
                _PROPERTIES.put("integrity#in-use", inUse);
                _PROPERTIES.put("integrity#mini-type", miniType);
                _PROPERTIES.put("version-upd#edition-url", editionPath);
                _PROPERTIES.put("version-upd#editionincr-url", editionIncrPath);
                // The push.usepush value is stored under the key "usepath", so readers must ask
                // for that key.
                _PROPERTIES.put("usepath", usePush);
                _PROPERTIES.put("YUAppConstants.keyboardLicense", keyboardLicense);
                return;
            }
        }
    }
}
