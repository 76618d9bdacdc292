package com.qualara.android.e.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.androidquery.AQuery;
import com.eonline.mx.E.R;
import com.dorvofen.util.Connectivity;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.analytics.TrackingFactory;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.AdLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.VideoDetailLoader;
import com.qualara.android.e.util.RhythmAdTargeting;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Movie View Activity
 */
public class MovieView extends SherlockFragmentActivity {
    private static final String TAG = "MovieView";

    /** The video control used */
    private MovieViewControl mControl;

    /** Flag that tells wherether the current video should be the last one */
    private boolean mFinishOnCompletion;

    /** The url of the video to playback */
    private String mVideoUrl;

    /** The link url of the video to playback */
    private String mLinkUrl;

    /** The title of the content to stream */
    private String mTitle;

    /** The guid for the video */
    private String mGuid;

    /** flag that tells wherether the video to stream is a live stream or not */
    private boolean mIsLiveStream;

    /** Flag that tells wherether the current video has been already resume */
    private boolean mControlResumed;

    /** Flag that tells wherether the current activity has been resumed */
    private boolean mResumed;

    /** The video player layout */
    private View mVideoPlayerLayout;

    /** Flag that tells wherether the ad was completed */
    private boolean mIsAdCompleted;

    /** Flag that tells wherether the activity was focused */
    private boolean mFocused;

    /** Flag that tells wherether the activity was paused */
    private boolean mIsPaused;

    /** The on next section root view */
    private View mOnNextSection;

    /** The current media item to display */
    private MediaItem mCurrentMediaItem;

    /** List of media items to autoplay */
    private List<MediaItem> mRelatedVideos;

    /** The gallery */
    private Gallery mRelatedGallery;

    /** The countdown timer for the Auto Play */
    private CountDownTimer mCountDownTimer;

    /** Schedules the Auto Play countdown */
    private final Handler mHandler = new Handler();

    /** Time before playback the next related video */
    private static final long COUNT_DOWN_TIME = (1000 * 9);

    /** The next index */
    private int mNextIndex;

    /** The AQuery lib */
    private AQuery mAquery;

    /** a reference to the AdMarvelActivity */
    private AdMarvelActivity mAdMarvelActivity;

    /** a reference to the AdMarvelVideoActivity */
    private AdMarvelVideoActivity mAdMarvelVideoActivity;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Ad targeting is cleared first, so only the "video" target applies to ads requested from
        // this screen.
        RhythmAdTargeting.getInstance().reset();
        RhythmAdTargeting.getInstance().setTarget(RhythmAdTargeting.VIDEO);

        this.setContentView(R.layout.go_movie_view);

        mVideoPlayerLayout = this.findViewById(R.id.root);

        // Get the extras that contains the data to create the view
        final Intent data = getIntent();
        mIsLiveStream = data.getBooleanExtra(Extra.IS_LIVE_STREAM, false);
        mVideoUrl = data.getStringExtra(Extra.VIDEO_URL);
        mLinkUrl = data.getStringExtra(Extra.LINK_URL);
        mCurrentMediaItem = data.getParcelableExtra(Extra.SINGLE_MEDIA_ITEM);

        final EOnlineApp eonline = ((EOnlineApp) this.getApplication());

        // The visit is recorded before the ad loader below reads getVideoPlayerVisitCount for the
        // frequency check.
        eonline.visitVideoPlayer();

        // Playback begins from this loader's result, which either requests a preroll ad or calls
        // initVideoView directly.
        this.getSupportLoaderManager().initLoader(0, null, mAdLoaderCallbacks);

        // If the caller has specified a special screen orientation for this
        // window, follow that over our intent's default.
        if (data.hasExtra("android.intent.extra.screenOrientation")) {
            // The default never applies, because the extra is known to be present at this
            // point.
            final int reqOrientation = data.getIntExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if (reqOrientation != this.getRequestedOrientation()) {
                this.setRequestedOrientation(reqOrientation);
            }
        }

        // The player stays hidden until a video is ready to play.
        mVideoPlayerLayout.setVisibility(View.GONE);

        mRelatedVideos = this.getIntent().getParcelableArrayListExtra(Extra.MEDIA_ITEMS);
        // With no related videos there is nothing to auto-play, so the activity closes when the
        // video completes.
        mFinishOnCompletion = !hasRelatedVideos();

        mOnNextSection = findViewById(R.id.on_next_section);
        mRelatedGallery = (Gallery) findViewById(R.id.article_related_gallery);

        mOnNextSection.setVisibility(View.GONE);
        mRelatedGallery.setVisibility(View.GONE);

        if (hasRelatedVideos()) {
            mAquery = new AQuery(this);
            // INVISIBLE keeps the on-next section's layout space, which GONE would not.
            mOnNextSection.setVisibility(View.INVISIBLE);
            mRelatedGallery.setVisibility(View.VISIBLE);
            mRelatedGallery.setAdapter(new RelatedAdapter(mAquery, mRelatedVideos));
            mRelatedGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Choosing a related video plays it straight away, without going through the
                    // ad loader.
                    mCurrentMediaItem = (MediaItem) parent.getItemAtPosition(position);

                    TrackingFactory.instance().videoPlay(mCurrentMediaItem.getTitle(), mCurrentMediaItem.getGuid());

                    initVideoView();
                }
            });
        }
    }

    private boolean hasRelatedVideos() {
        return mRelatedVideos != null && !mRelatedVideos.isEmpty();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Gets the video URL based in the connection speed otherwise it fallbacks to MQ
     *
     * @param mediaItem the Video MediaItem to get the url for.
     * @return a String with the Video Url of the passed <code>MediaItem</code> based in the internet speed connection. If there is no connection or
     * there is not HQ version then it returns the MQ
     */
    private String getUrlBasedOnConnectionSpeed(final MediaItem mediaItem) {
        // MQ is the default. HQ is used only on a fast connection and only when the item has an HQ
        // URL.
        String videoUrl = mediaItem.getMqVideoUrl();
        if (Connectivity.isConnectedFast(this) && mediaItem.getHqVideoUrl() != null) {
            videoUrl = mediaItem.getHqVideoUrl();
        }
        return videoUrl;
    }

    private void initVideoView() {
        String videoUrl = null;
        String videoTitle = null;
        String videoGuid = null;

        // We first check for a video url
        if (mVideoUrl != null) {
            videoUrl = mVideoUrl;
        } else if (mCurrentMediaItem != null && mCurrentMediaItem.hasValidVideoUrls()) {
            videoUrl = getUrlBasedOnConnectionSpeed(mCurrentMediaItem);
            videoTitle = mCurrentMediaItem.getTitle();
            videoGuid = mCurrentMediaItem.getGuid();
        } else if (mLinkUrl != null) {
            // This returns before anything is shown. mVideoItemLoaderCallBack sets
            // mCurrentMediaItem and calls back into this method, which then takes the media item
            // branch.
            this.getSupportLoaderManager().initLoader(1, null, mVideoItemLoaderCallBack);
            return;
        }

        mTitle = videoTitle;
        mGuid = videoGuid;

        TrackingFactory.instance().videoStart(mTitle, mGuid);

        // This runs after videoStart, so the tracked start receives the title before this fallback
        // is applied.
        if (mTitle == null && mIsLiveStream) {
            mTitle = getString(R.string.live_stream);
        }

        // Video title to check for the item to loop from the related videos
        // Only if there is a list to autoplay then we set the on next/autoplay params.
        if (hasRelatedVideos()) {
            // A pending countdown is cancelled so it cannot switch to another item after a gallery
            // pick or a new video start.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            // The playing item is located in the related list by title, and the next index is one
            // past the match. If nothing matches, mNextIndex keeps its previous value, which
            // starts at 0.
            for (int i = 0; i < mRelatedVideos.size(); i++) {
                if (videoTitle != null && videoTitle.equals(mRelatedVideos.get(i).getTitle())) {
                    mNextIndex = i + 1;
                    break;
                }
            }

            // Set the on next and gallery if we are in the last item don't do anything
            if (mNextIndex < mRelatedVideos.size()) {
                mRelatedGallery.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRelatedGallery.setSelection(mNextIndex);
                    }
                }, 500L);

                final MediaItem mediaItem = mRelatedVideos.get(mNextIndex);
                mAquery.id(mOnNextSection.findViewById(R.id.on_next_image)).image(mediaItem.getImageUrl());
                ((TextView) mOnNextSection.findViewById(R.id.on_next_title)).setText(mediaItem.getTitle());
            }
        }

        mVideoPlayerLayout.setVisibility(View.VISIBLE);
        mOnNextSection.setVisibility(View.INVISIBLE);

        mControl = new MovieViewControl(mVideoPlayerLayout, this, Uri.parse(videoUrl)) {

            @Override
            public void onCompletion(final int percentComplete) {
                if (mFinishOnCompletion) {
                    finish();
                } else {
                    TrackingFactory.instance().videoEnd(mTitle, percentComplete, mGuid);

                    // Auto-play happens only when a next item exists. mNextIndex == size means the
                    // last related video just ended.
                    if (hasRelatedVideos() && mNextIndex != mRelatedVideos.size()) {

                        // The player is hidden and the on-next panel is shown while the countdown
                        // runs.
                        mVideoPlayerLayout.setVisibility(View.GONE);
                        mOnNextSection.setVisibility(View.VISIBLE);

                        // Play next video scheduler.
                        // The countdown starts 1 s after completion and then runs for
                        // COUNT_DOWN_TIME, so the next video is picked about 10 s after the
                        // current one ends.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {

                                mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000L) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        TextView countDown = ((TextView) mOnNextSection.findViewById(R.id.on_next_countdown));
                                        // Integer division truncates the value, so 8,999 ms left
                                        // is shown as 8 seconds.
                                        countDown.setText(getApplicationContext().getString(R.string.movie_view_msg) + " "
                                                + millisUntilFinished / 1000L + " "
                                                + getApplicationContext().getString(R.string.seconds));
                                    }

                                    @Override
                                    public void onFinish() {

                                        // mNextIndex always points into the list here, because the
                                        // countdown is only started when mNextIndex != size.
                                        mCurrentMediaItem = mRelatedVideos.get(mNextIndex);

                                        // Loader id 0 already exists here, so initLoader reuses
                                        // that loader and does not create a new one. The
                                        // auto-played item therefore goes through the same
                                        // ad-or-play decision in mAdLoaderCallbacks.onLoadFinished
                                        // as the first video.
                                        MovieView.this.getSupportLoaderManager().initLoader(0, null, mAdLoaderCallbacks);
                                    }
                                }.start();
                            }
                        }, 1000L);
                    } else {
                        finish();
                    }
                }
            }
        };

        // Marking the new control as resumed lets onPause pause it, and keeps onResume and
        // onWindowFocusChanged from resuming it a second time.
        mControlResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        mIsPaused = true;

        // mControl is paused only if it was resumed, so each onResume call is matched by at most
        // one onPause call.
        if (mControlResumed) {
            mControl.onPause();
            mControlResumed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        mIsPaused = false;
        // The control is only resumed once the window also has focus.
        if (mFocused && mResumed && !mControlResumed && mControl != null) {
            mControl.onResume();
            mControlResumed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending or running Auto Play countdown would start the next video in a closed player.
        mHandler.removeCallbacksAndMessages(null);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        mFocused = hasFocus;
        if (mFocused && mResumed && !mControlResumed) {
            if (mControl != null) {
                mControl.onResume();
                mControlResumed = true;
            } else if (mIsAdCompleted) {
                initVideoView();
                // A video given only by its link has no control yet: the detail loader builds it.
                if (mControl != null) {
                    mControl.onResume();
                    mControlResumed = true;
                }
            }
        }
    }

    /**
     * Request an ad from a given provider
     */
    public void requestVideoAd(final Ad ad) {
        // With no ad, the content plays at once. mIsAdCompleted lets onWindowFocusChanged build
        // the control if it is still missing.
        if (ad == null) {
            initVideoView();
            mIsAdCompleted = true;
            return;
        }

        Config config = null;

        try {
            config = EOnlineApi.getInstance().getCachedConfig();
        } catch (Exception e) { // Do nothing
        }

        // Without a cached config, no ad is requested and the video starts at once.
        if (config == null) {
            initVideoView();
            return;
        }

        if (Config.AD_PROVIDER_RHYTHM.equals(ad.getProvider())) {
            AdParameters.setAppId(config.getRhythmAppId());

            RhythmVideoView rhythmVideoView = new RhythmVideoView(this);
            rhythmVideoView.setFullscreen(true);

            rhythmVideoView.setVideoEventListener(new VideoEventListener() {

                @Override
                public void playbackStopped(RhythmVideoView video, boolean isAd, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: video playback stopped");

                    // This sets mIsAdCompleted so a return to focus can start the content even if
                    // the completion callback was skipped while paused.
                    mIsAdCompleted = true;
                    TrackingFactory.instance().adEnd(ad.getProvider());
                }

                @Override
                public void playbackStarted(RhythmVideoView video, boolean isAd, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: video playback started");
                }

                @Override
                public void onPrepared(RhythmVideoView video, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: video ad ready to play");
                    TrackingFactory.instance().adStart(ad.getProvider());
                }

                @Override
                public void onError(RhythmVideoView video, int what, int extra, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: error during video playback");
                    TrackingFactory.instance().adEnd(ad.getProvider());
                    initVideoView();
                }

                @Override
                public void onCompletion(RhythmVideoView video, int percentComplete, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: video ad complete");
                    // While paused, a finished ad does not start the video. The video is built
                    // later in onWindowFocusChanged once mIsAdCompleted is set and the activity is
                    // resumed and focused.
                    if (!mIsPaused) {
                        TrackingFactory.instance().adEnd(ad.getProvider());
                        initVideoView();
                    }
                }
            });

            rhythmVideoView.setAdEventListener(new VideoAdEventListener() {

                @Override
                public void onWillRequestAd(RhythmVideoView video, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: will request video ad");
                }

                @Override
                public void onAdReceived(RhythmVideoView video, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: video ad available - buffering...");
                }

                @Override
                public void onNoAdReceived(RhythmVideoView video, NoAdReason reason, int streamId, int channelId) {
                    Log.d(TAG, "requestVideoAd: rhythm: no video ad: " + reason.name());
                    TrackingFactory.instance().adEnd(ad.getProvider());
                    initVideoView();
                }
            });

            rhythmVideoView.playVideoAd();
        }

        else if (Config.AD_PROVIDER_ADMARVEL.equals(ad.getProvider())) {

            Map<String, Object> targetParameters = new HashMap<String, Object>();
            targetParameters.put("APP_VERSION", ((EOnlineApp) getApplication()).getVersion());

            final AdMarvelInterstitialAds adMarvelInterstitialAds =
                    new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);

            // The listener is registered through a static setter and not on
            // adMarvelInterstitialAds.
            AdMarvelInterstitialAds.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {

                @Override
                public void onRequestInterstitialAd() {
                    Log.d(TAG, "requestVideoAd: admarvel: onRequestInterstitialAd");
                }

                @Override
                public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String partnerId, AdMarvelAd adObject) {
                    Log.d(TAG, "requestVideoAd: admarvel: onReceiveInterstitialAd");
                    TrackingFactory.instance().adStart(ad.getProvider());
                    adMarvelInterstitialAds.displayInterstitial(MovieView.this, sdkAdNetwork, partnerId, adObject);
                }

                @Override
                public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String partnerId, int httpErrorCode,
                        AdMarvelUtils.ErrorReason errorReason) {
                    Log.d(TAG, "requestVideoAd: admarvel: onFailedToReceiveInterstitialAd; errorCode: " + httpErrorCode + " errorReason: "
                            + errorReason.toString());

                    TrackingFactory.instance().adEnd(ad.getProvider());
                    initVideoView();
                }

                @Override
                public void onCloseInterstitialAd() {
                    Log.d(TAG, "requestVideoAd: admarvel: onCloseInterstitialAd");

                    // Closing either ad activity moves on to the content.
                    if (mAdMarvelActivity != null) {
                        mAdMarvelActivity.finish();
                        mAdMarvelActivity = null;
                    } else if (mAdMarvelVideoActivity != null) {
                        mAdMarvelVideoActivity.finish();
                        mAdMarvelVideoActivity = null;
                    }
                    TrackingFactory.instance().adEnd(ad.getProvider());
                    initVideoView();
                }

                @Override
                public void onClickInterstitialAd(String target) {
                    Log.d(TAG, "requestVideoAd: admarvel: onClickInterstitialAd: " + target);
                }

                @Override
                public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
                    Log.d(TAG, "requestVideoAd: admarvel: onAdmarvelActivityLaunched");
                    mAdMarvelActivity = admarvelActivity;
                }

                @Override
                public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity) {
                    Log.d(TAG, "requestVideoAd: admarvel: onAdMarvelVideoActivityLaunched");
                    mAdMarvelVideoActivity = activity;
                }
            });

            AdMarvelInterstitialAds.setEnableClickRedirect(true);

            String partnerId = config.getAdMarvelPartnerId();
            String siteId = ad.getId();

            Log.d(TAG, "requestVideoAd: admarvel: Requesting ad marvel partner id (" + partnerId + ") site id (" + siteId + ")");

            adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParameters, partnerId, siteId, this);
        }
    }

    /**
     * LoaderCallbacks implementation loads the media item that correspond to the current playing video,
     * then the media is played.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>> mVideoItemLoaderCallBack = new LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>>() {

        @Override
        public Loader<LoaderResult<MediaItem>> onCreateLoader(final int id, final Bundle args) {
            // forceLoad starts the lookup immediately.
            final VideoDetailLoader loader = new VideoDetailLoader(MovieView.this, mLinkUrl);
            loader.forceLoad();
            return loader;
        }

        @Override
        public void onLoadFinished(final Loader<LoaderResult<MediaItem>> loader, final LoaderResult<MediaItem> data) {
            // A failed lookup leaves nothing playing. There is no fallback URL.
            if (data.getData() != null) {
                mCurrentMediaItem = data.getData();
                initVideoView();
            }
        }

        @Override
        public void onLoaderReset(final Loader<LoaderResult<MediaItem>> loader) {
        }
    };

    /**
     * LoaderCallbacks implementation
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Ad>> mAdLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Ad>>() {

        @Override
        public Loader<LoaderResult<Ad>> onCreateLoader(final int id, final Bundle args) {
            // forceLoad starts the ad lookup immediately.
            final AdLoader loader = new AdLoader(MovieView.this, Ad.VIDEO_PREROLL);
            loader.forceLoad();
            return loader;
        }

        @Override
        public void onLoadFinished(final Loader<LoaderResult<Ad>> loader, final LoaderResult<Ad> data) {
            final EOnlineApp eonline = (EOnlineApp) MovieView.this.getApplication();

            final Ad ad = data.getData();

            if (ad == null) {
                initVideoView();
            } else if (ad.getFrequency() > 0 && eonline.getVideoPlayerVisitCount() > 0
                    && eonline.getVideoPlayerVisitCount() % ad.getFrequency() == 0) {
                requestVideoAd(ad);
                eonline.resetVideoPlayerVisitCount();
            } else {
                initVideoView();
            }
        }

        @Override
        public void onLoaderReset(final Loader<LoaderResult<Ad>> loader) {
        }
    };

    /**
     * Simple adapter for the related videos.
     */
    public static class RelatedAdapter extends BaseAdapter {

        /**
         * List of media items that contains all the data to be loaded as related items.
         */
        private final List<MediaItem> mItems;

        /** The AQuery lib */
        private final AQuery mAquery;

        /**
         * Constructor
         *
         * @param items the list of items
         */
        public RelatedAdapter(final AQuery aQuery, final List<MediaItem> items) {
            mAquery = aQuery;
            mItems = items;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(final int position) {
            // A null list yields a null item.
            return mItems == null ? null : mItems.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            final View view;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (PlaceholderImageView) view.findViewById(R.id.related_image);
                viewHolder.image.setSizeByRatio(CroppedImageView.RATIO_SIXTEEN_BY_NINE,
                        (int) view.getContext().getResources().getDimension(R.dimen.more_gallery_item_width));
                viewHolder.image.enableCrop(false);
                viewHolder.description = (TextView) view.findViewById(R.id.related_description);
                viewHolder.playButtonImage = (ImageView) view.findViewById(R.id.related_btn_play);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // recycle points AQuery at this row so image loads are bound to the reused view.
            final AQuery aq = mAquery.recycle(view);

            final MediaItem mediaItem = (MediaItem) getItem(position);

            // The play icon is reset on every bind because row views are recycled. Otherwise a
            // reused row could keep the icon from an earlier item.
            viewHolder.playButtonImage.setVisibility(View.GONE);

            if (mediaItem.isType(MediaItem.VIDEO)) {
                viewHolder.playButtonImage.setVisibility(View.VISIBLE);
            }

            viewHolder.description.setText(mediaItem.getTitle());
            aq.id(viewHolder.image).image(mediaItem.getImageUrl(), false, true, 0, 0, null, AQuery.FADE_IN_NETWORK, 1.0f);

            return view;
        }

        static class ViewHolder {
            TextView description;

            PlaceholderImageView image;

            ImageView playButtonImage;
        }
    }

}
