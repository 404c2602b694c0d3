/* Stand-in for the liveness SDK (the SDK, the vendor's server and a camera can't be had). The
   server that checks the biz token can't be reached, so every token is refused: an empty one as
   ILLEGAL_PARAMETER, any other as BIZ_TOKEN_DENIED; detection answers DEVICE_NOT_SUPPORT. */
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    public static final int ILLEGAL_PARAMETER = 1001;
    public static final int BIZ_TOKEN_DENIED = 1002;
    public static final int DEVICE_NOT_SUPPORT = 1003;

    private static MegLiveManager instance;
    private String token;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        token = bizToken;
        callback.onPreStart();
        if (bizToken == null || bizToken.isEmpty()) {
            callback.onPreFinish(bizToken, ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER");
        } else {
            callback.onPreFinish(bizToken, BIZ_TOKEN_DENIED, "BIZ_TOKEN_DENIED");
        }
    }

    public void setVerticalDetectionType(int type) {
    }

    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(token, DEVICE_NOT_SUPPORT, "DEVICE_NOT_SUPPORT", "");
    }
}
