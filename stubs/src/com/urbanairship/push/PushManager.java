// Stand-in for the Urban Airship SDK's PushManager: registers nothing and receives no push; keeps
// the tags and the push-enabled setting in memory.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private final PushPreferences preferences = new PushPreferences();
	private final String apid = UUID.randomUUID().toString();
	private Set<String> tags = new HashSet<String>();

	public static PushManager shared() {
		return INSTANCE;
	}

	public static void enablePush() {
		INSTANCE.preferences.pushEnabled = true;
	}

	public static void disablePush() {
		INSTANCE.preferences.pushEnabled = false;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	/** Made once per process. */
	public String getAPID() {
		return apid;
	}

	/** Returns a copy; callers change it and hand it back through setTags. */
	public synchronized Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	public synchronized void setTags(Set<String> tags) {
		this.tags = new HashSet<String>(tags);
	}
}
