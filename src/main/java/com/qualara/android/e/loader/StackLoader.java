/*
 * Fetches the stack items list through EOnlineApi on the loader's worker thread and returns it
 * inside a LoaderResult. Because onStartLoading isn't overridden, a fetch runs only after
 * forceLoad.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

/**
 * Loads the stack items from the E! Online Api
 */
public class StackLoader extends AsyncTaskLoader<LoaderResult<List<MediaItem>>> {
    private static final String TAG = "StackLoader";

    public StackLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<List<MediaItem>> loadInBackground() {
        LoaderResult<List<MediaItem>> loaderResult = new LoaderResult<>();

        // On an exception, the result carries the exception and null data.
        try {
            List<MediaItem> items = EOnlineApi.getInstance().getStackItems();
            loaderResult.setData(items);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }

}
