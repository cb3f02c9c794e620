package com.lorvelin.utilities.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fennevex.commonUtilities.CommonUtilities;
import com.fennevex.elss.Common;
import com.google.android.gcm.GCMRegistrar;

/**
 * Class will provide information about the application and some application
 * related details
 */
public class ApplicationInfo {
	private static final String TAG = "ApplicationInfo";

	/**
	 * Title of the app's alerts; AppController sets it from R.string.app_name.
	 */
	public static String APP_NAME = "";

	/**
	 * Function returns the application version code.
	 * 
	 */
	public String getAppVersion(Context context)
			throws PackageManager.NameNotFoundException {
		String app_ver = null;
		// Returned as a decimal string, e.g. 12 gives "12".
		int version_code = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionCode;
		app_ver = Integer.toString(version_code);

		return app_ver;
	}

	/**
	 * Function returns the application version name.
	 * 
	 */
	public String getAppVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		String app_ver = null;
		app_ver = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
		return app_ver;
	}

	/**
	 * Function returns Android device identifier.
	 * 
	 */
	public String getDeviceUUID(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the READ_PHONE_STATE permission.
		String deviceUDID = tManager.getDeviceId();
		return deviceUDID;

	}

	/**
	 * Function returns the Android id of the device, or "NA" when the device has none.
	 * 
	 */
	public String getDeviceId(ContentResolver contentResolver) {
		String androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
		return androidId != null ? androidId : "NA";
	}

	/**
	 * Function returns Android version.
	 * 
	 */

	public String getOsVersion(Context context) {

		Common.myLog("Application Versin", Build.VERSION.RELEASE);
		return Build.VERSION.RELEASE;
	}

	/**
	 * function gets the GCM registration ID, registering with GCM if none is
	 * present yet.
	 * 
	 */
	public String getServerRegId(Context context) {
		Common.myLog("ApplicationInfo", "getServerRegId");
		String serverRegId;
		if (!isConnectingToInternet(context)) {
			return "";
		} else {

			/* GCM code starts here */
			GCMRegistrar.checkDevice(context);
			Common.myLog("ApplicationInfo", "IN Appinfo");
			// checkDevice and checkManifest throw when the device lacks GCM or the manifest is
			// incomplete; neither is caught here.
			GCMRegistrar.checkManifest(context);

			serverRegId = GCMRegistrar.getRegistrationId(context);

			if (serverRegId.equals("")) {
				Common.myLog("ApplicationInfo",
						"Registration is not present, register now with GCM");
				GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
			} else {
				Common.myLog("ApplicationInfo",
						"Device is already registered on GCM");
				if (GCMRegistrar.isRegisteredOnServer(context)) {

					Common.myLog("ApplicationInfo", "Skips registration");

				} else {

					Common.myLog("ApplicationInfo", "Try to register again");
				}
			}
		}
		return serverRegId;
	}

	/* Code for checking connectivity */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		}
		return false;
	}
}
