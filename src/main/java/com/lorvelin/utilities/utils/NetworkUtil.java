/*
 * Answers whether the device has a usable network right now, judged from ConnectivityManager's
 * active network; one that is still connecting counts. It returns false rather than failing when
 * the context or the service is missing.
 */
package com.lorvelin.utilities.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetworkUtil {

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
