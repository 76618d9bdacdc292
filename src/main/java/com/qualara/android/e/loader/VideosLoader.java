/*
 * Fetches the video items of the feed url given at construction and returns them inside a
 * LoaderResult, and getFeedUrl exposes that url. A fetch starts only with forceLoad, because
 * onStartLoading isn't overridden.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

/**
 * Loads the video items of the specified feed.
 */
public class VideosLoader extends AsyncTaskLoader<LoaderResult<List<MediaItem>>> {
    private static final String TAG = "VideosLoader";

    private String mFeedUrl;

    public VideosLoader(Context context, String feedUrl) {
        super(context);
        mFeedUrl = feedUrl;
    }

    @Override
    public LoaderResult<List<MediaItem>> loadInBackground() {
        LoaderResult<List<MediaItem>> loaderResult = new LoaderResult<>();

        // Exceptions are caught and stored, so the list is null whenever getException is set.
        try {
            List<MediaItem> items = EOnlineApi.getInstance().getVideoItems(mFeedUrl);
            loaderResult.setData(items);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }

    /**
     * Returns the url that was passed to the constructor.
     */
    public String getFeedUrl() {
        return mFeedUrl;
    }
}
