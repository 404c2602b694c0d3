/*
 * Holds one DalreLiaEdit per string id for a single activity and forwards each per-id call to that
 * id's edit, while the all-keyboard calls walk every edit in the map. An id must be registered
 * with newDalreLia before any per-id call, and destory removes it again. getInstance keeps one
 * shared manager and replaces it whenever it is asked for with a different activity.
 */
package plugins.pgkeyboard;

import android.app.Activity;

import cn.dalrelia.DalreLiaEdit;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the secure keyboards of the page by id, and passes each call on to that id's edit.
 */
public class DalreLiaManager {
    /**
     * Static and shared; a call with another activity drops this manager together with its map of
     * edits.
     */
    private static DalreLiaManager instance;
    private final Activity activity;
    /**
     * Keyed by the ids the page passes in; it is public, so callers can read or change it
     * directly.
     */
    public Map<String, DalreLiaEdit> manager = new HashMap<>();

    private DalreLiaManager(Activity activity) {
        this.activity = activity;
    }

    /** One manager for the activity; a new activity gets a new one. */
    public static DalreLiaManager getInstance(Activity activity) {
        // Compared by identity: only the very same activity object keeps the manager.
        if (instance == null || instance.activity != activity) {
            instance = new DalreLiaManager(activity);
        }
        return instance;
    }

    public boolean hasDalreLia(String id) {
        return manager.containsKey(id);
    }

    public void newDalreLia(String id) {
        // put replaces any edit already under this id; the replaced edit is not stopped here,
        // unlike in destory.
        manager.put(id, new DalreLiaEdit(activity));
    }

    /**
     * Like every per-id call below, this needs the id to be present: for an unknown id get returns
     * null and the call throws NullPointerException, so callers can check hasDalreLia first.
     */
    public void setButtonPress(String id, boolean value) {
        manager.get(id).setButtonPress(value);
    }

    public void setButtonPressAnim(String id, boolean value) {
        manager.get(id).setButtonPressAnim(value);
    }

    public void EditTextAlwaysShow(String id, boolean value) {
        manager.get(id).EditTextAlwaysShow(value);
    }

    public void setMaxLength(String id, int maxLength) {
        manager.get(id).setMaxLength(maxLength);
    }

    public void useNumberPad(String id, boolean value) {
        manager.get(id).useNumberPad(value);
    }

    public void setReorder(String id, int value) {
        manager.get(id).setReorder(value);
    }

    public void setWatchOutside(String id, boolean value) {
        manager.get(id).setWatchOutside(value);
    }

    public void setCipherKey(String id, String value) {
        manager.get(id).setCipherKey(value);
    }

    public void setPublicKey(String id, String value) {
        manager.get(id).setPublicKey(value);
    }

    public void setEccKey(String id, String value) {
        manager.get(id).setEccKey(value);
    }

    public void setMatchRegex(String id, String value) {
        manager.get(id).setMatchRegex(value);
    }

    public void setInputRegex(String id, String value) {
        manager.get(id).setInputRegex(value);
    }

    public void initDalreLiaKeyBoard(String id) {
        manager.get(id).initDalreLiaKeyBoard();
    }

    public void StartDalreLiaKeyBoard(String id) {
        manager.get(id).StartDalreLiaKeyBoard();
    }

    /**
     * True as soon as one edit is showing its keyboard; false for an empty map.
     */
    public boolean hasKeyBoardShowing() {
        for (DalreLiaEdit edit : manager.values()) {
            if (edit.isKeyBoardShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops every keyboard but keeps the edits, so their ids stay usable.
     */
    public void StopDalreLiaKeyBoardAll() {
        for (DalreLiaEdit edit : manager.values()) {
            edit.StopDalreLiaKeyBoard();
        }
    }

    public void clear(String id) {
        manager.get(id).clear();
    }

    public void clearAllKeyboard() {
        for (DalreLiaEdit edit : manager.values()) {
            edit.clear();
        }
    }

    /** Ends the id's keyboard and drops it. */
    public void destory(String id) {
        // The edit is removed first, then stopped; an unknown id is ignored.
        DalreLiaEdit edit = manager.remove(id);
        if (edit != null) {
            edit.StopDalreLiaKeyBoard();
        }
    }

    public boolean checkMatch(String id) {
        return manager.get(id).checkMatch();
    }

    public String getText(String id) {
        return manager.get(id).getText().toString();
    }

    public int getLength(String id) {
        return manager.get(id).getLength();
    }

    /**
     * This getter and the four after it all return the edit's getCipherText; only their names
     * differ.
     */
    public String getMD5(String id) {
        return manager.get(id).getCipherText();
    }

    public String getAESCiphertext(String id) {
        return manager.get(id).getCipherText();
    }

    public String getRSAAESCiphertext(String id) {
        return manager.get(id).getCipherText();
    }

    public String getSM2Ciphertext(String id) {
        return manager.get(id).getCipherText();
    }

    public String getSM4Ciphertext(String id) {
        return manager.get(id).getCipherText();
    }
}
