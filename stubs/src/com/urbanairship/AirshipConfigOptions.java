// Stand-in for the Urban Airship SDK's config options: no app key, not in production.
package com.urbanairship;

public class AirshipConfigOptions {

	public boolean inProduction = false;

	public String getAppKey() {
		return "";
	}
}
