// Stand-in for the Urban Airship SDK's push preferences: the push-enabled setting, kept in
// memory.
package com.urbanairship.push;

public class PushPreferences {

	volatile boolean pushEnabled;

	public boolean isPushEnabled() {
		return pushEnabled;
	}
}
