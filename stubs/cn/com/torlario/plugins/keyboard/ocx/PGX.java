/* Stand-in for the secure keyboard's native control (its native library can't be had): it can't
   verify a keyboard licence, so it refuses every one and gives no key spec and no cipher. */
package cn.com.torlario.plugins.keyboard.ocx;

public class PGX {
    /** The key spec for a licence granted to the package; null, every licence is refused. */
    public static String checkLicense(String license, String packageName) {
        return null;
    }

    /** The data enciphered with the key spec; null, there is no cipher without a licence. */
    public static String setChiper(String keySpc, String data) {
        return null;
    }
}
