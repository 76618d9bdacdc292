/*
 * Callbacks used instead of built-in alerts; the flag is true when an upgrade is available and
 * left to the listener.
 */
package com.dorvofen.phuncore.configmanager;

/**
 * If listener is present, SDK calls this method instead of displaying messages/alerts.
 */
public interface ConfigManagerListener {
	public void configDidFinishLoading (boolean upgradeCheckNeeded);
	public void configLoadFailed();
}
