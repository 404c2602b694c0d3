/* Stand-in for the hybrid runtime's frame of a page. */
package io.dcloud.common.DHInterface;

public interface IFrameView {
    IApp obtainApp();
}
