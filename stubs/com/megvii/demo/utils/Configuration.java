/* Stand-in for the ID-card SDK's settings: card type and orientation in the app's preferences,
   and one id of this install. */
package com.megvii.demo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Configuration {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("idcard_configuration", Context.MODE_PRIVATE);
    }

    public static void setCardType(Context context, int cardType) {
        preferences(context).edit().putInt("cardType", cardType).apply();
    }

    public static void setIsVertical(Context context, boolean isVertical) {
        preferences(context).edit().putBoolean("isVertical", isVertical).apply();
    }

    /** The id of this install, made on the first call and kept. */
    public static String getUUID(Context context) {
        String uuid = preferences(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
