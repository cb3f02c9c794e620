/*
 * Sets up process-wide state when the Android application starts. It keeps the instance in a
 * static field for getInstance and installs a default java.net cookie manager. It copies the app
 * name into ApplicationInfo and registers two FirebaseApp instances: the default one from the fa_
 * string resources and a second, named one from the fcm_ resources. getDefaultTracker creates one
 * shared FirebaseAnalytics on demand, but only once the default app exists. MultiDex is installed
 * in attachBaseContext, which the platform calls before onCreate.
 */
package com.fennevex.elss.common;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fennevex.elss.R;
import com.lorvelin.utilities.device.ApplicationInfo;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.CookieHandler;
import java.net.CookieManager;

public class AppController extends MultiDexApplication {
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application
     * object is created.
     */
    private static AppController mInstance;
    private Context mContext;
    /**
     * Static, so it is shared by every caller; it stays null until getDefaultTracker finds the
     * default FirebaseApp initialized.
     */
    private static FirebaseAnalytics sAnalytics;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Affects connections that consult java.net.CookieHandler; CustomRequest's OkHttp client
        // uses its own cookie jar instead.
        CookieHandler.setDefault(new CookieManager());
        ApplicationInfo.APP_NAME = getResources().getString(R.string.app_name);

        FirebaseOptions.Builder builderAnalytics = new FirebaseOptions.Builder();
        builderAnalytics.setProjectId(getString(R.string.fa_project_id));
        builderAnalytics.setDatabaseUrl(getString(R.string.fa_database_url));
        builderAnalytics.setApplicationId(getString(R.string.fa_app_id));
        builderAnalytics.setApiKey(getString(R.string.fa_api_key));

        // Registering under DEFAULT_APP_NAME makes this the app that FirebaseAnalytics and the
        // no-argument FirebaseApp lookups resolve to.
        FirebaseApp.initializeApp(getApplicationContext(), builderAnalytics.build(), FirebaseApp.DEFAULT_APP_NAME);

        FirebaseOptions.Builder builderInstanceId = new FirebaseOptions.Builder();
        builderInstanceId.setProjectId(getString(R.string.fcm_project_id));
        builderInstanceId.setDatabaseUrl(getString(R.string.fcm_database_url));
        builderInstanceId.setApplicationId(getString(R.string.fcm_app_id));
        builderInstanceId.setApiKey(getString(R.string.fcm_api_key));

        // The name comes from a resource and must differ from the default name, or initializeApp
        // rejects the duplicate with IllegalStateException.
        FirebaseApp.initializeApp(getApplicationContext(), builderInstanceId.build(), getString(R.string.fcm_instance_name));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded, which is why it sits here
        // rather than in onCreate.
        MultiDex.install(this);
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * FirebaseApp.getInstance throws IllegalStateException when no app has that name; the catch
     * turns that into false.
     */
    protected boolean isDefaultFirebaseAppInitialized() {
        try {
            FirebaseApp.getInstance(FirebaseApp.DEFAULT_APP_NAME);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Returns null while the default app is missing, and each later call retries, so callers must
     * handle null.
     */
    public synchronized FirebaseAnalytics getDefaultTracker() {
        if (sAnalytics == null && isDefaultFirebaseAppInitialized()) {
            sAnalytics = FirebaseAnalytics.getInstance(this);

        }
        return sAnalytics;
    }
}
