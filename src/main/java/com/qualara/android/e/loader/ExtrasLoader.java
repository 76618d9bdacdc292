/*
 * Fetches the list from EOnlineApi.getMoreItems on the loader's worker thread and returns it
 * inside a LoaderResult. Because onStartLoading isn't overridden, only forceLoad starts a fetch.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

/**
 * Loads the More list items from the E! Online Api
 */
public class ExtrasLoader extends AsyncTaskLoader<LoaderResult<List<MediaItem>>> {
    private static final String TAG = "ExtrasLoader";

    public ExtrasLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<List<MediaItem>> loadInBackground() {
        LoaderResult<List<MediaItem>> loaderResult = new LoaderResult<>();

        // Failures are caught and stored on the result, so the list is null whenever getException
        // is set.
        try {
            List<MediaItem> items = EOnlineApi.getInstance().getMoreItems();
            loaderResult.setData(items);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
