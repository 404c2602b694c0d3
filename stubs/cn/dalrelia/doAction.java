/* Stand-in for the secure-keyboard SDK's action that runs when its keyboard shows or hides. */
package cn.dalrelia;

public interface doAction {
    void doActionFunction();
}
