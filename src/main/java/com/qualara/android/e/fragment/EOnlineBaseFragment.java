/*
 * Abstract base for the app's fragments. It forwards the action-bar refresh indicator and the
 * error message to the hosting EOnlineBaseActivity. It remembers whether the last shown state was
 * an error, so that unhiding the fragment calls the subclass's refreshData again. requestBannerAd
 * fills one of three banner views in the fragment's layout, choosing by the ad's provider and
 * taking credentials from the cached Config. It does nothing when there is no ad, no view or no
 * config, and onDestroyView releases the AdMarvel and YOC banners before the view is torn down.
 */
package com.qualara.android.e.fragment;

import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.activity.EOnlineBaseActivity;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventAdapter;
import com.qualara.sdk.display.AdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a consistent interface for the base fragment that EOnline activities
 * will implement.
 */
public abstract class EOnlineBaseFragment extends SherlockFragment {
    private static final String TAG = "EOnlineBaseFragment";
    /**
     * Set by showErrorMessage and cleared by hideErrorMessage; while set, the next switch from
     * hidden to shown reloads the data.
     */
    private boolean mRefreshWhenShown = false;

    /**
     * Reloads the fragment's data. Also called when the fragment is shown again
     * after an error message was displayed.
     */
    public abstract void refreshData();

    /**
     * Sets the state of the refresh action image in the action bar to either
     * a busy state or refresh state based on the supplied isBusy boolean value.
     * 
     * @param isBusy true to set the indeterminate progress bar, false to set the refresh image.
     */
    public void setRefreshActionItemState(boolean isBusy) {
        // getActivity is null while the fragment is detached, so the indicator update is skipped
        // then; when attached, the host is cast to EOnlineBaseActivity.
        if (getActivity() != null) {
            ((EOnlineBaseActivity)getActivity()).setRefreshActionItemState(isBusy);
        }
    }
    
    /**
     * Gets an instance of AQuery. Will only return an instance if the Fragment
     * is currently attached to an activity, Null is returned if the activity is not
     * set or current activity is not of type EOnlineBaseActivity.
     * @return an instance of AQuery.
     */
    public AQuery getAquery() {
        // The instanceof check also covers null, so the explicit null test only keeps getActivity
        // from being cast when detached.
        if ((getActivity() != null) && (getActivity() instanceof EOnlineBaseActivity)) {
            EOnlineBaseActivity act = (EOnlineBaseActivity) getActivity();
            return act.getAquery();
        }
        else {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to visible triggers a reload, and only after a failed load; the reload
        // starts before the superclass handles the change.
        if (mRefreshWhenShown && hidden == false) {
            refreshData();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The host is cast directly, so this must be called while attached to an EOnlineBaseActivity;
     * loader callbacks in the subclasses call it after a failed load.
     */
    public void showErrorMessage(Exception ex) {
        ((EOnlineBaseActivity)getActivity()).showErrorMessage(ex);
        mRefreshWhenShown = true;
    }

    /**
     * Clearing the flag means a later unhide after a good load does not reload again.
     */
    public void hideErrorMessage() {
        ((EOnlineBaseActivity)getActivity()).hideErrorMessage();
        mRefreshWhenShown = false;
    }

    @Override
    public void onDestroyView() {
        // The banner views exist only while the view does, so they are released with it. Each
        // lookup tolerates a layout that lacks that banner. Ad views are released before the
        // superclass tears down.
        if (getView() != null) {
            AdMarvelView adMarvelView = (AdMarvelView) getView().findViewById(R.id.admarvel_banner_ad);
            if (adMarvelView != null) {
                adMarvelView.destroy();
            }
            SASBannerView yocView = (SASBannerView) getView().findViewById(R.id.yoc_banner_ad);
            if (yocView != null) {
                yocView.onDestroy();
            }
        }
        super.onDestroyView();
    }

    /**
     * Chooses the banner by comparing the provider string against the three Config constants; any
     * other provider, a null ad or a fragment without a view requests nothing.
     */
    public void requestBannerAd(Ad ad) {
        if (ad != null && getView() != null) {
            Config config = null;
            // A failure to read the cached config is swallowed; config stays null and no ad is
            // requested.
            try {
                config = EOnlineApi.getInstance().getCachedConfig();
            } catch (Exception e1) {
                // Continue
            }

            if (config != null) {

                // The Rhythm app id is set globally before the view is configured, so it applies
                // to this request.
                if (Config.AD_PROVIDER_RHYTHM.equals(ad.getProvider())) {
                    AdParameters.setAppId(config.getRhythmAppId());
                    // Unlike onDestroyView, this lookup is used without a null check, so the
                    // layout must contain the Rhythm banner whenever that provider is chosen.
                    AdView adBanner = (AdView) getView().findViewById(R.id.rhythm_banner_ad);
                    adBanner.setTargeting(RhythmAdTargeting.getInstance().getTargeting());
                    // The banner is made visible only once an ad is ready; when no ad arrives its
                    // visibility is left as the layout set it.
                    adBanner.setAdEventListener(new AdEventAdapter<AdView>() {
                        @Override
                        public void onAdReady(AdView view) {
                            Log.d(TAG, "requestBannerAd: rhythm: banner ad is ready");
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNoAdReceived(AdView view, NoAdReason reason) {
                            Log.d(TAG, "requestBannerAd: rhythm: no banner ad: " + reason.name());
                        }
                    });

                    Log.d(TAG, "requestBannerAd: rhythm: Requesting rhythm partner id (" + config.getRhythmAppId() + ")");
                    adBanner.requestNewAd();
                    Log.d(TAG, "requestBannerAd: rhythm: ad banner targeting: (" + adBanner.getTargeting() + ")");
                }
                else if (Config.AD_PROVIDER_ADMARVEL.equals(ad.getProvider())) {
                    // Click redirect, animation and auto-scaling are configured before the
                    // listener is attached and the ad is requested.
                    AdMarvelView adBanner = (AdMarvelView) getView().findViewById(R.id.admarvel_banner_ad);
                    adBanner.setEnableClickRedirect(true);
                    adBanner.setDisableAnimation(false);
                    adBanner.setEnableAutoScaling(true);

                    // Every callback only logs; this listener never changes the banner's
                    // visibility.
                    AdMarvelView.AdMarvelViewListener listener = new AdMarvelView.AdMarvelViewListener() {

                        @Override
                        public void onRequestAd(AdMarvelView view) {
                            Log.d(TAG, "requestBannerAd: admarvel: onRequestAd");
                        }

                        @Override
                        public void onReceiveAd(AdMarvelView view) {
                            Log.d(TAG, "requestBannerAd: admarvel: onReceiveAd");
                        }

                        @Override
                        public void onFailedToReceiveAd(AdMarvelView view, int errorCode,
                                AdMarvelUtils.ErrorReason errorReason) {
                            Log.d(TAG, "requestBannerAd: admarvel: onFailedToReceiveAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
                        }

                        @Override
                        public void onExpand() {
                            Log.d(TAG, "requestBannerAd: admarvel: onExpand");
                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG, "requestBannerAd: admarvel: onClose");
                        }

                        @Override
                        public void onClickAd(AdMarvelView view, String sourceId) {
                            Log.d(TAG, "requestBannerAd: admarvel: onClickAd: " + sourceId);
                        }

                    };
                    adBanner.setListener(listener);

                    // Set targeting params
                    try {
                        // The only targeting value is the app version, read by casting the
                        // application to EOnlineApp; any exception here or in the request is
                        // logged and the request is dropped.
                        Map<String, Object> targetParams = new HashMap<>();
                        targetParams.put("APP_VERSION", ((EOnlineApp) getActivity().getApplication()).getVersion());
                        String partnerId = config.getAdMarvelPartnerId();
                        String siteId = ad.getId();
                        Log.d(TAG, "requestBannerAd: admarvel: Requesting ad marvel partner id (" + partnerId + ") site id (" + siteId + ")");
                        // The partner id comes from the config and the site id is the ad's own id.
                        adBanner.requestNewAd(targetParams, partnerId, siteId, getActivity());
                    } catch (Exception e) {
                        Log.d(TAG, Log.getStackTraceString(e));
                    }
                }
                else if (Config.AD_PROVIDER_YOC.equals(ad.getProvider())) {
                    SASBannerView adBanner = (SASBannerView) getView().findViewById(R.id.yoc_banner_ad);
                    // Unlike the Rhythm banner, this one is shown before loading starts, so the
                    // loader view is visible while the ad loads.
                    adBanner.setVisibility(View.VISIBLE);

                    // Pick the loader view
                    View loaderView = new SASRotatingImageLoader(getActivity());
                    // The ARGB colour has alpha 0x66 (102 of 255, about 40% opaque) over black,
                    // which dims the area behind the spinner.
                    loaderView.setBackgroundColor(0x66000000);
                    adBanner.setLoaderView(loaderView);

                    // Create a new SASAdView ResponseHandler.
                    SASAdView.AdResponseHandler bannerResponseHandler = new SASAdView.AdResponseHandler() {
                        public void adLoadingCompleted(SASAdElement adElement) {
                            Log.d(TAG, "requestBannerAd: yoc: Banner loading completed");
                        }

                        public void adLoadingFailed(Exception e) {
                            Log.d(TAG, "requestBannerAd: yoc: Banner loading failed: " + e.getMessage());
                        }
                    };

                    // The site id comes from the config, while the page id, format id and target
                    // come from the ad; the response handler only logs the outcome.
                    adBanner.loadAd(config.getYocId(), ad.getSasPageId(), ad.getSasFormatId(), true, ad.getSasTarget(), bannerResponseHandler);
                }

            }
        }
    }
}
