/* Stand-in for the hybrid runtime's base class of a feature (plug-in): each public method
   name(IWebview, JSONArray) is an action that a page calls. */
package io.dcloud.common.DHInterface;

public class StandardFeature {
    /** Called when the page that used the feature goes away. */
    public void dispose(String pageId) {
    }
}
