/*
 * Fetches the video galleries through EOnlineApi.getVideoGalleries on the loader's worker thread
 * and returns them inside a LoaderResult. Nothing is fetched until forceLoad, because
 * onStartLoading isn't overridden.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.VideoGallery;

import java.util.List;

/**
 * Loads the video galleries of the shows from the E! Online Api.
 */
public class ShowsLoader extends AsyncTaskLoader<LoaderResult<List<VideoGallery>>> {
    private static final String TAG = "ShowsLoader";

    public ShowsLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<List<VideoGallery>> loadInBackground() {
        LoaderResult<List<VideoGallery>> loaderResult = new LoaderResult<>();

        // Any exception is stored on the result rather than thrown, so the list stays null.
        try {
            List<VideoGallery> shows = EOnlineApi.getInstance().getVideoGalleries();
            loaderResult.setData(shows);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
