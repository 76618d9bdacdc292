// Stand-in for the SmartAdServer SDK's loaded ad: never made, since no ad is served.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
