// Stand-in for the Greystripe SDK's ad listener.
package com.greystripe.sdk;

public interface GSAdListener {

	void onAdClickthrough(GSAd ad);

	void onAdDismissal(GSAd ad);

	void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);

	void onFetchedAd(GSAd ad);
}
