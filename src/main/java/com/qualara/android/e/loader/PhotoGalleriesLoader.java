/*
 * Fetches a list of photo galleries on the loader's worker thread and returns it inside a
 * LoaderResult. Because onStartLoading isn't overridden, only forceLoad starts a fetch.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.PhotoGallery;

import java.util.List;

public class PhotoGalleriesLoader extends AsyncTaskLoader<LoaderResult<List<PhotoGallery>>> {
    private static final String TAG = "PhotoGalleriesLoader";

    private final String mFeedUrl;

    public PhotoGalleriesLoader(Context context, String feedUrl) {
        super(context);
        mFeedUrl = feedUrl;
    }

    @Override
    public LoaderResult<List<PhotoGallery>> loadInBackground() {
        LoaderResult<List<PhotoGallery>> loaderResult = new LoaderResult<>();

        try {
            List<PhotoGallery> items;
            // A null feed url selects the carousel galleries, and any other value is passed to
            // getPhotoGalleries. Exceptions from either call are stored on the result, leaving the
            // data null.
            if(mFeedUrl != null)
                items = EOnlineApi.getInstance().getPhotoGalleries(mFeedUrl);
            else
                items = EOnlineApi.getInstance().getCarouselGalleries();

            loaderResult.setData(items);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
