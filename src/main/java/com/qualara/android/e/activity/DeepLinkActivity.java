/*
 * Turns a deep link into the screen that shows it. It reads the link query, image count and media
 * item type from the intent, then loads the app config with loader 0. For photos, it opens
 * PhotoViewerActivity directly with a galleries URL. For videos, loader 1 fetches the video list,
 * and for any other type loader 2 fetches one news item; either result opens ArticleActivity. Each
 * successful path starts the next activity and finishes this one, so back skips it. Any load error
 * shows the base class's error view and leaves this screen open. mLinkUrl carries the built URL
 * from the config callback to the second loader's onCreateLoader, so it must be set before that
 * loader starts.
 */
package com.qualara.android.e.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.view.MenuItem;
import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.ConfigLoader;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.NewsDetailLoader;
import com.qualara.android.e.loader.VideosLoader;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkActivity extends EOnlineBaseActivity {
    private static final String TAG = DeepLinkActivity.class.getSimpleName();

    /**
     * The query passed to each of the config's create...PushUrl builders; it may be null if the
     * intent lacks the extra.
     */
    private String mLinkQuery;
    /**
     * Written by the config callback immediately before loader 1 or 2 is started, and read in
     * those loaders' onCreateLoader.
     */
    private String mLinkUrl;
    private int mImageCount;
    /**
     * Any value matching neither MediaItem.PHOTO nor MediaItem.VIDEO takes the news path.
     */
    private int mMediaItemType;

    private LoaderManager.LoaderCallbacks<LoaderResult<Config>> mConfigLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Config>>() {
        @Override
        public Loader<LoaderResult<Config>> onCreateLoader(int id, Bundle args) {
            ConfigLoader loader = new ConfigLoader(DeepLinkActivity.this);
            // forceLoad starts the fetch as soon as the loader exists.
            loader.forceLoad();
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Config>> loader, LoaderResult<Config> result) {
            // Clears the progress indicator whether the load succeeded or failed.
            setRefreshActionItemState(false);
            Exception e = result.getException();
            if (e == null) {
                hideErrorMessage();
                // The config data has been loaded. Now based on what kind of item we are loading, create the url
                Config config = result.getData();
                switch (mMediaItemType) {
                    case MediaItem.PHOTO:
                        // Photo galleries open up a different activity
                        Intent intent = new Intent();
                        intent.setClass(DeepLinkActivity.this, PhotoViewerActivity.class);
                        intent.putExtra(Extra.LINK_URL, config.createGalleriesPushUrl(mLinkQuery));
                        intent.putExtra(Extra.TITLE, getString(R.string.photos));
                        intent.putExtra(Extra.IMAGE_COUNT, mImageCount);
                        startActivity(intent);
                        // Finishing here means back from the photo viewer does not land on this
                        // blank routing screen.
                        finish();
                        break;
                    case MediaItem.VIDEO:
                        // Video links use a different url and load the video list
                        mLinkUrl = config.createVideosPushUrl(mLinkQuery);
                        // restartLoader drops any existing loader 1, so a fresh config always
                        // triggers a fresh video fetch with the new mLinkUrl.
                        getSupportLoaderManager().restartLoader(1, null, mVideosLoaderCallbacks);
                        break;
                    default:
                        mLinkUrl = config.createNewsPushUrl(mLinkQuery);
                        // initLoader reuses an existing loader 2 and delivers its result if one is
                        // already held, in which case onCreateLoader is not called again and the
                        // new mLinkUrl is not read.
                        getSupportLoaderManager().initLoader(2, null, mNewsDetailLoaderCallbacks);
                        break;
                }
            } else {
                // The screen stays open showing the error; refreshData is empty here, so the
                // refresh item does not retry.
                showErrorMessage(e);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Config>> loader) {
        }
    };


    private LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>> mVideosLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<MediaItem>>>() {
        @Override
        public Loader<LoaderResult<List<MediaItem>>> onCreateLoader(int id, Bundle args) {
            VideosLoader loader = new VideosLoader(DeepLinkActivity.this, mLinkUrl);
            loader.forceLoad();
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<MediaItem>>> loader, LoaderResult<List<MediaItem>> result) {
            setRefreshActionItemState(false);
            Exception e = result.getException();
            if (e == null) {
                List<MediaItem> videos = result.getData();
                Intent intent = new Intent(DeepLinkActivity.this, ArticleActivity.class);
                // The feed URL is read back from the loader that fetched the list, not from
                // mLinkUrl.
                intent.putExtra(Extra.LINK_URL, ((VideosLoader) loader).getFeedUrl());
                intent.putExtra(Extra.IS_VIDEO, true);
                // Copied into a new ArrayList because putParcelableArrayListExtra requires an
                // ArrayList rather than any List.
                intent.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, new ArrayList<MediaItem>(videos));
                // Index 0 opens the first video of the fetched list.
                intent.putExtra(Extra.ARTICLE_INDEX, 0);
                intent.putExtra(Extra.TITLE, getString(R.string.videos));
                DeepLinkActivity.this.startActivity(intent);
                DeepLinkActivity.this.finish();
            } else {
                showErrorMessage(e);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<MediaItem>>> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>> mNewsDetailLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<MediaItem>>() {
        @Override
        public Loader<LoaderResult<MediaItem>> onCreateLoader(int id, Bundle args) {
            NewsDetailLoader loader = new NewsDetailLoader(DeepLinkActivity.this, mLinkUrl);
            loader.forceLoad();
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<MediaItem>> loader, LoaderResult<MediaItem> result) {
            setRefreshActionItemState(false);
            Exception e = result.getException();
            if (e == null) {
                MediaItem mediaItem = result.getData();
                hideErrorMessage();
                // Attaches the URL the item was fetched from to the item itself, since only one
                // item travels in the intent.
                mediaItem.setLinkUrl(((NewsDetailLoader) loader).getFeedUrl());
                // A one-element list, so ARTICLE_INDEX 0 below selects this item.
                ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
                mediaItems.add(mediaItem);
                Intent intent = new Intent(DeepLinkActivity.this, ArticleActivity.class);
                intent.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, mediaItems);
                intent.putExtra(Extra.ARTICLE_INDEX, 0);
                intent.putExtra(Extra.TITLE, getString(R.string.news));
                startActivity(intent);
                finish();
            } else {
                showErrorMessage(e);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<MediaItem>> loader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_deep_link);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mLinkQuery = this.getIntent().getStringExtra(Extra.LINK_QUERY);
        this.mImageCount = this.getIntent().getIntExtra(Extra.IMAGE_COUNT, 0);
        this.mMediaItemType = this.getIntent().getIntExtra(Extra.MEDIA_ITEM_TYPE, 0);
        // restartLoader with id 0 discards any previous config loader, so the config is fetched
        // again each time this activity is created, including after recreation.
        this.getSupportLoaderManager().restartLoader(0, null, this.mConfigLoaderCallbacks);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                // Unlike ArticleActivity, this activity also finishes itself when going home.
                this.finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void refreshData() {

    }
}
