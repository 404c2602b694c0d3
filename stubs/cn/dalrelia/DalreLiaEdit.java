/* Stand-in for the secure-keyboard SDK's password field (the SDK and its native library can't be
   had). It keeps each setting it is given. It can't verify the licence, so it refuses it: its
   keyboard does not show and every cipher text is empty. Text put into the field still reaches
   its listeners, and the length and match checks work on it. */
package cn.dalrelia;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

public class DalreLiaEdit extends android.widget.EditText {
    private static String license;

    private boolean buttonPress;
    private boolean buttonPressAnim;
    private boolean alwaysShow;
    private int reorder;
    private boolean watchOutside;
    private String cipherKey;
    private String publicKey;
    private String eccKey;
    private String matchRegex;
    private String inputRegex;
    private doAction showAction;
    private doAction hideAction;
    private DalreLiaLL keyboard;

    public DalreLiaEdit(Context context) {
        super(context);
    }

    public static void setLicense(String value) {
        license = value;
    }

    public void setButtonPress(boolean value) {
        buttonPress = value;
    }

    public void setButtonPressAnim(boolean value) {
        buttonPressAnim = value;
    }

    public void EditTextAlwaysShow(boolean value) {
        alwaysShow = value;
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void useNumberPad(boolean value) {
        setInputType(value ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void setReorder(int value) {
        reorder = value;
    }

    public void setWatchOutside(boolean value) {
        watchOutside = value;
    }

    public void setCipherKey(String value) {
        cipherKey = value;
    }

    public void setPublicKey(String value) {
        publicKey = value;
    }

    public void setEccKey(String value) {
        eccKey = value;
    }

    public void setMatchRegex(String value) {
        matchRegex = value;
    }

    public void setInputRegex(String value) {
        inputRegex = value;
    }

    public void setKeyBoardShowAction(doAction action) {
        showAction = action;
    }

    public void setKeyBoardHideAction(doAction action) {
        hideAction = action;
    }

    /** Builds the keyboard's container, whose back key the guard handles. */
    public void initDalreLiaKeyBoard() {
        keyboard = new DalreLiaLL(getContext(), new j(this));
    }

    /** Would show the keyboard; the licence is refused, so it stays hidden. */
    public void StartDalreLiaKeyBoard() {
    }

    /** Would hide the keyboard; it never shows. */
    public void StopDalreLiaKeyBoard() {
    }

    public boolean isKeyBoardShowing() {
        return false;
    }

    public int getKeyboardHeight() {
        return 0;
    }

    public void clear() {
        setText("");
    }

    public int getLength() {
        return getText().length();
    }

    /** Whether the text matches the match regex; with none set, any text matches. */
    public boolean checkMatch() {
        return matchRegex == null || getText().toString().matches(matchRegex);
    }

    /** The cipher text of the input; empty, there is no cipher without a licence. */
    public String getCipherText() {
        return "";
    }
}
