/*
 * Runs a face liveness check for a web page. openLiveness stores the webview, callback id and
 * activity, then init passes the token from argument 1 to preDetect with this object as the
 * PreCallback. onPreFinish either starts detection or reports the failure, and the detection
 * callback reports its own outcome. Every report is a JSON object with state, code, message and
 * data, sent to the same callback id. Because these values sit in fields, a new call overwrites
 * those of the previous one.
 */
package plugins.living;

import android.app.Activity;
import android.app.ProgressDialog;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivingStill extends StandardFeature implements PreCallback {

    private MegLiveManager megLiveManager;
    private Activity activity;
    private IWebview pIWebview;
    private String CallBackID = null;
    private ProgressDialog mProgressDialog;

    public void openLiveness(IWebview pWebview, JSONArray array) {
        pIWebview = pWebview;
        CallBackID = array.optString(0);
        activity = pWebview.getActivity();
        init(array);
    }

    public void init(JSONArray array) {
        megLiveManager = MegLiveManager.getInstance();
        // 创建加载对话框
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setCancelable(false);

        try {
            // A missing token throws JSONException, which is only logged, so the page then gets no
            // callback at all.
            String token = array.getString(1);
            // The language and service host are fixed; the outcome arrives through onPreFinish.
            megLiveManager.preDetect(activity, token, "zh", "https://api.megvii.com", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void onPreFinish(String token, int errorCode, String errorMessage) {
        // 1000 is the success code in both SDK callbacks here; any other code is reported with
        // state 0.
        if (errorCode == 1000) {// 初始化成功
            megLiveManager.setVerticalDetectionType(0);
            // 开始检测，在里面的回调中得到检测结果
            startDetect();
        } else {// 失败
            JSONObject resultData = new JSONObject();
            try {
                resultData.put("state", 0);
                resultData.put("code", errorCode);
                // Only this path translates the SDK message through ErrorMessageUtil; detection
                // results pass it on unchanged.
                resultData.put("message", ErrorMessageUtil.getMessage(errorMessage));
                resultData.put("data", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This failure is sent with JSUtil.OK, while a failed detection uses JSUtil.ERROR. The
            // page must therefore read state, not the callback status, to tell success from
            // failure.
            JSUtil.execCallback(pIWebview, CallBackID, resultData, JSUtil.OK, true);
        }
    }

    /**
     * @see MegLiveManager#startDetect(DetectCallback)
     */
    public void startDetect() {
        // data is returned exactly as the SDK gives it, on failure as well as success.
        megLiveManager.startDetect(new DetectCallback() {
            @Override
            public void onDetectFinish(String token, int errorCode, String errorMessage, String data) {
                if (errorCode == 1000) {
                    JSONObject resultData = new JSONObject();
                    try {
                        resultData.put("state", 1);
                        resultData.put("code", errorCode);
                        resultData.put("message", errorMessage);
                        resultData.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSUtil.execCallback(pIWebview, CallBackID, resultData, JSUtil.OK, true);
                } else {
                    JSONObject resultData = new JSONObject();
                    try {
                        resultData.put("state", 0);
                        resultData.put("code", errorCode);
                        resultData.put("message", errorMessage);
                        resultData.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSUtil.execCallback(pIWebview, CallBackID, resultData, JSUtil.ERROR, true);
                }

            }
        });
    }
}
