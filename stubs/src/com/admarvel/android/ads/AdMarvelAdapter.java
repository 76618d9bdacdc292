// Stand-in for the AdMarvel SDK's ad network adapter base class: the stand-in SDK loads no
// adapter, so nothing calls these.
package com.admarvel.android.ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public abstract class AdMarvelAdapter {

	protected abstract AdMarvelAd loadAd(AdMarvelAd adMarvelAd, AdMarvelXMLReader xmlReader);

	protected abstract View requestNewAd(AdMarvelAdapterListener listener, Activity activity,
			AdMarvelAd adMarvelAd, Map<String, Object> targetParams, int backgroundColor,
			int textFontColor);

	protected abstract void requestIntersitialNewAd(AdMarvelInterstitialAdapterListener listener,
			Activity activity, AdMarvelAd adMarvelAd, Map<String, Object> targetParams,
			int backgroundColor, int textFontColor);

	protected abstract void cleanupView(View adView);

	protected abstract String getAdapterVersion();

	protected abstract String getAdnetworkSDKVersionInfo();

	protected abstract void initialize(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

	protected abstract void uninitialize(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

	protected abstract void pause(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

	protected abstract void resume(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds);

	protected abstract void displayInterstitial(Activity activity, String publisherId);
}
