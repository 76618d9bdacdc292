/*
 * Bridges the AdMarvel adapter contract to the Rhythm SDK. loadAd copies the publisher id,
 * targeting string and test flag from the ad XML into the AdMarvelAd, and keeps the ad unit name
 * in an adapter field. The request methods push the app id, test mode and gender into class-level
 * AdParameters settings. They then create an AdView or InterstitialAdView whose events go to
 * internal listeners. The banner is held weakly for cleanupView, and the interstitial strongly
 * until displayInterstitial shows it, so loadAd must run before either request.
 */
package com.admarvel.android.admarvelrhythmadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelAdapter;
import com.admarvel.android.ads.AdMarvelAdapterListener;
import com.admarvel.android.ads.AdMarvelInterstitialAdapterListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelXMLElement;
import com.admarvel.android.ads.AdMarvelXMLReader;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.display.AdUnit;
import com.qualara.sdk.display.AdView;
import com.qualara.sdk.display.InterstitialAdView;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Implement a Rhythm Ad Adapter
 *
 */

public class AdMarvelRhythmAdapter extends AdMarvelAdapter {

	// Weak reference to rhythm's adview instance
	private WeakReference<AdView> adViewReference;

	// internal listener to capture ads shown event
	private InternalRhythmListener internalRhythmListener;

	// internal listener to capture full screen ads shown event
	private InternalRhythmInterstitialListener internalRhythmInterstitialListener;

	/**
	 * Held strongly, unlike the banner, so it lasts until displayInterstitial; each interstitial
	 * request replaces it.
	 */
	private InterstitialAdView interstitialAdView;

	/**
	 * Set by loadAd and read by requestIntersitialNewAd; it is never reset, so XML without a
	 * recognised adunit keeps the value from an earlier ad.
	 */
	private AdUnit adUnitType = null;

	@Override
	protected AdMarvelAd loadAd(AdMarvelAd adMarvelAd,
			AdMarvelXMLReader xmlReader) {
		// extract params from Ad XML where ad adapter will consume the
		// information
		AdMarvelXMLElement adXMLElement = xmlReader.getParsedXMLData();
		String oPubID = (String) adXMLElement.getAttributes().get("pubid");
		// set extracted information into the Ad Marvel Ad data model
		if (oPubID != null && oPubID.length() > 0) {
			adMarvelAd.setPubId(oPubID);
		} else {
			// A null or empty pubid marks the ad as an error, but the remaining attributes are
			// still read.
			adMarvelAd.setAdType(AdMarvelAd.AdType.ERROR);
			adMarvelAd.setErrorCode(306); // missing pubid
			adMarvelAd.setErrorReason("Missing SDK publisher id");
		}

		// The XML attribute is spelled "targetting"; a non-empty value is stored as the creative
		// type and later passed to the interstitial's setTargeting.
		String oTargeting = (String) adXMLElement.getAttributes().get(
				"targetting");
		if (oTargeting != null && oTargeting.length() > 0) {
			adMarvelAd.setCreativeType(oTargeting);
		}

		String sIsTest = (String)adXMLElement.getAttributes().get("test");
		// Only a case-insensitive "true" sets test mode; a missing or other value sets it false.
		if(sIsTest != null && sIsTest.equalsIgnoreCase("true")){
			adMarvelAd.setTest(true);
		} else {
			adMarvelAd.setTest(false);
		}

		String oAdUnit = (String) adXMLElement.getAttributes().get("adunit");
		// Names must match exactly and case-sensitively; "banner" or an unknown name leaves
		// adUnitType unchanged.
		if (oAdUnit != null) {
			if (oAdUnit.equals("Badge")) {
				adUnitType = AdUnit.badge;
			}
			else if (oAdUnit.equals("Banner")) {
				adUnitType = AdUnit.banner;
			}
			else if (oAdUnit.equals("FullPageGlossy")) {
				adUnitType = AdUnit.fullPageGlossy;
			}
			else if (oAdUnit.equals("Interstitial")) {
				adUnitType = AdUnit.interstitial;
			}
			else if (oAdUnit.equals("LargeRectangle")) {
				adUnitType = AdUnit.largeRectangle;
			}
			else if (oAdUnit.equals("Leaderboard")) {
				adUnitType = AdUnit.leaderboard;
			}
			else if (oAdUnit.equals("MediumRectangle")) {
				adUnitType = AdUnit.mediumRectangle;
			}
			else if (oAdUnit.equals("WideSkyscraper")) {
				adUnitType = AdUnit.wideSkyscraper;
			}
		}

		return adMarvelAd;
	}

	@Override
	public View requestNewAd(AdMarvelAdapterListener adMarvelAdapterListener,
			Activity context, AdMarvelAd adMarvelAd,
			Map<String, Object> targettingParams, int backgroundColor,
			int textFontColor) {
		// set listener to post events back
		internalRhythmListener = new InternalRhythmListener(
				adMarvelAdapterListener, adMarvelAd);

		// set up ad network sdk related data
		AdParameters.setAppId(adMarvelAd.getPubId());
		// These are set on the AdParameters class rather than on a view instance, and every
		// request overwrites them.
		AdParameters.setTestMode(adMarvelAd.isTest());

		if (targettingParams != null) {
			String gender = (String) targettingParams.get("GENDER");
			if (gender != null && gender.length() > 0) {
				// Only the first letter counts, ignoring case: "Male" gives male, "F" gives
				// female, and any other value leaves the gender as set before.
				if (gender.toLowerCase().startsWith("m")) {
					AdParameters.setGender(AdParameters.Gender.male);
				} else if (gender.toLowerCase().startsWith("f")) {
					AdParameters.setGender(AdParameters.Gender.female);
				}
			}
		}

		AdView rhythmAdView = new AdView(context);
		// The host's background color is applied; the width fills the parent and the height wraps
		// the content.
		rhythmAdView.setBackgroundColor(backgroundColor);
		rhythmAdView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		rhythmAdView.setAdEventListener(internalRhythmListener);

		// start requesting for new ads
		rhythmAdView.requestNewAd();

		// Kept weakly so cleanupView can close the view without keeping it alive.
		this.adViewReference = new WeakReference<AdView>(rhythmAdView);
		return rhythmAdView;

	}

	@Override
    protected void requestIntersitialNewAd(
                    AdMarvelInterstitialAdapterListener adMarvelInterstitialAdapterListener,
                    Activity activity, AdMarvelAd adMarvelAd,
                    Map<String, Object> targetParams, int backgroundColor,
                    int textFontColor) {
            // initialize internal listener
            internalRhythmInterstitialListener = new InternalRhythmInterstitialListener(
                            adMarvelInterstitialAdapterListener, adMarvelAd);

            // set up ad network sdk related data
            AdParameters.setAppId(adMarvelAd.getPubId());
            AdParameters.setTestMode(adMarvelAd.isTest());

            if (targetParams != null) {
                    String gender = (String) targetParams.get("GENDER");
                    if (gender != null && gender.length() > 0) {
                            if (gender.toLowerCase().startsWith("m")) {
                                    AdParameters.setGender(AdParameters.Gender.male);
                            } else if (gender.toLowerCase().startsWith("f")) {
                                    AdParameters.setGender(AdParameters.Gender.female);
                            }
                    }
            }

            // Without an ad unit from loadAd, the constructor that takes no unit is used.
            if(adUnitType != null) {
                    interstitialAdView = new InterstitialAdView(activity, adUnitType);
            } else {
                    interstitialAdView = new InterstitialAdView(activity);
            }
            
            // This is the creative type that loadAd set from the "targetting" attribute.
            if(adMarvelAd.getCreativeType()!=null) {
				interstitialAdView.setTargeting(adMarvelAd.getCreativeType());
			} 

            interstitialAdView.setAdEventListener(internalRhythmInterstitialListener);
            // Only requests the ad; displayInterstitial shows it later.
            interstitialAdView.requestNewAd();
    }

	@Override
	protected void cleanupView(View adView) {
		// Closes the last banner made by requestNewAd, not the adView argument; a cleared
		// reference skips it, and any exception from close is ignored.
		try {
			if (adViewReference != null) {
				AdView rhythmAdView = adViewReference.get();
				if (rhythmAdView != null) {
					rhythmAdView.close();
				}
			}

		} catch (Exception e) {

		}
	}

	@Override
	public String getAdapterVersion() {
		return Version.ADAPTER_VERSION;
	}

	@Override
	protected String getAdnetworkSDKVersionInfo() {
		return "admarvel_version: " + Version.ADAPTER_VERSION
				+ "; rhythm_sdk_version: " + getAdNetworkSDKVersion()
				+ " date: " + getAdNetworkSDKDate();
	}

	private String getAdNetworkSDKVersion() {
		return AdParameters.getVersion();
	}

	private String getAdNetworkSDKDate() {
		return "01-30-2012";
	}

	@Override
	protected void initialize(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void uninitialize(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void displayInterstitial(Activity activity,
			String publisherId) {
		// Does nothing until an interstitial has been requested; otherwise shows the most recent
		// one as a takeover.
		if (this.interstitialAdView != null) {
			this.interstitialAdView.showAsTakeover();
		}
	}

	@Override
	protected void pause(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

	@Override
	protected void resume(Activity activity,
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {

	}

}
