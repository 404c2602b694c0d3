package cn.com.seldara.dealer2;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cn.com.seldara.dealer2";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 748;
    public static final String VERSION_NAME = "7.0.48";
}
