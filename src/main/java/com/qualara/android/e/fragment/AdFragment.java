package com.qualara.android.e.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.eonline.mx.E.R;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.android.e.view.ListenerForValidAd;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.InterstitialAdView;

public class AdFragment extends EOnlineBaseFragment {

  // Constants
  private static final String TAG = AdFragment.class.getSimpleName();

  // Member Variables
  private FrameLayout mInterstitialLayout;
  /**
   * Static, so every AdFragment shares the listener passed by the most recent newInstance call.
   * Each page's own position stays in its arguments. Null in a new process until a pager makes a
   * page, e.g. for a page the system made again itself.
   */
  private static ListenerForValidAd mListener;


  // Constructor

  public static AdFragment newInstance(Ad ad, int position, ListenerForValidAd listener) {

    // The static is assigned before the fragment exists. A later call replaces it for all live
    // instances.
    mListener = listener;
    AdFragment f = new AdFragment();

    Bundle args = new Bundle();
    args.putParcelable(Extra.AD, ad);
    args.putInt(Extra.POSITION, position);
    f.setArguments(args);

    return f;
  }

  // Fragment Implementation

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the container's layout params are not applied to the root
    // view.
    View v = inflater.inflate(R.layout.interstitial_ad, null);
    // A null ad makes requestEmbeddedInterstitialAd a no-op and leaves the layout empty.
    final Ad ad = getArguments().getParcelable(Extra.AD);

    requestEmbeddedInterstitialAd(ad);

    return v;
  }

  // Public Methods

  @Override
  public void refreshData() {};

  public void requestEmbeddedInterstitialAd(Ad ad) {

    if (ad != null) {
      Config config = null;
      // grab the config for rhythm app id
      try {
        // Any failure reading the cached config leaves config null, and then no ad is requested.
        config = EOnlineApi.getInstance().getCachedConfig();
      } catch (Exception e) {
      }

      // only do this for rhythm
      if (config != null && Config.AD_PROVIDER_RHYTHM.equals(ad.getProvider())) {
        // The app id is set globally on AdParameters before the ad view is created.
        AdParameters.setAppId(config.getRhythmAppId());

        InterstitialAdView interstitialAdView = new InterstitialAdView(getActivity());
        // if this is an app launch ad, set a targeting attr to differentiate between that and normal
        // article based initial load ads
        if (Ad.LAUNCH_INTERSTITIAL.equals(ad.getType())) {
          // The targeting singleton is changed in place. The applaunch target stays for later
          // requests until something resets it again.
          RhythmAdTargeting.getInstance().reset();
          RhythmAdTargeting.getInstance().setTarget(RhythmAdTargeting.APP_LAUNCH);
        }
        interstitialAdView.setAdEventListener(new AdEventListener<InterstitialAdView>() {

          @Override
          public void onAdReady(InterstitialAdView adView) {
            Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onAdReady");
          }

          @Override
          public void onAdReceived(InterstitialAdView adView) {
            Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onAdReceived");

            // The layout is looked up lazily. If the fragment's view is already gone, getView() is
            // null and the received ad is not shown.
            if (mInterstitialLayout == null && getView() != null) {
              mInterstitialLayout = (FrameLayout) getView().findViewById(R.id.interstitial);
            }

            if (mInterstitialLayout != null) {
              adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT, Gravity.CENTER));
              mInterstitialLayout.addView(adView);
              mInterstitialLayout.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void onNoAdReceived(InterstitialAdView adView, NoAdReason reason) {
            Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onNoAdReceived: " + reason.name());

            // delete this page's own item; a page that has already left the pager has none, and one
            // made again by the system before any pager made a page has no listener to ask
            if (getView() != null && mListener != null) {
              mListener.deleteItemFromPager(getArguments().getInt(Extra.POSITION));
            }
          }

          @Override
          public void onWillRequestAd(InterstitialAdView adView) {
            Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onWillRequestAd");
          }
        });

        // Only article_interstitial requests skip the shared targeting. Launch ads therefore carry
        // the applaunch target set above.
        if (!Ad.ARTICLE_INTERSTITIAL.equals(ad.getType())) {
          interstitialAdView.setTargeting(RhythmAdTargeting.getInstance().getTargeting());
        }

        // The listener is attached before requesting, so no callback is missed.
        interstitialAdView.requestNewAd();

        Log.d(TAG,
            "requestEmbeddedInterstitialAd: rhythm: interstitial targeting: ("
                + interstitialAdView.getTargeting() + ")");

      }
    }

  }

}
