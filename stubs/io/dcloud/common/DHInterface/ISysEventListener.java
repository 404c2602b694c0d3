/* Stand-in for the hybrid runtime's system event listener. */
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType {
        /** args: {requestCode, resultCode, data} */
        onActivityResult,
        /** args: {keyCode, event} */
        onKeyUp
    }

    /** Returns true when the event is consumed. */
    boolean onExecute(SysEventType type, Object args);
}
