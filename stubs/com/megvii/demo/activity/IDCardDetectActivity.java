/* Stand-in for the ID-card SDK's scan screen (the SDK can't be had): a plain activity. It opens
   only with a licence, which the vendor's server (a stand-in too) never grants. */
package com.megvii.demo.activity;

import android.app.Activity;

public class IDCardDetectActivity extends Activity {
}
