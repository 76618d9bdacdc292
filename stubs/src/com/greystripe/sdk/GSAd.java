// Stand-in for the Greystripe SDK's ad type: serves no ad.
package com.greystripe.sdk;

public interface GSAd {
}
