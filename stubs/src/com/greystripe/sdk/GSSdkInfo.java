// Stand-in for the Greystripe SDK's version info.
package com.greystripe.sdk;

public class GSSdkInfo {

	/**
	 * Gives fixed text in this stub, where the Greystripe SDK returns its version.
	 */
	public static String getVersion() {
		return "stand-in";
	}
}
