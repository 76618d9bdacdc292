/*
 * Reads, once in its constructor, the last fix that each enabled location provider remembers and
 * keeps the newest, without requesting any updates.
 */
package com.dorvofen.phunlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Holds the device's last known location, read once when the tracker is made. It asks for no
 * updates, so it never keeps a location provider running.
 */
public class LocationTracker {

	private Location lastLocation;

	/**
	 * The caller must hold ACCESS_FINE_LOCATION.
	 */
	public LocationTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			// the newest fix of any provider
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// Picks the newest fix by time, not the most accurate: a coarse network fix one
				// second newer than a GPS fix wins.
				if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
					lastLocation = location;
				}
			}
		} catch (SecurityException e) {
			lastLocation = null;
		}
	}
}
