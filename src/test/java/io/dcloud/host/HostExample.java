package io.dcloud.host;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host from the command line: starts the app, calls one action of a feature as a page
 * would, and prints what comes back. Not part of the default test run:
 * mvn -q test -Dtest=HostExample -Dfeature=DES3Plugin -Daction=encryptSync -Dargs='["hello"]'
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        HostActivity host = Host.start();
        String feature = System.getProperty("feature", "DES3Plugin");
        String action = System.getProperty("action", "encryptSync");
        String args = System.getProperty("args", "[\"hello\"]");
        System.out.println(feature + "." + action + args);
        Object returned = host.exec(feature, action, new JSONArray(args));
        System.out.println("returned: " + returned);
        // Worker threads of a feature (IdcardPlugin) get a moment to call back.
        for (int i = 0; i < 50; i++) {
            printCallback(host);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String screen = Host.runStartedForResult(host);
        if (screen != null) {
            System.out.println("ran " + screen + " for a result");
            printCallback(host);
        }
    }

    private String printed;

    /** Prints the callback the page got last, once. */
    private void printCallback(HostActivity host) {
        String js = shadowOf(host.obtainWebview()).getLastEvaluatedJavascript();
        if (js != null && !js.equals(printed)) {
            System.out.println("callback: " + js);
            printed = js;
        }
    }
}
