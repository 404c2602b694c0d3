/* Stand-in for the hybrid runtime's app: keeps the system event listeners of the plug-ins. */
package io.dcloud.common.DHInterface;

public interface IApp {
    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);
}
