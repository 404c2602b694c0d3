/* Stand-in for the ID-card SDK's licence cache (the SDK can't be had). Only the vendor's licence
   server fills it, and its stand-in refuses every request, so no licence is ever cached. */
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityLicenseManager {
    private final Context context;

    public IDCardQualityLicenseManager(Context context) {
        this.context = context;
    }

    /** When the cached licence expires, 0 when none is cached. */
    public long checkCachedLicense() {
        return 0;
    }

    /** The text of a licence request for this install and app. */
    public String getContext(String uuid) {
        return "uuid=" + uuid + "&package=" + context.getPackageName();
    }
}
