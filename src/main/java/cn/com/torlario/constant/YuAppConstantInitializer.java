/*
 * Derives the app's identity from its package name and package info, publishes the package prefix
 * and web app id in YUAppConstants, and copies the values into the YUConfiguration map. init has
 * to run before any code builds asset paths from YUAppConstants.webappId. Its
 * YUConfiguration.getInstance call is what loads yuconfig.json for that id.
 */
package cn.com.torlario.constant;

import android.content.Context;
import android.content.pm.PackageManager;

public class YuAppConstantInitializer {
    private static YuAppConstantInitializer instance = null;
    private String appId = null;
    private String vName = null;
    private String webappId = null;
    /**
     * Stays -1 when the version name is empty or the package lookup fails.
     */
    private Integer resMajor = -1;
    private Integer vCode = -1;
    private YUConfiguration inst = null;

    private YuAppConstantInitializer(Context context) {
        init(context);
    }

    public static YuAppConstantInitializer getInit(Context context) {
        if (instance == null) {
            instance = new YuAppConstantInitializer(context);
        }
        return instance;
    }

    public void init(Context ctx) {
        this.appId = ctx.getPackageName();
        try {
            this.vCode = ctx.getPackageManager().getPackageInfo(this.appId, 0).versionCode;
            this.vName = ctx.getPackageManager().getPackageInfo(this.appId, 0).versionName;
            if (this.vName != null && this.vName.length() > 0) {
                if (this.vName.indexOf(".") > 0) {
                    // Takes the digits before the first dot, so "7.0.48" gives 7. A name with no
                    // dot is parsed whole.
                    this.resMajor = Integer.parseInt(this.vName.substring(0, this.vName.indexOf(".")));
                } else {
                    this.resMajor = Integer.parseInt(this.vName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For a package named "com.example.shop", the prefix is "com.example" and the web app id
        // becomes "shop".
        YUAppConstants.APPID_PREFIX = this.appId.substring(0, this.appId.lastIndexOf("."));
        // The web app id is the part of the package name after the prefix
        this.webappId = this.appId.substring(this.appId.indexOf(YUAppConstants.APPID_PREFIX) + YUAppConstants.APPID_PREFIX.length() + 1);
        YUAppConstants.webappId = this.webappId;
        this.inst = YUConfiguration.getInstance(ctx, this.webappId);
        this.inst.setProperty(YUAppConstants.APP_ID, this.appId);
        this.inst.setProperty(YUAppConstants.APP_RES_MAJOR, String.valueOf(this.resMajor));
        this.inst.setProperty(YUAppConstants.APP_WEBAPP_ID, this.webappId);
        this.inst.setProperty(YUAppConstants.APP_VERSION_CODE, String.valueOf(this.vCode));
        this.inst.setProperty(YUAppConstants.APP_VERSION_NAME, this.vName);
        this.inst.setProperty(YUAppConstants.APP_TYPE, "apk");
    }
}
