/*
 * Drives the app's plug-ins through a freshly started host as a page would, one host per test from
 * start(), and checks what each feature does when its vendor's licence, token or key is refused.
 * Each test calls an action with host.exec or Host.call and then reads what came back: the return
 * value, the last callback evaluated in the web view (Host.lastCallback), or the activity the host
 * started. Tests that hand a result back run the started screen with Host.runStartedForResult or
 * feed a result in directly.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import cn.dalrelia.DalreLiaEdit;
import cn.dalrelia.DalreLiaLL;
import cn.dalrelia.j;

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.Host;
import io.dcloud.host.HostActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import plugins.pgkeyboard.DalreLiaManager;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private HostActivity host;

    @Before
    public void start() {
        host = Host.start();
    }

    @Test
    public void pgKeyboardSendsTheTextOfItsLicenceRefusedKeyboardAndEndsOnKeyUp() throws Exception {
        // The sixth argument, 6, becomes the field's maximum length, and "^[0-9]{6}$" is the regex
        // that checkMatch tests the text against.
        host.exec("PGKeyboard", "openAESKeyboard", new JSONArray(new Object[]{
                "cb", "pwd", false, 0, 6, false, true, true, "^[0-9]{6}$", "", "factor"}));
        DalreLiaEdit edit = DalreLiaManager.getInstance(host).manager.get("pwd");
        // The keyboard never shows, because DalreLiaEdit always reports it hidden.
        assertFalse(edit.isKeyBoardShowing());

        // The length filter cuts the eight digits to six, so the listeners and the callback see
        // "123456".
        edit.setText("12345678");
        // The outer callback's message holds the plug-in's own object, and its payload is a JSON
        // string, so the payload is parsed a second time.
        JSONObject callback = Host.lastCallback(host).getJSONObject("message");
        assertEquals("2", callback.getString("message"));
        JSONObject payload = new JSONObject(callback.getString("payload"));
        assertEquals("123456", payload.getString("text"));
        // The cipher text stays empty because getCipherText gives "" without a licence.
        assertEquals("", payload.getString("cipherText"));
        // checkMatch returns its answer directly rather than through a callback: "123456" matches
        // the six-digit regex and "12a" does not.
        assertEquals(true, host.exec("PGKeyboard", "checkMatch", new JSONArray().put("pwd")));
        edit.setText("12a");
        assertEquals(false, host.exec("PGKeyboard", "checkMatch", new JSONArray().put("pwd")));

        host.exec("PGKeyboard", "clearKeyboard", new JSONArray().put("pwd"));
        assertEquals("", edit.getText().toString());

        // Passing a back key-up through the host makes the keyboard plug-in forget the field it
        // opened.
        host.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(DalreLiaManager.getInstance(host).hasDalreLia("pwd"));
    }

    @Test
    public void pgKeyboardWithoutItsKeyMaterialOpensNothing() throws Exception {
        // With only a callback id and a field id there is no encryption factor, so the plug-in
        // answers "0" with the no-factor message.
        JSONObject aes = Host.call(host, "PGKeyboard", "openAESKeyboard", "cb", "a").getJSONObject("message");
        assertEquals("0", aes.getString("message"));
        assertEquals("无加密因子", aes.getString("payload"));
        // Even with a factor given, the RSA keyboard answers "0" and registers no field, so the
        // manager stays empty.
        JSONObject rsa = Host.call(host, "PGKeyboard", "openRSAAESKeyboard", "cb", "b", false, 0, 6, false, true, true, "", "", "factor")
                .getJSONObject("message");
        assertEquals("0", rsa.getString("message"));
        assertTrue(DalreLiaManager.getInstance(host).manager.isEmpty());
    }

    @Test
    public void pgKeyboardCallsBeforeAnyOpenDoNothing() throws Exception {
        // None of these calls throws, and checkMatch on a field that was never opened is false.
        host.exec("PGKeyboard", "hideKeyboard", new JSONArray());
        host.exec("PGKeyboard", "clearKeyboard", new JSONArray().put("pwd"));
        assertEquals(false, host.exec("PGKeyboard", "checkMatch", new JSONArray().put("pwd")));
    }

    @Test
    public void appInstallHandsTheInstallerAContentUriOfTheFile() throws Exception {
        // The plug-in keeps what stands before the first "files" of the external files folder,
        // which under Robolectric is <tmp>/external-files/Android/data/<package>.
        host.exec("AppInstall", "installApp",
                new JSONArray().put("cb").put("/files/Android/data/cn.com.seldara.dealer2/download/app.apk"));
        // The installer gets a content URI from the app's file provider rather than a file URI.
        // The part of the path after Android/data sits under the app_data root.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://cn.com.seldara.dealer2.fileprovider/app_data/cn.com.seldara.dealer2/download/app.apk",
                intent.getDataString());
    }

    @Test
    public void upAppOpensTheFirstInstalledMarketOfTheList() throws Exception {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.example.market";
        shadowOf(host.getPackageManager()).installPackage(market);
        // The list is tried in order. com.absent is not installed, so the first installed entry,
        // com.example.market, receives the market details link for the app's own package.
        host.exec("UpApp", "upApp", new JSONArray().put("cb").put(new JSONArray().put("com.absent").put("com.example.market")));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.example.market", intent.getPackage());
        assertEquals("market://details?id=cn.com.seldara.dealer2", intent.getDataString());
    }

    @Test
    public void upAppWithNoInstalledMarketOrAnEmptyListGivesAnError() throws Exception {
        // An error comes both when no listed market is installed and when the list is empty, and
        // neither case starts an activity.
        assertEquals(JSUtil.ERROR, Host.call(host, "UpApp", "upApp", "cb", new JSONArray().put("com.absent")).getInt("status"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(JSUtil.ERROR, Host.call(host, "UpApp", "upApp", "cb", new JSONArray()).getInt("status"));
    }

    @Test
    public void idcardScanEndsInTheLicenceFailure() throws Exception {
        // The callback arrives later, so the loop waits for it.
        host.exec("IdcardPlugin", "openIdcardScan", new JSONArray().put("cb").put("1").put("false"));
        long end = System.currentTimeMillis() + 5000;
        // The loop polls for up to five seconds, sleeping and idling the main looper so that
        // callbacks posted from the worker thread can run.
        while (Host.lastCallback(host) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        JSONObject message = Host.lastCallback(host).getJSONObject("message");
        assertEquals(0, message.getInt("status"));
        // "Authorisation failed, check the network or contact the provider". No licence is cached,
        // so the scan screen is never started.
        assertEquals("授权失败，请检查网络或联系服务商", message.getString("message"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void idcardScanRefusesAWrongSide() throws Exception {
        // Side "1" is accepted, while side "2" is answered at once with the parameter-error
        // message.
        JSONObject message = Host.call(host, "IdcardPlugin", "openIdcardScan", "cb", "2", "false").getJSONObject("message");
        assertEquals("参数错误", message.getString("message"));
    }

    @Test
    public void livenessReportsTheRefusedTokenInWords() throws Exception {
        // An empty token answers state 0 with the illegal-parameter text. Any other token answers
        // with the text for a biz_token that does not meet the requirements.
        JSONObject empty = Host.call(host, "LivingStill", "openLiveness", "cb", "").getJSONObject("message");
        assertEquals(0, empty.getInt("state"));
        assertEquals("传入参数不合法", empty.getString("message"));
        JSONObject denied = Host.call(host, "LivingStill", "openLiveness", "cb", "token").getJSONObject("message");
        assertEquals("传入的 biz_token 不符合要求", denied.getString("message"));
    }

    @Test
    public void ocrScanRefusalComesBackAsError102() throws Exception {
        host.exec("OcrIsCardScan", "openOcrCard", new JSONArray().put("cb").put("key"));
        // Running the scan screen makes it finish at once with RESULT_CANCELED and error 102, and
        // the host hands that result to the plug-in.
        assertEquals("com.intsig.vlcardscansdk.ISCardScanActivity", Host.runStartedForResult(host));
        JSONObject callback = Host.lastCallback(host);
        assertEquals(JSUtil.ERROR, callback.getInt("status"));
        // The error details sit two levels deep, at message.message.
        JSONObject message = callback.getJSONObject("message").getJSONObject("message");
        assertEquals(102, message.getInt("errorCode"));
        assertEquals("appKey 错误, 传递的 APP_KEY 填写错误", message.getString("errorMsg"));
    }

    @Test
    public void ocrScanBackedOutOfGivesAnError() throws Exception {
        host.exec("OcrIsCardScan", "openOcrCard", new JSONArray().put("cb").put("key"));
        // Cancelling with no data intent still gives ERROR, with an inner status of 0.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        JSONObject callback = Host.lastCallback(host);
        assertEquals(JSUtil.ERROR, callback.getInt("status"));
        assertEquals(0, callback.getJSONObject("message").getInt("status"));
    }

    @Test
    public void ocrScanWithoutAnAppKeyGivesAnError() throws Exception {
        JSONObject callback = Host.call(host, "OcrIsCardScan", "openOcrCard", "cb");
        assertEquals(JSUtil.ERROR, callback.getInt("status"));
        // Without an app key the error comes back at once with an empty errorCode, and no scan
        // screen is started.
        assertEquals("", callback.getJSONObject("message").getJSONObject("message").getString("errorCode"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void keyboardContainerSwallowsBackKeyDownAndRunsItsGuardOnlyWhenItHolds() {
        // One-element arrays let the anonymous guard read and change these values.
        int[] hidden = {0};
        boolean[] showing = {false};
        DalreLiaLL container = new DalreLiaLL(host, new j(new DalreLiaEdit(host)) {
            @Override
            public boolean t() {
                return showing[0];
            }

            @Override
            public void v() {
                hidden[0]++;
            }
        });
        // A back key-down is consumed even while the guard's t() is false, and in that case v() is
        // not run.
        assertTrue(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, hidden[0]);
        showing[0] = true;
        assertTrue(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, hidden[0]);
        // A back key-up and any other key are not consumed, and neither one runs the guard.
        assertFalse(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, hidden[0]);
    }
}
