// Stand-in for the Urban Airship SDK's UAirship: only hands out its config options.
package com.urbanairship;

public class UAirship {

	private static final UAirship INSTANCE = new UAirship();

	private final AirshipConfigOptions airshipConfigOptions = new AirshipConfigOptions();

	public static UAirship shared() {
		return INSTANCE;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return airshipConfigOptions;
	}
}
