/* Stand-in for the vendor's licence server client (the server can't be had): it refuses every
   request, so nothing is cached. */
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class Manager {
    public Manager(Context context, boolean isDebug) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
    }

    /** Asks the licence server; the request is refused and nothing is cached. */
    public void takeLicenseFromNetwork(String authMsg) {
    }
}
