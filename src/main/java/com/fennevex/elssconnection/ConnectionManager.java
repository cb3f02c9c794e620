package com.fennevex.elssconnection;

import android.content.Context;

import com.lorvelin.utilities.device.ApplicationInfo;

/**
 * Connectivity check for HttpReqResp; hands on to the app's own check in ApplicationInfo.
 */
public class ConnectionManager {
	private Context context;

	public ConnectionManager(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		return ApplicationInfo.isConnectingToInternet(context);
	}
}
