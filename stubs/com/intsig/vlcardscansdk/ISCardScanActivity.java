/* Stand-in for the card-scan SDK's scan screen (the SDK and the vendor's licence server can't be
   had). It checks the app key with the licence server, which always refuses, so it ends at once
   with RESULT_CANCELED and error 102 (the app key is wrong). */
package com.intsig.vlcardscansdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ISCardScanActivity extends Activity {
    private static final int ERROR_APP_KEY = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_KEY_RESULT_ERROR_CODE", ERROR_APP_KEY));
        finish();
    }
}
