/*
 * Holds one static BUILD, which stays null until EOnlineApi.init sets it.
 */
package com.qualara.android.e;

import com.qualara.android.e.constants.Build;

/**
 * App-wide settings. BUILD is set by EOnlineApi.init from the package name.
 */
public class EOnlineConfig {

	public static Build BUILD;
}
