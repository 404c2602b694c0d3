/* Stand-in for the hybrid runtime's page host (the runtime can't be had): holds the WebView of
   the page, creates the features named in the app's registry (assets/data/features.json), calls
   their actions, hands the plug-ins' JavaScript callbacks to the page and passes activity results
   and key-ups to the listeners the plug-ins register. */
package io.dcloud.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.com.torlario.util.ReadAssetsFile;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostActivity extends Activity implements IWebview, IFrameView, IApp {
    public static final String FEATURES = "data/features.json";

    private WebView webView;
    private final Map<String, Object> features = new HashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
    }

    /** Calls a feature's action as a page does; the feature is created once, on its first call. */
    public Object exec(String feature, String action, JSONArray args) throws Exception {
        Object instance = features.get(feature);
        if (instance == null) {
            String className = new JSONObject(ReadAssetsFile.readAssetFile(this, FEATURES)).getString(feature);
            instance = Class.forName(className).getConstructor().newInstance();
            features.put(feature, instance);
        }
        return instance.getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(instance, this, args);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public WebView obtainWebview() {
        return webView;
    }

    @Override
    public IFrameView obtainFrameView() {
        return this;
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public void evalJS(final String js) {
        runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }

    @Override
    public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        listeners.add(new Object[]{listener, type});
    }

    @Override
    public void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        listeners.removeIf(entry -> entry[0] == listener && entry[1] == type);
    }

    /** Hands an event to the listeners of its type, in the order they came; true when one consumed it. */
    private boolean dispatch(ISysEventListener.SysEventType type, Object[] args) {
        boolean consumed = false;
        for (Object[] entry : new ArrayList<>(listeners)) {
            if (entry[1] == type) {
                consumed |= ((ISysEventListener) entry[0]).onExecute(type, args);
            }
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatch(ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return dispatch(ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event}) || super.onKeyUp(keyCode, event);
    }
}
