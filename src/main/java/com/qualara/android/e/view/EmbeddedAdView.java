/*
 * Shows an embedded interstitial ad inside a FrameLayout. When the given ad comes from the Rhythm
 * provider, it sets the app id from the config, builds an interstitial view, applies targeting and
 * requests an ad. When an ad arrives, the view replaces its children with that ad and reports
 * success to the listener. When no ad arrives, it reports failure and asks the listener to remove
 * this view's pager position.
 */
package com.qualara.android.e.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.InterstitialAdView;

public class EmbeddedAdView extends FrameLayout {


    protected static final String TAG = "EmbeddedAdView";

    private ListenerForValidAd mListener;
    /**
     * Pager index passed back to the listener when no ad is received.
     */
    private int mPosition;


    public EmbeddedAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmbeddedAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmbeddedAdView(Context activity, ListenerForValidAd listener, int position) {
        this(activity, null);
        mListener = listener;
        mPosition = position;
    }


    /**
     * Does nothing unless the ad is non-null and its provider equals the Rhythm constant; config
     * is read only in that case.
     */
    public void requestEmbeddedInterstitialAd(Ad interstitial, Config config) {

        if (interstitial != null && Config.AD_PROVIDER_RHYTHM.equals(interstitial.getProvider())) {
            // The app id is set on AdParameters before the interstitial view is created.
            AdParameters.setAppId(config.getRhythmAppId());
            final InterstitialAdView adView = new InterstitialAdView(getContext());

            // For a launch interstitial, targeting is reset and then set to app launch before it
            // is read further down, so values from earlier requests do not carry over.
            if (Ad.LAUNCH_INTERSTITIAL.equals(interstitial.getType())) {
                RhythmAdTargeting.getInstance().reset();
                RhythmAdTargeting.getInstance().setTarget(RhythmAdTargeting.APP_LAUNCH);
            }


            adView.setAdEventListener(new AdEventListener<InterstitialAdView>() {

                @Override
                public void onAdReady(InterstitialAdView adView) {
                    Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onAdReady");
                }

                @Override
                public void onAdReceived(final InterstitialAdView receivedAdView) {
                    // post queues the child swap on this view's message queue instead of running
                    // it inside the callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onAdReceived");
                            //Replace any existing children with the received ad, centered
                            removeAllViews();
                            receivedAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                            addView(receivedAdView);
                            setVisibility(VISIBLE);
                            // Success passes false here; onNoAdReceived passes true.
                            mListener.setAdState(false);

                        }
                    });
                }

                @Override
                public void onNoAdReceived(InterstitialAdView adView, NoAdReason reason) {
                    Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onNoAdReceived: " + reason.name());
                    // Unlike onAdReceived, this calls the listener directly, without post.
                    mListener.setAdState(true);
                    mListener.deleteItemFromPager(mPosition);
                }

                @Override
                public void onWillRequestAd(InterstitialAdView adView) {
                    Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: onWillRequestAd");
                }
            });
            // Targeting is applied after the event listener is set and before requestNewAd, so the
            // request carries it.
            adView.setTargeting(RhythmAdTargeting.getInstance().getTargeting());
            adView.requestNewAd();
            Log.d(TAG, "requestEmbeddedInterstitialAd: rhythm: interstitial targeting: (" + adView.getTargeting() + ")");
        }
    }


}
