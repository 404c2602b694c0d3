/*
 * Encrypts and decrypts a text string with 3DES for calls from the JavaScript bridge, always with
 * the same static KEY, so output of encrypt or encryptSync decrypts with decrypt or decryptSync.
 * The async pair take a callback id at index 0 and the text at index 1 and answer through
 * JSUtil.execCallback. The sync pair take the text at index 0 and return the wrapped result. An
 * exception from ThreeDES becomes a fail result instead of propagating.
 */
package cn.com.torlario.plugins.cryption.des3;

import android.util.Log;

import cn.com.torlario.plugins.MCTStandardFeature;
import cn.com.torlario.util.crypt.ThreeDES;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DES3Plugin extends MCTStandardFeature {

    private static String KEY = "3DES_KEY_PLACEHOLDER_000000"; //Key必须是24位以上

    /**
     * A failure is also reported with JSUtil.OK, so only the payload from getFailResult tells it
     * apart; the early return keeps the callback from firing twice.
     */
    public void encrypt(IWebview pWebview, JSONArray array) {

        String CallBackID = array.optString(0);
        // optString gives an empty string for a missing entry, so an absent argument is processed
        // as empty text rather than failing.
        String clearText = array.optString(1);
        String cipherText = null;
        JSONObject result;

        try {
            cipherText = ThreeDES.encryptThreeDESECB(KEY, clearText);
            Log.d("3DES-Cryption", "The CipherText is [" + cipherText + "]");
        } catch (Exception e) {
            Log.d("3DES-Cryption", "ERROR: ", e);
            result = getFailResult("3DES-Cryption Error.");
            JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
            return;
        }

        result = getSuccResult(EMPTY_STRING, cipherText);

        JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
    }

    public String encryptSync(IWebview pWebview, JSONArray array) {

        // The text sits at index 0 because a sync call carries no callback id.
        String clearText = array.optString(0);
        String cipherText = null;
        JSONObject result;

        try {
            cipherText = ThreeDES.encryptThreeDESECB(KEY, clearText);
            Log.d("3DES-Cryption", "The CipherText is [" + cipherText + "]");
        } catch (Exception e) {
            Log.d("3DES-Cryption", "ERROR: ", e);
            return JSUtil.wrapJsVar(getFailResult("3DES-Cryption Error. "));
        }

        result = getSuccResult(EMPTY_STRING, cipherText);

        return JSUtil.wrapJsVar(result);
    }


    public void decrypt(IWebview pWebview, JSONArray array) {
        String CallBackID = array.optString(0);
        String cipherText = array.optString(1);
        String clearText = null;
        JSONObject result;

        try {
            clearText = ThreeDES.decryptThreeDESECB(KEY, cipherText);
            Log.d("3DES-Decryption", "The CipherText is [" + cipherText + "]");

        } catch (Exception e) {
            Log.d("3DES-Decryption", "ERROR: ", e);
            result = getFailResult("3DES-Decryption Error.");
            JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
            return;
        }

        result = getSuccResult(EMPTY_STRING, clearText);

        JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);

    }

    /**
     * Returns the same result shape as decrypt, as a string from JSUtil.wrapJsVar instead of
     * through a callback.
     */
    public String decryptSync(IWebview pWebview, JSONArray array) {

        String cipherText = array.optString(0);
        String clearText = null;
        JSONObject result;

        try {
            clearText = ThreeDES.decryptThreeDESECB(KEY, cipherText);
            Log.d("3DES-Decryption", "The CipherText is [" + cipherText + "]");

        } catch (Exception e) {
            Log.d("3DES-Decryption", "ERROR: ", e);
            return JSUtil.wrapJsVar(getFailResult("3DES-Decryption Error. "));
        }

        result = getSuccResult(EMPTY_STRING, clearText);

        return JSUtil.wrapJsVar(result);

    }


}
