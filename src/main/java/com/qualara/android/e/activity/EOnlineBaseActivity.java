/*
 * Shared base for the app's activities. It sets the title from an intent extra and registers the
 * activity with ConfigManager. It swaps a ViewSwitcher between content and an error panel, and
 * shows refresh progress either in a menu item or in the window. It also requests interstitial ads
 * from one of three providers, chosen by the Ad's provider string. Lifecycle hooks initialize and
 * uninitialize the AdMarvel library between start and stop, pause and resume tracking, and flip
 * the static EOnlineApp.mIsInForeground flag. Ad paths end by calling
 * notifyInterstitialAdCallback, which subclasses override to continue after an interstitial
 * closes, fails or is never shown.
 */
package com.qualara.android.e.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.androidquery.AQuery;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.InterstitialAdView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public abstract class EOnlineBaseActivity extends SherlockFragmentActivity {

    /**
     * Child positions inside the switcher. With exactly two children, one showNext moves between
     * content and error in either direction.
     */
    private static final int SWITCHER_INDEX_CONTENT = 0;
    private static final int SWITCHER_INDEX_ERROR = 1;

    private static final String TAG = EOnlineBaseActivity.class.getSimpleName();

    /**
     * Created on first use by getAquery; subclasses may override getAquery and bypass it.
     */
    private AQuery mAquery;
    /**
     * Looked up lazily by initErrorViews. It stays null when the layout has no R.id.switcher, and
     * then errors fall back to a toast.
     */
    private ViewSwitcher mSwitcher;
    private TextView mErrorTitleView;
    private TextView mErrorMessageView;
    /**
     * Captured in onCreateOptionsMenu so setRefreshActionItemState can find the refresh item; null
     * before the menu exists.
     */
    private Menu mOptionsMenu;

    // Members related to AdMarvel Ads
    private AdMarvelActivity mAdMarvelActivity;
    /**
     * Set when AdMarvel reports launching its own ad activity, so the close callback can finish
     * that activity; cleared again once finished.
     */
    private AdMarvelVideoActivity mAdMarvelVideoActivity;


    // Members related to SmartAdServer
    private SASInterstitialView mYocInterstitialView;

    // Other members
    private boolean mIsInterstitialAdReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its alerts show over the context it was last registered with, which must be an activity.
        ConfigManager.register(this);
        // The title extra overrides the activity's default title only when present.
        String title = this.getIntent().getStringExtra(Extra.TITLE);
        if (title != null) {
            this.setTitle(title);
        }
    }

    /**
     * Called when the refresh menu item is chosen; subclasses reload their content here.
     */
    public abstract void refreshData();

    public AQuery getAquery() {
        if (this.mAquery == null) {
            this.mAquery = new AQuery(this);
        }
        return this.mAquery;
    }

    /**
     * A no-op unless the error child is currently shown, so it can be called after every
     * successful load.
     */
    public void hideErrorMessage() {
        this.initErrorViews();
        if (this.mSwitcher != null && this.mSwitcher.getDisplayedChild() == SWITCHER_INDEX_ERROR) {
            this.mSwitcher.showNext();
        }
    }

    /**
     * Picks the message by exception type: IOException gives the no-network text, SAXException the
     * parse-error text, any other exception the generic text with its message appended, and null
     * the generic text alone. For example, new RuntimeException("timeout") yields error_message +
     * " [timeout]" and a printed stack trace.
     */
    public void showErrorMessage(Exception ex) {
        this.initErrorViews();
        if (this.mSwitcher != null) {
            // If the error child is already showing, the texts are left unchanged and nothing
            // flips.
            if (this.mSwitcher.getDisplayedChild() == SWITCHER_INDEX_CONTENT) {
                if (ex != null) {
                    if (ex instanceof IOException) {
                        this.mErrorTitleView.setText(this.getString(R.string.no_network));
                        this.mErrorMessageView.setText(this.getString(R.string.no_network_msg));
                    } else if (ex instanceof SAXException) {
                        this.mErrorTitleView.setText(this.getString(R.string.error));
                        this.mErrorMessageView.setText(this.getString(R.string.parse_error_msg));
                    } else {
                        this.mErrorTitleView.setText(this.getString(R.string.error));
                        this.mErrorMessageView.setText(this.getString(R.string.error_message) + " [" + ex.getMessage()
                                + "]");
                        ex.printStackTrace();
                    }
                } else {
                    this.mErrorTitleView.setText(this.getString(R.string.error));
                    this.mErrorMessageView.setText(this.getString(R.string.error_message));
                }
                this.mSwitcher.showNext();
            }
        } else {
            // Without a switcher in the layout, the no-network toast is shown whatever the
            // exception was.
            Toast.makeText(this, this.getString(R.string.no_network_msg), Toast.LENGTH_LONG).show();
        }
    }

    private void initErrorViews() {
        // Views are looked up once the switcher is found. Subclasses call setContentView after
        // super.onCreate, so the first lookup must come after that; a failed lookup is simply
        // retried on the next call.
        if (this.mSwitcher == null) {
            this.mSwitcher = (ViewSwitcher) this.findViewById(R.id.switcher);
            this.mErrorTitleView = (TextView) this.findViewById(R.id.errorTitle);
            this.mErrorMessageView = (TextView) this.findViewById(R.id.errorMessage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.mOptionsMenu = menu;
        // Returning true lets the menu display; subclasses inflate their own items before calling
        // this.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                this.refreshData();
                break;
        }
        // Returns false in every case, including after running refreshData.
        return false;
    }

    public void setRefreshActionItemState(boolean refreshing) {
        // If a refresh item exists, it switches between a progress action view and its normal
        // icon. Otherwise the window's indeterminate progress is toggled, which is the fallback
        // ArticleActivity prepares for by requesting that window feature.
        if (mOptionsMenu != null && mOptionsMenu.findItem(R.id.menu_refresh) != null) {
            MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);
            if (refreshing) {
                refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshItem.setActionView(null);
            }
        } else {
            setSupportProgressBarIndeterminateVisibility(refreshing);
        }

    }

    /**
     * Requests and shows an interstitial for the given ad. When ad is null, or no cached config is
     * available, nothing happens and notifyInterstitialAdCallback is never called, so callers
     * waiting on it must handle that case. An unknown provider string behaves the same way.
     */
    public void requestInterstitialAd(Ad ad) {
        if(ad != null) {
            Config config = null;
            // Any exception from the config lookup is swallowed and leaves config null, which
            // skips every provider below.
            try {
                config = EOnlineApi.getInstance().getCachedConfig();
            } catch (Exception e) {
            }

            if (config != null) {
                if (Config.AD_PROVIDER_RHYTHM.equals(ad.getProvider())) {
                    // We have a rhythm interstitial ad
                    AdParameters.setAppId(config.getRhythmAppId());
                    InterstitialAdView interstitialAdView = new InterstitialAdView(this);
                    // Only launch interstitials receive the app-launch targeting; other types keep
                    // the view's default.
                    if ( Ad.LAUNCH_INTERSTITIAL.equals(ad.getType())) {
                        interstitialAdView.setTargeting(RhythmAdTargeting.APP_LAUNCH);
                    }
                    interstitialAdView.setAdEventListener(new AdEventListener<InterstitialAdView>() {
                        @Override
                        public void onAdReady(InterstitialAdView ad) {
                            // The callback is not fired here. The takeover pauses this activity,
                            // and onResume sees the flag when the user comes back, then clears it
                            // and notifies.
                            Log.d(TAG, "requestInterstitialAd: rhythm: interstitial ad is ready");
                            ad.showAsTakeover();
                            EOnlineBaseActivity.this.mIsInterstitialAdReady = true;
                        }

                        @Override
                        public void onAdReceived(InterstitialAdView ad) {
                            Log.d(TAG, "requestInterstitialAd: rhythm: interstitial ad received");
                        }

                        @Override
                        public void onNoAdReceived(InterstitialAdView ad, NoAdReason reason) {
                            Log.d(TAG, "requestInterstitialAd: rhythm: no interstitial ad: " + reason.name());
                            // With no ad, nothing pauses the activity, so the callback fires
                            // immediately.
                            EOnlineBaseActivity.this.notifyInterstitialAdCallback();
                        }

                        @Override
                        public void onWillRequestAd(InterstitialAdView ad) {
                            Log.d(TAG, "requestInterstitialAd: rhythm: interstitial ad will request");
                        }
                    });

                    // Now that all listeners are hooked up, request a new ad
                    interstitialAdView.requestNewAd();

                    Log.d(TAG, "requestInterstitialAd: rhythm: interstitial targeting: (" + interstitialAdView.getTargeting() + ")");

                } else if (Config.AD_PROVIDER_ADMARVEL.equals(ad.getProvider())) {
                    //Ad marvel

                    Map<String, Object> targetParams = new HashMap<String, Object>();
                    // The app version is sent as a targeting parameter.
                    targetParams.put("APP_VERSION", ((EOnlineApp)this.getApplication()).getVersion());
                    AdMarvelInterstitialAds adMarvelInterstitialAds = new AdMarvelInterstitialAds(
                            this, 0, 0x726d6d, 0xFF00, 0);
                    // setListener is static, so each AdMarvel request replaces the listener
                    // installed by any earlier one.
                    AdMarvelInterstitialAds.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {

                        @Override
                        public void onRequestInterstitialAd() {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onRequestInterstitialAd");
                        }

                        @Override
                        public void onReceiveInterstitialAd(final AdMarvelUtils.SDKAdNetwork network, final String adNetworkKey,
                                                            AdMarvelAd ad) {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onReceiveInterstitialAd");
                            // The interstitial is displayed as soon as it arrives, over this
                            // activity.
                            adMarvelInterstitialAds.displayInterstitial(EOnlineBaseActivity.this, network, adNetworkKey, ad);
                        }

                        @Override
                        public void onFailedToReceiveInterstitialAd(final AdMarvelUtils.SDKAdNetwork network, final String adNetworkKey,
                                                                    int errorCode, AdMarvelUtils.ErrorReason reason) {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onFailedToReceiveInterstitialAd; errorCode: " + errorCode +
                                    " errorReason: " + reason.toString());
                            // No ad is shown in this case
                            EOnlineBaseActivity.this.notifyInterstitialAdCallback();
                        }

                        @Override
                        public void onCloseInterstitialAd() {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onCloseInterstitialAd");
                            // Finish AdMarvel's activity
                            if(mAdMarvelActivity != null) {
                                mAdMarvelActivity.finish();
                                mAdMarvelActivity = null;
                            } else if(mAdMarvelVideoActivity != null) {
                                mAdMarvelVideoActivity.finish();
                                mAdMarvelVideoActivity = null;
                            }
                            EOnlineBaseActivity.this.notifyInterstitialAdCallback();
                        }

                        @Override
                        public void onClickInterstitialAd(String clickUrl) {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onClickInterstitialAd: " + clickUrl);
                        }

                        @Override
                        public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onAdmarvelActivityLaunched");
                            mAdMarvelActivity = activity;
                        }

                        @Override
                        public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
                            Log.d(TAG, "requestInterstitialAd: admarvel: onAdMarvelVideoActivityLaunched");
                            mAdMarvelVideoActivity = videoActivity;
                        }
                    });

                    AdMarvelInterstitialAds.setEnableClickRedirect(true);
                    String partnerId = config.getAdMarvelPartnerId();
                    // The ad's id serves as the AdMarvel site id, and the partner id comes from
                    // the config.
                    String siteId = ad.getId();
                    Log.d(TAG, "requestInterstitialAd: admarvel: Requesting ad marvel partner id (" + partnerId + ") site id (" + siteId + ")");
                    adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, partnerId, siteId, this);
                } else if(Config.AD_PROVIDER_YOC.equals(ad.getProvider())) {
                    // Kept in a field so onDestroy can release the view.
                    mYocInterstitialView = new SASInterstitialView(this);
                    View loaderView = new SASRotatingImageLoader(this);
                    loaderView.setBackgroundColor(0x66000000);
                    mYocInterstitialView.setLoaderView(loaderView);
                    mYocInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener(){
                        @Override
                        public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                            // Event types are matched by number. Only type 2, logged as hidden, is
                            // treated as the interstitial closing and notifies subclasses; types 0
                            // and 1 only log.
                            switch(stateChangeEvent.getType()) {
                                case 0:
                                    Log.d(TAG, "requestInterstitialAd: yoc: Interstitial MRAID state : EXPANDED");
                                    break;
                                case 1:
                                    Log.d(TAG, "requestInterstitialAd: yoc: Interstitial MRAID state : DEFAULT");
                                    break;
                                case 2:
                                    // Consider the interpreted "hidden" state to mean the interstitial is closed
                                    Log.d(TAG, "requestInterstitialAd: yoc: Interstitial MRAID state : HIDDEN");
                                    EOnlineBaseActivity.this.notifyInterstitialAdCallback();
                                    break;
                            }
                        }
                    });

                    SASAdView.AdResponseHandler interstitialResponseHandler = new SASAdView.AdResponseHandler() {
                        @Override
                        public void adLoadingCompleted(SASAdElement sasAdElement) {
                            Log.d(TAG, "requestInterstitialAd: yoc: Interstitial loading completed");
                        }

                        @Override
                        public void adLoadingFailed(Exception e) {
                            // A failed load notifies at once. A successful load only logs, and the
                            // later hidden state change supplies the notification.
                            Log.d(TAG, "requestInterstitialAd: yoc: Interstitial loading failed: " + e.getMessage());
                            EOnlineBaseActivity.this.notifyInterstitialAdCallback();
                        }
                    };

                    // Load the interstitial using the YoC site id
                    mYocInterstitialView.loadAd(config.getYocId(), ad.getSasPageId(), ad.getSasFormatId(), true, ad.getSasTarget(), interstitialResponseHandler);
                }
            }
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Uninitialize AdMarvel Library
        try {
            // Uninitializing in onStop balances the initialize in onStart, with an empty
            // network-key map. Failures are printed and ignored so stopping continues.
            Map<AdMarvelUtils.SDKAdNetwork, String> adNetworkKeys = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
            AdMarvelView.uninitialize(this, adNetworkKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // At the start, initialize AdMarvel
        try {
            // Initialization runs on every start with an empty network-key map; exceptions are
            // printed and not rethrown.
            Map<AdMarvelUtils.SDKAdNetwork, String> adNetworkKeys = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
            AdMarvelView.initialize(this, adNetworkKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingFactory.instance().pause();
        // Static and shared by all activities. When one activity opens another, the new one's
        // onResume runs after the old one's onPause, so the flag ends up true while any of them is
        // in front.
        EOnlineApp.mIsInForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the rhythm path sets this flag. The flag is cleared before notifying so a later
        // resume does not notify twice.
        if(this.mIsInterstitialAdReady) {
            this.mIsInterstitialAdReady = false;
            notifyInterstitialAdCallback();
        }
        TrackingFactory.instance().resume();
        EOnlineApp.mIsInForeground = true;
    }

    /**
     * Subclasses should override this method to do whatever they need to do
     * when an interstitial ad is finished, failed to load or was closed
     */
    public void notifyInterstitialAdCallback() {
    }

    @Override
    protected void onDestroy() {
        // Releases the SmartAdServer interstitial view, if one was requested, before the activity
        // is torn down.
        if(mYocInterstitialView != null) {
            mYocInterstitialView.onDestroy();
        }
        super.onDestroy();
    }
}
