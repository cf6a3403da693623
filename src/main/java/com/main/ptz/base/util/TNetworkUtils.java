/*
 * Reports network state from ConnectivityManager, either as a Wi-Fi, mobile or none code or as a
 * connected flag.
 */
package com.main.ptz.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TNetworkUtils {

	// Returns 1 for Wi-Fi, 2 for mobile network, 0 for none
	public static int getNetworkConnectCode(final Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifiInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobileInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi is checked first, so the result is 1 when both networks are available; isAvailable
		// does not mean connected.
		if (wifiInfo == null || !wifiInfo.isAvailable()) {

			if (mobileInfo == null || !mobileInfo.isAvailable()) {

				return 0;

			} else {

				return 2;

			}

		} else {

			return 1;

		}
	}

	/**
	 * A null context or no active network gives false, and a network that is still connecting
	 * counts as true.
	 */
	public static boolean isConnecting(Context con) {
		boolean isConnecting = false;
		
		if (con != null) {
			ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info != null) {
				isConnecting = info.isConnectedOrConnecting();
			}
		}
		
		return isConnecting;
	}
}
