/*
 * Fetches the news detail for the feed url given at construction and returns it inside a
 * LoaderResult. Because onStartLoading isn't overridden, a fetch only starts with forceLoad.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

/**
 * Loads a News detail from the E! Online Api.
 */
public class NewsDetailLoader extends AsyncTaskLoader<LoaderResult<MediaItem>> {
    private static final String TAG = "NewsDetailLoader";

    private final String mFeedUrl;

    public NewsDetailLoader(Context context, String feedUrl) {
        super(context);
        mFeedUrl = feedUrl;
    }

    @Override
    public LoaderResult<MediaItem> loadInBackground() {
        LoaderResult<MediaItem> loaderResult = new LoaderResult<>();

        // Exceptions are stored on the result and printed, which leaves the item null.
        try {
            MediaItem item = EOnlineApi.getInstance().getNewsDetail(mFeedUrl);

            loaderResult.setData(item);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }

    /**
     * Returns the url exactly as it was passed to the constructor.
     */
    public String getFeedUrl() {
        return mFeedUrl;
    }
}
