package cn.com.torlario.plugins.keyboard;

import android.content.Context;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.plugins.keyboard.ocx.PGX;

/**
 * Has the keyboard's native control check the keyboard licence of the configuration for the app's
 * package, and gives back the key spec that the licence grants, or null.
 */
public class KeyboardLicenseCheck {
    public String checkInJni(Context context) {
        return checkKeyboardLicense(context);
    }

    public String checkKeyboardLicense(Context context) {
        String license = YUConfiguration.getInstance(context, YUAppConstants.webappId)
                .getProperty("YUAppConstants.keyboardLicense");
        return PGX.checkLicense(license, context.getPackageName());
    }
}
