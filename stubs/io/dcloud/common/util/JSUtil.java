/* Stand-in for the hybrid runtime's callback helper: builds the JavaScript that hands a result to
   the page's callback and gives it to the web view. */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        callback(webview, callbackId, String.valueOf(message), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        callback(webview, callbackId, JSONObject.quote(message), status, keepCallback);
    }

    private static void callback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.evalJS("hostBridge.callback(" + JSONObject.quote(callbackId) + ",{\"status\":" + status
                + ",\"message\":" + message + ",\"keepCallback\":" + keepCallback + "});");
    }

    /** A value as a JavaScript expression, for an action's return value. */
    public static String wrapJsVar(JSONObject value) {
        return String.valueOf(value);
    }
}
