/*
 * Fetches the configuration through EOnlineApi on the loader's worker thread and returns it inside
 * a LoaderResult. Without an onStartLoading override, a fetch starts only after forceLoad.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Config;

/**
 * Loads the configuration from the E! Online Api.
 */

public class ConfigLoader extends AsyncTaskLoader<LoaderResult<Config>> {
    private static final String TAG = "ConfigLoader";

    public ConfigLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<Config> loadInBackground() {
        LoaderResult<Config> loaderResult = new LoaderResult<>();

        // A thrown exception is recorded rather than rethrown, which leaves getData null.
        try {
            Config config = EOnlineApi.getInstance().getConfig();
            loaderResult.setData(config);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
