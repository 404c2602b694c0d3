/*
 * Starts an identity-card scan for a web page. openIdcardScan reads the callback id, card side and
 * orientation from the argument array and sets them through Configuration, then makes sure a
 * license exists before opening IDCardDetectActivity. With a cached license the scan starts at
 * once; otherwise a background thread fetches one from the network and returns to the UI thread to
 * start it. Before each launch cardScan registers a listener for the activity result, which sends
 * the outcome back under the same callback id. The activity, webview, callback id and license
 * manager live in fields, so a second call overwrites the first call's values.
 */
package plugins.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.megvii.demo.activity.IDCardDetectActivity;
import com.megvii.demo.utils.Configuration;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdcardPlugin extends StandardFeature {

    private Activity activity;

    private IDCardQualityLicenseManager mIdCardLicenseManager;
    /**
     * Request code passed to startActivityForResult and matched again in the result listener.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;
    private IWebview pIWebview;
    private String CallBackID;

    public void openIdcardScan(IWebview pWebview, JSONArray array) {
        activity = pWebview.getActivity();
        pIWebview = pWebview;
        // Index 0 is the callback id; indexes 1 and 2 are read in initConfig.
        CallBackID = array.optString(0);
        // 初始化配置
        if (!initConfig(array)) {
            return;
        }
        // 打开扫描
        openIdcardScan1(pWebview, array);
    }

    /** False when the card side is wrong; the page already has the error then. */
    private boolean initConfig(JSONArray array) {
        // Index 2 is read first, so a missing index 1 or 2 throws JSONException. That exception is
        // logged and the method still returns true, so the scan starts with whatever settings are
        // already stored. Example: ["id", "1", "true"] sets card type 2 and vertical mode on,
        // while ["id", "2", "true"] sends status 0 with 参数错误 and returns false.
        try {
            Log.e("info", String.valueOf(Boolean.parseBoolean(array.getString(2))));
            // 判断身份证卡片方向
            if (array.getString(1).equals("0")) {
                Configuration.setCardType(activity, 1);
            }
            else if (array.getString(1).equals("1")) {
                Configuration.setCardType(activity, 2);
            } // 方向有误
            else {
                JSONObject resultData = new JSONObject();
                try {
                    resultData.put("status", 0);
                    resultData.put("message", "参数错误");
                    resultData.put("payload", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pIWebview, CallBackID, resultData, JSUtil.OK, true);
                return false;
            }
            // parseBoolean gives true only for "true" in any letter case; any other text, such as
            // "1", turns vertical mode off.
            Configuration.setIsVertical(activity, Boolean.parseBoolean(array.getString(2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Both arguments are unused; the work relies on the fields set by openIdcardScan.
     */
    public void openIdcardScan1(IWebview pWebview, JSONArray jsonArray) {
        // 开始调取license
        startGetLicense();
    }


    public void startGetLicense() {
        mIdCardLicenseManager = new IDCardQualityLicenseManager(activity);
        long time = 0;
        try {
            // Any Throwable from the cache check leaves time at 0, which sends the flow to the
            // network path.
            time = mIdCardLicenseManager.checkCachedLicense();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (time > 0) {
            // The listener is registered before the activity starts, so the result has a receiver
            // when it arrives.
            cardScan();
            Intent intent = new Intent(activity, IDCardDetectActivity.class);
            activity.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
        } else {
            // Anything thrown inside the fetch is only logged, and then no callback reaches the
            // page.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getLicense();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void getLicense() {
        Manager manager = new Manager(activity, false);
        manager.registerLicenseManager(mIdCardLicenseManager);
        String uuid = Configuration.getUUID(activity);
        String authMsg = mIdCardLicenseManager.getContext(uuid);
        manager.takeLicenseFromNetwork(authMsg);
        // Success is judged by checking the cached license again after the fetch, not from the
        // fetch call itself.
        if (mIdCardLicenseManager.checkCachedLicense() > 0) {
            // The launch is posted to the UI thread, while the failure callback below is sent from
            // this background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 执行扫描
                    cardScan();
                    Intent intent = new Intent(activity, IDCardDetectActivity.class);
                    activity.startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                }
            });
        } else {
            JSONObject resultData = new JSONObject();
            try {
                resultData.put("status", 0);
                resultData.put("message", "授权失败，请检查网络或联系服务商");
                resultData.put("payload", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSUtil.execCallback(pIWebview, CallBackID, resultData, JSUtil.OK, true);
        }
    }

    private void cardScan() {
        IApp app = pIWebview.obtainFrameView().obtainApp();
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType evenType, Object objects) {
                // The framework passes the request code, result code and Intent in one array,
                // which is unpacked before the event type is checked.
                Object[] args = (Object[]) objects;
                int requestCode = (int) args[0];
                int resultCode = (int) args[1];
                Intent data = (Intent) args[2];
                switch (evenType) {
                    case onActivityResult:
                        // The listener removes itself on the first activity result of any request
                        // code, so it serves at most one scan and each launch registers a fresh
                        // one.
                        app.unregisterSysEventListener(this, SysEventType.onActivityResult);
                        switch (requestCode) {
                            case INTO_IDCARDSCAN_PAGE:
                                JSONObject result = new JSONObject();
                                if (resultCode != Activity.RESULT_OK || data == null) {
                                    // 用户退出扫描页：没有结果，回 status 0
                                    try {
                                        result.put("status", 0);
                                        result.put("message", "");
                                        result.put("payload", "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSUtil.execCallback(pIWebview, CallBackID, result, JSUtil.OK, true);
                                    break;
                                }
                                Bundle bundle = data.getExtras();
                                // The scan page returns the image bytes under this extra. They go
                                // back Base64-encoded without line breaks as payload.picOne, and
                                // the success result carries no message key.
                                byte[] idCardImgBytes = bundle.getByteArray("idcardimg_bitmap");
                                JSONObject payload = new JSONObject();
                                try {
                                    result.put("status", 1);
                                    payload.put("picOne", Base64.encodeToString(idCardImgBytes, Base64.NO_WRAP));
                                    result.put("payload", payload);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 结果返回
                                JSUtil.execCallback(pIWebview, CallBackID, result, JSUtil.OK, true);
                                break;
                        }
                        break;
                }
                return false;
            }
        }, ISysEventListener.SysEventType.onActivityResult);
    }
}
