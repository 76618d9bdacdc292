// Stand-in for the AdMarvel SDK's interstitial adapter listener.
package com.admarvel.android.ads;

public interface AdMarvelInterstitialAdapterListener {

	void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String pubId, AdMarvelAd ad);

	void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, String pubId,
			int errorCode, AdMarvelUtils.ErrorReason errorReason, AdMarvelAd ad);
}
