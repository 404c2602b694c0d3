/*
 * Robolectric tests of the plug-ins through a fresh HostActivity per test. Host.call runs a
 * plug-in method with a callback id and gives back the callback, whose "message" is the status,
 * message and payload object. host.exec calls a method synchronously and returns its result. The
 * tests cover 3DES round trips and failures, the kept device id, and the full and number
 * keyboards, pressing popup keys and reading the masked text and cipher text.
 */
package cn.com.torlario.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.fullkeyboard.MyKeyboardUtil;
import cn.com.torlario.plugins.keyboard.numkeyboard.NumKeyboardUtil;

import io.dcloud.common.util.JSUtil;
import io.dcloud.host.Host;
import io.dcloud.host.HostActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorlarioPluginsTest {
    private HostActivity host;

    @Before
    public void start() {
        host = Host.start();
    }

    @Test
    public void des3EncryptsAndDecryptsThroughCallbacksAndReturnValues() throws Exception {
        // The cipher text from encrypt is fed back to decrypt and must give the original text,
        // non-ASCII characters and space included.
        JSONObject encrypted = Host.call(host, "DES3Plugin", "encrypt", "cb1", "明文 text").getJSONObject("message");
        assertTrue(encrypted.getBoolean("status"));
        String cipherText = encrypted.getString("payload");
        assertNotEquals("明文 text", cipherText);
        JSONObject decrypted = Host.call(host, "DES3Plugin", "decrypt", "cb2", cipherText).getJSONObject("message");
        assertEquals("明文 text", decrypted.getString("payload"));

        // The sync variants return the result object as a JSON string rather than through a
        // callback.
        JSONObject sync = new JSONObject((String) host.exec("DES3Plugin", "encryptSync", new JSONArray().put("abc")));
        JSONObject back = new JSONObject((String) host.exec("DES3Plugin", "decryptSync",
                new JSONArray().put(sync.getString("payload"))));
        assertEquals("abc", back.getString("payload"));
    }

    @Test
    public void des3GivesTheFailResultForTextThatIsNoCipherText() throws Exception {
        // Text that is not cipher text gives a false status with the fixed decryption error
        // message.
        JSONObject result = Host.call(host, "DES3Plugin", "decrypt", "cb", "not a cipher!").getJSONObject("message");
        assertFalse(result.getBoolean("status"));
        assertEquals("3DES-Decryption Error.", result.getString("message"));
        // "AAAA" is valid Base64 but only three bytes, less than one 8-byte 3DES block, so
        // decrypting it must fail too.
        JSONObject sync = new JSONObject((String) host.exec("DES3Plugin", "decryptSync", new JSONArray().put("AAAA")));
        assertFalse(sync.getBoolean("status"));
    }

    @Test
    public void deviceIdIsKeptAndStoredInTheConfiguration() throws Exception {
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865000000000001");
        // The first id starts with the telephony device id. After that id changes, the same value
        // comes back and is the one stored under APP_DEVICEID, so it is kept rather than read
        // again.
        String first = Host.call(host, "DeviceIdPlugin", "getdeviceid", "cb").getJSONObject("message").getString("payload");
        assertTrue(first.startsWith("865000000000001"));
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("other");
        String second = Host.call(host, "DeviceIdPlugin", "getdeviceid", "cb").getJSONObject("message").getString("payload");
        assertEquals(first, second);
        assertEquals(first, YUConfiguration.getInstance(host, YUAppConstants.webappId).getProperty(YUAppConstants.APP_DEVICEID));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Presses the visible key with this text on the keyboard's popup. */
    private static void press(String text) {
        // Fails, naming the key, when no visible button carries that text.
        assertTrue(text, press(popup().getContentView(), text));
    }

    /**
     * Depth-first: a hidden view and its whole subtree are skipped, so only keys on the shown page
     * can be pressed, and the first visible Button with exactly this text is clicked.
     */
    private static boolean press(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros,
        // giving 32 lower-case digits like the app's MD5 class.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private JSONObject payload() throws Exception {
        // The callback's payload is itself a JSON string, so it is parsed again here.
        return new JSONObject(Host.lastCallback(host).getJSONObject("message").getString("payload"));
    }

    @Test
    public void fullKeyboardMasksTheTextAndGivesTheMd5OfWhatWasTyped() throws Exception {
        host.exec("Keyboard", "openKeyboard", new JSONArray().put("cb").put("md5"));
        assertTrue(popup().isShowing());
        // Trace: a; the B key is only visible after ↑; 123 brings up the digits; ← takes back the
        // 7; ABC switches back; the last key adds the space. That leaves the four characters "aB5
        // ", hence four stars and the MD5 of that text.
        for (String key : new String[]{"a", "↑", "B", "123", "7", "←", "5", "ABC", "空格"}) {
            press(key);
        }
        JSONObject payload = payload();
        assertEquals("****", payload.getString("text"));
        assertEquals(md5("aB5 "), payload.getString("cipherText"));

        host.exec("Keyboard", "closeKeyboard", new JSONArray());
        assertFalse(popup().isShowing());
    }

    @Test
    public void fullKeyboardGivesNo3desCipherWhileTheLicenceIsRefused() throws Exception {
        host.exec("Keyboard", "openKeyboard", new JSONArray().put("cb").put("3des"));
        press("q");
        // The 3des payload has the masked text but no cipherText key at all.
        JSONObject payload = payload();
        assertEquals("*", payload.getString("text"));
        assertFalse(payload.has("cipherText"));
    }

    @Test
    public void keyboardsMadeWithoutALicenceKeyGiveNo3desCipher() {
        // Keyboards built directly from a default MyKeyBoardConfig, where every setting is false;
        // getOutput0 stays null after a key press.
        MyKeyboardUtil full = new MyKeyboardUtil(host, new EditText(host), new MyKeyBoardConfig());
        full.openKeyBoard();
        press("q");
        assertNull(full.getOutput0());
        NumKeyboardUtil num = new NumKeyboardUtil(host, new EditText(host), new MyKeyBoardConfig());
        num.openKeyBoard();
        press("1");
        assertNull(num.getOutput0());
    }

    @Test
    public void closingAKeyboardBeforeAnyOpenGivesAnErrorCallback() throws Exception {
        // Both close methods report the error status when no keyboard has been opened in this
        // test's host.
        assertEquals(JSUtil.ERROR, Host.call(host, "Keyboard", "closeKeyboard").getInt("status"));
        assertEquals(JSUtil.ERROR, Host.call(host, "NumKeyboard", "closeNumKeyboard").getInt("status"));
    }

    @Test
    public void numberKeyboardMasksTheDigitsAndGivesTheirMd5() throws Exception {
        host.exec("NumKeyboard", "openNumKeyboard", new JSONArray().put("cb").put("md5"));
        // After the backspace the digits 1, 2 and 3 remain, so the text is three stars; the cipher
        // text is checked against a fixed digest.
        for (String key : new String[]{"1", "2", "4", "←", "3"}) {
            press(key);
        }
        JSONObject payload = payload();
        assertEquals("***", payload.getString("text"));
        assertEquals("202cb962ac59075b964b07152d234b70", payload.getString("cipherText"));
        host.exec("NumKeyboard", "closeNumKeyboard", new JSONArray());
        assertFalse(popup().isShowing());
    }
}
