/*
 * STAND-IN for the old Google Cloud Messaging client (com.google.android.gcm.GCMRegistrar), which is
 * not served by any registry. Only the members the older ApplicationInfo calls are here. There is no
 * GCM service to register with: the registration id is whatever was stored on the device (none by
 * default), so register() records the sender ids it was asked for and nothing more.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFS_NAME = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";
    private static final String PROPERTY_SENDER_IDS = "senderIds";

    private GCMRegistrar() {
    }

    /** The real client throws when the device lacks GCM; this stand-in accepts every device. */
    public static void checkDevice(Context context) {
    }

    /** The real client throws when the manifest lacks the GCM entries; this stand-in checks nothing. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        prefs(context).edit().putString(PROPERTY_SENDER_IDS, String.join(",", senderIds)).apply();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
