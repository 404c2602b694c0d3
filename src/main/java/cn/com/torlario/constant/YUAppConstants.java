package cn.com.torlario.constant;

/**
 * Names shared by the app: the app id prefix and web app id that YuAppConstantInitializer derives
 * from the package, and the keys under which YUConfiguration holds the app's properties.
 */
public class YUAppConstants {
    public static String APPID_PREFIX = null;
    public static String webappId = null;

    public static final String APP_ID = "YUAppConstants.appId";
    public static final String APP_RES_MAJOR = "YUAppConstants.appResMajor";
    public static final String APP_WEBAPP_ID = "YUAppConstants.webappId";
    public static final String APP_VERSION_CODE = "YUAppConstants.appVersionCode";
    public static final String APP_VERSION_NAME = "YUAppConstants.appVersionName";
    public static final String APP_TYPE = "YUAppConstants.appType";
    public static final String APP_DEVICEID = "YUAppConstants.deviceId";
}
