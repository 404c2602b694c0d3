/* Stand-in for the secure-keyboard SDK's back-key guard of its keyboard container (DalreLiaLL):
   t() tells whether the edit's keyboard shows, v() hides it. */
package cn.dalrelia;

public class j {
    private final DalreLiaEdit edit;

    public j(DalreLiaEdit edit) {
        this.edit = edit;
    }

    public boolean t() {
        return edit.isKeyBoardShowing();
    }

    public void v() {
        edit.StopDalreLiaKeyBoard();
    }
}
