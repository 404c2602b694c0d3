/*
 * Builds the JSON objects that plug-in features hand back. getSuccResult and getFailResult both go
 * through result, so each result carries the same three keys: status, message and payload. A
 * failure's payload is the empty string.
 */
package cn.com.torlario.plugins;

import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feature whose results have the shape the plug-ins send to the page: status, message and
 * payload.
 */
public class MCTStandardFeature extends StandardFeature {
    protected static final String EMPTY_STRING = "";

    protected JSONObject getSuccResult(String message, Object payload) {
        return result(true, message, payload);
    }

    protected JSONObject getFailResult(String message) {
        return result(false, message, EMPTY_STRING);
    }

    /**
     * If a put throws JSONException, the trace is printed and the object is returned holding only
     * the keys put before it.
     */
    private JSONObject result(boolean status, String message, Object payload) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("message", message);
            result.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
