/*
 * Gives the web page a numeric secure keypad: it hides the system soft keyboard, builds a
 * NumKeyboardUtil over a new EditText and sends a callback after each change to that field.
 * openNumKeyboard stores the callback id, the encryption name and the helper in fields that the
 * text watcher and closeNumKeyboard share. Each report carries the masked field text and, for
 * "3des" or "md5", the helper's cipher text of the real digits.
 */
package cn.com.torlario.plugins.keyboard.numkeyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.torlario.plugins.keyboard.KeyboardLicenseCheck;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumKeyboard extends StandardFeature {

    private String CallBackID;
    private JSONObject result;

    private Activity activity;
    private NumKeyboardUtil keyboardUtil;


    private Context mContext;
    private KeyboardLicenseCheck checkLicense;

    private String encryptMethod;

    /**
     * array[0] is the callback id and array[1] is "3des", "md5" or anything else. optString
     * returns "" for a missing entry, and that case sends no cipherText.
     */
    public void openNumKeyboard(IWebview webview, JSONArray array){

        activity = webview.getActivity();
        mContext = webview.getContext();

        CallBackID = array.optString(0);
        encryptMethod = array.optString(1);
        checkLicense = new KeyboardLicenseCheck();

        // Dismisses the system input method on the webview window before the popup appears.
        InputMethodManager imm = (InputMethodManager)webview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webview.obtainWebview().getWindowToken(), 0);

        result = new JSONObject();

        MyKeyBoardConfig config = new MyKeyBoardConfig();
        config.setRandom( false);

        final EditText editText = new EditText(activity);

        // A second open first dismisses the earlier popup, because the field holds only one
        // helper.
        if (keyboardUtil != null) {
            keyboardUtil.closeKeyBoard(); // 再次打开时收起上一个键盘
        }
        keyboardUtil = new NumKeyboardUtil(activity,editText,config);

        keyboardUtil.edittext.clearFocus();
        keyboardUtil.edittext.setInputType(InputType.TYPE_NULL);

        keyboardUtil.openKeyBoard();

        //加载安全键盘输入控件jni动态库
        String keySpc = checkLicense.checkKeyboardLicense(mContext);
        keyboardUtil.setKeyspc(keySpc);

        //安全键盘输入框输入响应
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // The field holds only asterisks, so "text" is the mask, for example "***" after three
            // digits. The real digits appear only inside cipherText.
            @Override
            public void afterTextChanged(Editable s) {
                JSONObject response = new JSONObject();
                try {
                    response.put("text",editText.getText().toString());
                    if (encryptMethod.equalsIgnoreCase("3des")){
                        response.put("cipherText",keyboardUtil.getOutput0());
                    } else if (encryptMethod.equalsIgnoreCase("md5")){
                        response.put("cipherText",keyboardUtil.getOutput2());
                    }
                    result.put("payload",response.toString());
                    result.put("status",true);
                    result.put("message","");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }

                // keepCallback is true, so one JS callback receives every change.
                JSUtil.execCallback(webview,CallBackID,result, JSUtil.OK,true);
            }
        });

    }

    public void closeNumKeyboard(IWebview webview, JSONArray array){

        // Without an earlier open an error is sent to the stored callback id, and nothing is
        // dismissed.
        if (keyboardUtil == null ){
            JSUtil.execCallback(webview,CallBackID,"",JSUtil.ERROR,false);
            return ;
        }

        keyboardUtil.closeKeyBoard();

    }

    @Override
    public void dispose(String s) {

    }
}
