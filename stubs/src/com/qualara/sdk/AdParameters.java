// Stand-in for the Rhythm SDK's global ad parameters: no ad request uses them, so the setters
// keep nothing.
package com.qualara.sdk;

public class AdParameters {

	public enum Gender {
		male, female
	}

	public static void setAppId(String appId) {
	}

	public static void setTestMode(boolean testMode) {
	}

	public static void setGender(Gender gender) {
	}

	/**
	 * Gives fixed text in this stub, where the Rhythm SDK returns its version.
	 */
	public static String getVersion() {
		return "stand-in";
	}
}
