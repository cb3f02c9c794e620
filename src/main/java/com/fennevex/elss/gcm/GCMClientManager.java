package com.fennevex.elss.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push registration token on the device. Utils.getServerRegId reads it back.
 */
public class GCMClientManager {

    public static final String PREFS_NAME = "gcmClientPrefs";
    public static final String PROPERTY_REG_ID = "registration_id";

    public static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(PROPERTY_REG_ID, regId).apply();
    }
}
