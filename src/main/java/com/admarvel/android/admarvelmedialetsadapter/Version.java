/*
 * Package-private version string shared by the classes in this package.
 */
package com.admarvel.android.admarvelmedialetsadapter;

class Version {

	static String ADAPTER_VERSION = "2.3.5.2";

}
