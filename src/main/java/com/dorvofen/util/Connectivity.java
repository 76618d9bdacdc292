/*
 * Classifies the active network as fast or slow from its type and, for mobile data, its radio
 * subtype, without measuring any speed.
 */
package com.dorvofen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Connectivity {

	/**
	 * @return true if the active network is connected and fast enough for high quality video:
	 *         wifi, ethernet, WiMAX, or a 3G or newer mobile network. Needs ACCESS_NETWORK_STATE.
	 */
	public static boolean isConnectedFast(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		// No connectivity service, no active network, or a network that is still connecting all
		// count as not fast.
		return info != null && info.isConnected() && isFast(info.getType(), info.getSubtype());
	}

	private static boolean isFast(int type, int subType) {
		switch (type) {
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_ETHERNET:
		case ConnectivityManager.TYPE_WIMAX:
			return true;
		case ConnectivityManager.TYPE_MOBILE:
			// Mobile data counts as fast from UMTS and EV-DO onward; any subtype not listed,
			// including ones added to the platform later, is slow.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return true;
			default:
				// GPRS, EDGE, CDMA, 1xRTT, iDEN and unknown
				return false;
			}
		default:
			return false;
		}
	}
}
