/* Stand-in for the hybrid runtime's web view interface (the runtime can't be had): the members the plug-ins call. */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public interface IWebview {
    Activity getActivity();

    Context getContext();

    WebView obtainWebview();

    IFrameView obtainFrameView();

    /** Hands a piece of JavaScript to the page. */
    void evalJS(String js);
}
