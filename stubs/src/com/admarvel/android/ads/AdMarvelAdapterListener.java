// Stand-in for the AdMarvel SDK's banner adapter listener.
package com.admarvel.android.ads;

public interface AdMarvelAdapterListener {

	void onReceiveAd(AdMarvelAd ad);

	void onFailedToReceiveAd(int errorCode, AdMarvelUtils.ErrorReason errorReason, AdMarvelAd ad);

	void onClickAd(AdMarvelAd ad, String clickUrl);
}
