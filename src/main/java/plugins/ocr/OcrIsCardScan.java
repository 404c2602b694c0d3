/*
 * Launches a card-scanning activity from a JS call and answers the same JS callback with either
 * the recognised vehicle fields or an error object. openOcrCard stores the webview, activity and
 * callback id in fields. It then registers a result listener through registerResult and only
 * afterwards starts the scanner through startOcr, so the listener is already in place when the
 * result comes back. On its first onActivityResult event the listener unregisters itself. It then
 * replies with status 1 and the recognised fields, or with status 0 and an error built by
 * errorObje or from the code that commentMsg maps.
 */
package plugins.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import cn.com.seldara.dealer2.util.Util;

import com.intsig.vlcardscansdk.ISCardScanActivity;
import com.intsig.vlcardscansdk.ResultData;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrIsCardScan extends StandardFeature {
    /**
     * Request code passed to startActivityForResult; the listener treats a result as success only
     * when this code comes back together with RESULT_OK.
     */
    private static final int REQ_CODE_CAPTURE = 100;
    public static final String DIR_IMG_RESULT1 = Environment.getExternalStorageDirectory()
            + "/icr/";
    public static final String DIR_IMG_RESULT = Environment.getExternalStorageDirectory()
            + "/vlcardscan/";
    /**
     * Holds the callback id of the latest openOcrCard call; every listener reads this field at
     * reply time, so a second call before a result arrives changes where the earlier listener
     * replies.
     */
    private String CallBackID = null;
    private Activity activity;
    private IWebview pIWebview;

    /**
     * array[0] is the callback id and array[1] the app key. If the key is missing, getString
     * throws, the scanner is not opened, and the caller gets the status-0 error reply with an
     * empty code and message.
     */
    public void openOcrCard(IWebview pWebview, JSONArray array) {
        pIWebview = pWebview;
        activity = pWebview.getActivity();
        CallBackID = array.optString(0);
        registerResult();
        try {
            String appkey = array.getString(1);
            startOcr(appkey);
        } catch (JSONException e) {
            JSONObject obj = errorObje("", "");
            JSUtil.execCallback(pWebview, CallBackID, obj, JSUtil.ERROR, true);
            e.printStackTrace();
        }
    }

    /**
     * Needs activity to have been set by openOcrCard first. Configures a close button, an image
     * folder, red and green colours for the matched and normal frame, the app key and an on-screen
     * tip, then starts the scanner with REQ_CODE_CAPTURE.
     */
    public void startOcr(String appKey) {
        Intent intent = new Intent(activity, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", "/sdcard/vlcardscan/");
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
        intent.putExtra("EXTRA_KEY_APP_KEY", appKey);
        intent.putExtra("EXTRA_KEY_TIPS", "请将行驶证放在框内识别");
        activity.startActivityForResult(intent, REQ_CODE_CAPTURE);
    }

    /**
     * Builds the failure shape the JS side receives: status 0 plus a message object holding
     * errorCode and errorMsg.
     */
    private JSONObject errorObje(String errorCode, String errorMsg) {
        JSONObject obj = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            obj.put("status", 0);
            message.put("errorCode", errorCode);
            message.put("errorMsg", errorMsg);
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Registers on the app that owns the webview; the anonymous listener captures app so it can
     * unregister itself, and it reads pIWebview and CallBackID when the result arrives, not at
     * registration.
     */
    private void registerResult() {
        IApp app = pIWebview.obtainFrameView().obtainApp();
        app.registerSysEventListener(new ISysEventListener() {
            @Override public boolean onExecute(SysEventType sysEventType, Object o) {
                // The argument is unpacked as requestCode, resultCode and Intent before the event
                // type is tested, so this relies on the listener being registered only for
                // onActivityResult.
                Object[] arg = (Object[])o;
                int requestCode = (Integer)arg[0];
                int resultCode = (Integer)arg[1];
                Intent data = (Intent) arg[2];
                if (sysEventType == SysEventType.onActivityResult) {
                    // Unregistering on the first result makes each registration handle one scan;
                    // openOcrCard registers a fresh listener on every call.
                    app.unregisterSysEventListener(this, SysEventType.onActivityResult);
                    if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_CAPTURE) {
                        ResultData result =
                                (ResultData)data.getSerializableExtra("EXTRA_KEY_RESULT");
                        result.getPlateNo();
                        result.getType();
                        JSONObject jobj = new JSONObject();
                        JSONObject palyLoad = new JSONObject();
                        // The cropped image is sent to JS as Base64 text under trimImagePath,
                        // while oriImagePath is passed on as the path the scanner returned.
                        String path = Util.imageToBase64(result.getTrimImagePath());
                        try {
                            // The success reply mirrors errorObje's shape but with status 1, with
                            // empty errorCode and errorMsg beside the recognised fields.
                            jobj.put("status", 1);
                            //message
                            palyLoad.put("errorCode", "");
                            palyLoad.put("errorMsg", "");
                            palyLoad.put("plateNo", result.getPlateNo());
                            palyLoad.put("type", result.getType());
                            palyLoad.put("owner", result.getOwner());
                            palyLoad.put("address", result.getAddress());
                            palyLoad.put("useCharacter", result.getUseCharacter());
                            palyLoad.put("model", result.getModel());
                            palyLoad.put("vin", result.getVin());
                            palyLoad.put("engineNo", result.getEngineNo());
                            palyLoad.put("registerDate", result.getRegisterDate());
                            palyLoad.put("issueDate", result.getIssueDate());
                            palyLoad.put("oriImagePath", result.getOriImagePath());
                            palyLoad.put("trimImagePath", path);
                            palyLoad.put("vice_plate_num", result.getVice_plate_num());
                            palyLoad.put("vice_seating_capacity", result.getVice_seating_capacity());
                            jobj.put("message", palyLoad);
                            JSUtil.execCallback(pIWebview, CallBackID, jobj, JSUtil.OK, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A result with no intent (the user backed out) gets the error reply
                        // with an empty code and message.
                        if (data == null) {
                            JSUtil.execCallback(pIWebview, CallBackID, errorObje("", ""), JSUtil.ERROR, true);
                        } else {
                            // Defaults to 0 when the scanner sent no code. Since 0 is not a code
                            // commentMsg knows, errorMsg becomes null, and Android's
                            // JSONObject.put removes a key given null, so the reply then carries
                            // errorCode 0 and no errorMsg. Unlike errorObje, errorCode is sent
                            // here as a number.
                            int errorCode =
                                    data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                            String errorMesg = commentMsg(errorCode);
                            JSONObject jobj = new JSONObject();
                            JSONObject message = new JSONObject();
                            try {
                                jobj.put("status", 0);
                                message.put("errorCode", errorCode);
                                message.put("errorMsg", errorMesg);
                                jobj.put("message", message);
                                JSUtil.execCallback(pIWebview, CallBackID, jobj, JSUtil.ERROR, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return false;
            }
        }, ISysEventListener.SysEventType.onActivityResult);
    }

    /**
     * Maps the scanner's authorisation and verification codes 101 to 104 and 201 to 205 to
     * user-facing messages; any other code returns null. Three of the messages contain embedded
     * line breaks.
     */
    private String commentMsg(int code) {
        String message = null;
        switch (code) {
            //包名错误
            case 101:
                message = "包名错误, 授权 APP_KEY 与绑定的 APP 包名不匹配";
                break;
            //APP_KEY错误
            case 102:
                message = "appKey 错误, 传递的 APP_KEY 填写错误";
                break;
            //超过时间限制
            case 103:
                message = "超过时间限制, 授权的 APP_KEY 超出使用时间限制";
                break;
            //达到设备上限
            case 104:
                message = "达到设备上限, 授权的 APP_KEY 使用设备数量达到限制";
                break;
            //签名错误
            case 201:
                message = "签名错误, 授权的 APP_KEY 与绑定的 APP 签名不匹配";
                break;
            //其他错误
            case 202:
                message = "其他错误, 其他未知错误，比如初始化有问题";
                break;
            //服务器错误
            case 203:
                message = "服务器错误, 第一次联网验证时，因服务器问题，没有验证\n通过";
                break;
            //网络错误
            case 204:
                message = "网络错误, 第一次联网验证时，没有网络连接，导致没有验\n证通过";
                break;
            //包名/签名错误
            case 205:
                message = "包名/签名错误，授权的 APP_KEY 与绑定的 APP 包名和签名\n都不匹配";
                break;
        }
        return message;
    }
}
