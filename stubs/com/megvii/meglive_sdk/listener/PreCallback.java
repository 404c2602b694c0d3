/* Stand-in for the liveness SDK's listener of its preparation step. */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
