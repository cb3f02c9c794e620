/*
 * STAND-IN for the old Google Cloud Messaging client (com.google.android.gcm.GCMRegistrar), which is
 * not served by any registry. Only the members that ApplicationInfo calls are here. There is no GCM
 * service to register with: there is no registration id, and register() does nothing.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /** The real client throws when the device lacks GCM; this stand-in accepts every device. */
    public static void checkDevice(Context context) {
    }

    /** The real client throws when the manifest lacks the GCM entries; this stand-in checks nothing. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }
}
