/*
 * Package-private version string that the Rhythm adapter reports from its version methods.
 */
package com.admarvel.android.admarvelrhythmadapter;

class Version {

	static String ADAPTER_VERSION = "2.3.5.2";

}
