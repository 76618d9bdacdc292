// Stand-in for the AdMarvel SDK's utilities: network keys and error reasons.
package com.admarvel.android.ads;

public class AdMarvelUtils {

	/** Code 205 is "no ad found"; the stand-in reports it for every request. */
	static final int NO_AD_FOUND = 205;

	public enum SDKAdNetwork {
		ADMARVEL, GREYSTRIPE, RHYTHM
	}

	public enum ErrorReason {
		NO_AD_FOUND, UNKNOWN_ERROR
	}

	public static ErrorReason getErrorReason(int errorCode) {
		return errorCode == NO_AD_FOUND ? ErrorReason.NO_AD_FOUND : ErrorReason.UNKNOWN_ERROR;
	}
}
