/*
 * Exposes a native secure keyboard to JS. Each open method records a cipher type; all but the MD5
 * one first check that the encryption inputs they need are present, and all then pass to
 * basicInit. basicInit reads the shared options from the argument array, creates and configures
 * the keyboard for an id only the first time, registers a key-up listener and shows the keyboard.
 * The TextWatcher attached at creation replies to the stored callback after each change, sending
 * the manager's text and, when non-empty, the ciphertext for the current type. hideKeyboard,
 * clearKeyboard and checkMatch only act after an open call has created the manager.
 */
package plugins.pgkeyboard;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.webkit.WebView;

import cn.com.torlario.constant.YUConfiguration;
import cn.dalrelia.DalreLiaEdit;
import cn.dalrelia.doAction;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a DalreLia keyboard and sends its text and ciphertext to the JS callback on every change.
 * Only the latest keyboard id, type and callback are kept per instance.
 */
public class PGKeyboard extends StandardFeature {
    static {
        // Loads the native library once, when the class is initialised, before any open method can
        // run.
        System.loadLibrary("DalreLia");
    }

    /**
     * Keyboard id from the latest open call or clearKeyboard; afterTextChanged reads this field,
     * not the id of the keyboard the watcher was attached to.
     */
    private String id;
    private DalreLiaManager dalreLiaManager = null;
    private JSONObject result;
    private String CallBackID;
    private Activity activity;
    private WebView mWebView;
    private IWebview iWebview;
    /**
     * Cipher chosen by the latest open call; afterTextChanged uses it to pick which ciphertext
     * getter to call.
     */
    private Type type;

    /**
     * Needs no encryption factor or public key, so it skips the empty-input check and passes
     * nulls, which basicInit leaves unset. The callback id is stored later, by basicInit.
     */
    public String openMD5Keyboard(IWebview pWebView, JSONArray array) {
        result = new JSONObject();
        type = Type.MD5;
        String random = null;
        String rsaKey = null;
        String eccKey = null;
        basicInit(pWebView, array, random, rsaKey, eccKey);
        return null;

    }

    /**
     * Argument 10 is the encryption factor. When it is missing or empty, the method replies with
     * status true, message "0" and a notice as payload, and no keyboard opens. Text updates use
     * message "2", so JS must read message to tell the two apart.
     */
    public String openAESKeyboard(IWebview pWebView, JSONArray array) {
        result = new JSONObject();
        type = Type.AES;
        CallBackID = array.optString(0);
        String random = array.optString(10, "");
        if (TextUtils.isEmpty(random)) {
            try {
                result.put("status", true);
                result.put("message", "0");
                result.put("payload", "无加密因子");
                JSUtil.execCallback(pWebView, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("", "" + e);
            }
            return null;
        }
        String rsaKey = null;
        String eccKey = null;
        basicInit(pWebView, array, random, rsaKey, eccKey);
        return null;
    }

    /**
     * Needs both argument 10, the encryption factor, and argument 11, the RSA public key; if
     * either is empty, the same message "0" reply is sent and nothing opens.
     */
    public String openRSAAESKeyboard(IWebview pWebView, JSONArray array) {
        result = new JSONObject();
        type = Type.RSAAES;
        CallBackID = array.optString(0);
        String random = array.optString(10, "");
        String rsaKey = array.optString(11, "");
        if (TextUtils.isEmpty(random) || TextUtils.isEmpty(rsaKey)) {
            try {
                result.put("status", true);
                result.put("message", "0");
                result.put("payload", "无加密因子和RSA加密公钥");
                JSUtil.execCallback(pWebView, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("", "" + e);
            }
            return null;
        }
        String eccKey = null;
        basicInit(pWebView, array, random, rsaKey, eccKey);
        return null;
    }

    /**
     * Set from argument 2 on every basicInit, but it only takes effect when the keyboard for the
     * id is created, because useNumberPad runs inside the creation branch.
     */
    boolean isNumber;

    /**
     * Here argument 11 carries the SM2 public key, the slot that the RSAAES variant uses for its
     * RSA key.
     */
    public String openSM2Keyboard(IWebview pWebView, JSONArray array) {
        result = new JSONObject();
        type = Type.SM2;
        CallBackID = array.optString(0);
        String random = array.optString(10, "");
        String eccKey = array.optString(11, "");
        if (TextUtils.isEmpty(eccKey) || TextUtils.isEmpty(random)) {
            try {
                result.put("status", true);
                result.put("message", "0");
                result.put("payload", "无加密因子和SM2公钥");
                JSUtil.execCallback(pWebView, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("", "" + e);
            }
            return null;
        }
        String rsaKey = null;//rsa 公钥
        basicInit(pWebView, array, random, rsaKey, eccKey);
        return null;
    }

    /**
     * Same check as the AES variant: only the encryption factor in argument 10 is required.
     */
    public String openSM4Keyboard(IWebview pWebView, JSONArray array) {
        result = new JSONObject();
        type = Type.SM4;
        CallBackID = array.optString(0);
        String random = array.optString(10, "");
        if (TextUtils.isEmpty(random)) {
            try {
                result.put("status", true);
                result.put("message", "0");
                result.put("payload", "无加密因子");
                JSUtil.execCallback(pWebView, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("", "" + e);
            }
            return null;
        }
        String rsaKey = null;
        String eccKey = null;
        basicInit(pWebView, array, random, rsaKey, eccKey);
        return null;
    }


    /**
     * Argument layout shared by all open methods: 0 callback id, 1 keyboard id, 2 number pad, 3
     * reorder mode, 4 max length (default 100), 5 always show input, 6 value for setWatchOutside
     * (default true), 7 enlarged key press (default true), 8 match regex and 9 input regex.
     * Arguments 10 and 11 are read by the callers.
     */
    private void basicInit(IWebview pWebView, JSONArray array, String random, String rsaKey, String eccKey) {
        LogUtil.e("=====initPGkeyBoard");
        activity = pWebView.getActivity();
        iWebview = pWebView;
        CallBackID = array.optString(0);
        id = array.optString(1);
        isNumber = array.optBoolean(2, false);
        int confuse = array.optInt(3, 0);
        int maxLength = array.optInt(4, 100);
        boolean isShow = array.optBoolean(5, false);
        boolean isOut = array.optBoolean(6, true);
        boolean isPush = array.optBoolean(7, true);
        String reg = array.optString(8);
        String inputReg = array.optString(9);
        LogUtil.e("reg=" + reg);
        // 初始化键盘 获取 DalreLiaManager 实例
        YUConfiguration instance = YUConfiguration.getInstance(activity, "H59964849");
        String str = instance.getProperty("YUAppConstants.keyboardLicense");
        DalreLiaEdit.setLicense(str);
        dalreLiaManager = DalreLiaManager.getInstance(activity);
        // A new key-up listener is registered on every open call, even when the keyboard for this
        // id already exists.
        addSysEventLinster(pWebView, array);


        // Options are applied only the first time an id is seen. Reopening an existing id with
        // maxLength 6 after it was created with 8, or with a new encryption factor, keeps the old
        // settings and just shows the keyboard again.
        if (!dalreLiaManager.hasDalreLia(id)) {
            LogUtil.e("newDalreLia");
            dalreLiaManager.newDalreLia(id);
            dalreLiaManager.setButtonPress(id, isPush);//设置键位按下是否显示大字
            dalreLiaManager.setButtonPressAnim(id, true);
            dalreLiaManager.EditTextAlwaysShow(id, isShow);//设置输入的字符是否一直显示
            dalreLiaManager.setMaxLength(id, maxLength);//设置密码输入框最大长度
            dalreLiaManager.useNumberPad(id, isNumber);
            dalreLiaManager.setReorder(id, confuse);//设置键盘是否乱序
            dalreLiaManager.setWatchOutside(id, isOut);
            // Empty or null keys are skipped; this is how the MD5 variant gets no factor, and the
            // AES and SM4 variants get no public key.
            if (!TextUtils.isEmpty(random))
                dalreLiaManager.setCipherKey(id, random);//设置加密因子
            if (!TextUtils.isEmpty(rsaKey))
                dalreLiaManager.setPublicKey(id, rsaKey);//设置RSA公钥
            if (!TextUtils.isEmpty(eccKey))
                dalreLiaManager.setEccKey(id, eccKey);//设置SM2公钥
            if (!TextUtils.isEmpty(reg))
                dalreLiaManager.setMatchRegex(id, reg);//设置密码匹配规则
            if (!TextUtils.isEmpty(inputReg))
                dalreLiaManager.setInputRegex(id, inputReg);//设置密码输入规则

            // One action serves both show and hide and tells them apart by asking
            // isKeyBoardShowing; it only logs.
            final DalreLiaEdit pEdit = dalreLiaManager.manager.get(id);
            doAction action = new doAction() {
                @Override
                public void doActionFunction() {
                    if (pEdit.isKeyBoardShowing()) {
                        int height = pEdit.getKeyboardHeight();
                        LogUtil.e("高度为：" + height);
                        LogUtil.e("KeyBoardShow");

                    } else {
                        LogUtil.e("KeyBoardHide");
                    }
                }

            };
            pEdit.setKeyBoardHideAction(action);
            pEdit.setKeyBoardShowAction(action);
            // The shared watcher is attached once per created keyboard and reports using the
            // current id and type fields.
            pEdit.addTextChangedListener(textWatcher);
            LogUtil.e("id==" + id);
            //初始化键盘布局
            dalreLiaManager.initDalreLiaKeyBoard(id);

        }
        dalreLiaManager.StartDalreLiaKeyBoard(id);  //自定义键盘弹出
    }


    /**
     * Takes the id from argument 1 at registration, unlike the watcher. On the first key-up of any
     * key code it unregisters itself. It then hides every keyboard and returns true if any is
     * showing; otherwise it destroys this id's keyboard and returns false.
     */
    private void addSysEventLinster(final IWebview pWebView, JSONArray array) {
        IApp app = pWebView.obtainFrameView().obtainApp();
        final String id = array.optString(1);
        app.registerSysEventListener(new ISysEventListener() {

            @Override
            public boolean onExecute(SysEventType pEventType, Object pArgs) {
                Object[] arg = (Object[]) pArgs;
                int keyCode = (int) arg[0];
                LogUtil.e("keyCode=" + keyCode);
                if (pEventType == SysEventType.onKeyUp) {
                    app.unregisterSysEventListener(this, SysEventType.onKeyUp);
                    LogUtil.e("返回键");
                    if (dalreLiaManager.hasKeyBoardShowing()) {
                        dalreLiaManager.StopDalreLiaKeyBoardAll();
                        return true;
                    } else
                        dalreLiaManager.destory(id);
                }
                return false;
            }
        }, ISysEventListener.SysEventType.onKeyUp);
    }

    /**
     * Does nothing before an open call has created the manager, or when no keyboard is showing.
     */
    public void hideKeyboard(IWebview pWebView, JSONArray array) {
        LogUtil.e("hideKeyboard隐藏键盘");
        if (dalreLiaManager != null && dalreLiaManager.hasKeyBoardShowing()) {
            dalreLiaManager.StopDalreLiaKeyBoardAll();  //自定义键盘收起
        }
    }

    /**
     * Argument 0 is the keyboard id here, and it overwrites the id field that the watcher reads.
     * The id's content is cleared only if that keyboard exists, but all keyboards are then hidden
     * and clearAllKeyboard runs either way.
     */
    public void clearKeyboard(IWebview pWebView, JSONArray array) {
        LogUtil.e("clearKeyboard清除键盘");
        id = array.optString(0);
        if (dalreLiaManager == null) {
            return; // 还没有打开过键盘
        }
        if (dalreLiaManager.hasDalreLia(id))
            dalreLiaManager.clear(id);
        dalreLiaManager.StopDalreLiaKeyBoardAll();  //自定义键盘收起
        dalreLiaManager.clearAllKeyboard();
    }


    /**
     * Argument 0 is the keyboard id; returns the manager's checkMatch for it, or false if no open
     * call has created the manager yet.
     */
    public boolean checkMatch(IWebview pWebView, JSONArray array) {
        String id = array.optString(0);
        if (dalreLiaManager == null) {
            return false; // 还没有打开过键盘
        }
        LogUtil.e("id" + id + "   -" + dalreLiaManager.checkMatch(id));
        return dalreLiaManager.checkMatch(id);
    }

    /**
     * A field initialiser, so the watcher already exists by the time basicInit attaches it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            result = new JSONObject();
            JSONObject payload = new JSONObject();
            try {
                payload.put("text", dalreLiaManager.getText(id));
                // Ciphertext is added only for a non-empty field, so clearing the input sends just
                // the text. Each type maps to its own getter.
                if (dalreLiaManager.getLength(id) != 0) {
                    if (type == Type.MD5) {
                        payload.put("cipherText", dalreLiaManager.getMD5(id));
                    } else if (type == Type.AES) {
                        payload.put("cipherText", dalreLiaManager.getAESCiphertext(id));
                    } else if (type == Type.RSAAES) {
                        payload.put("cipherText", dalreLiaManager.getRSAAESCiphertext(id));
                    } else if (type == Type.SM2) {
                        payload.put("cipherText", dalreLiaManager.getSM2Ciphertext(id));
                    } else if (type == Type.SM4) {
                        payload.put("cipherText", dalreLiaManager.getSM4Ciphertext(id));
                    }
                }
                // The payload goes out as a JSON string rather than a nested object, so JS must
                // parse it; message "2" marks a text update, and "0" marks the missing-input
                // replies.
                result.put("payload", payload.toString());
                result.put("status", true);
                result.put("message", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.e(result.toString());
            // The final true keeps the callback alive, so every keystroke reaches the same JS
            // callback stored in CallBackID.
            JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK, true);
        }
    };

    private enum Type {
        MD5, AES, RSAAES, SM2, SM3, SM4
    }
}
