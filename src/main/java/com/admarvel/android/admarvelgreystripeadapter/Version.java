/*
 * Package-private version string returned by the Greystripe adapter's version methods.
 */
package com.admarvel.android.admarvelgreystripeadapter;

class Version {

	static String ADAPTER_VERSION = "2.3.5.2";

}
