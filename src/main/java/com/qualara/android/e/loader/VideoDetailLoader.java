/*
 * Fetches one video item for the feed url given at construction, through EOnlineApi.getVideo, and
 * returns it inside a LoaderResult. Only forceLoad starts the fetch, because onStartLoading isn't
 * overridden.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

/**
 * Loads a Video detail from the E! Online Api.
 */
public class VideoDetailLoader extends AsyncTaskLoader<LoaderResult<MediaItem>> {
    private static final String TAG = "VideoDetailLoader";

    private final String mFeedUrl;

    public VideoDetailLoader(Context context, String feedUrl) {
        super(context);
        mFeedUrl = feedUrl;
    }

    @Override
    public LoaderResult<MediaItem> loadInBackground() {
        LoaderResult<MediaItem> loaderResult = new LoaderResult<>();

        // A thrown exception is stored and printed, which leaves the item null.
        try {
            MediaItem item = EOnlineApi.getInstance().getVideo(mFeedUrl);

            loaderResult.setData(item);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
