package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Config;

/**
 * Loads General Settings and Preferences items from the E! Online Api
 */
public class SettingsLoader extends AsyncTaskLoader<LoaderResult<Config>> {
    private static final String TAG = "SettingsLoader";

    public SettingsLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<Config> loadInBackground() {
        LoaderResult<Config> loaderResult = new LoaderResult<>();

        try {
            Config config = EOnlineApi.getInstance().getConfig();
            // A null config skips the detail fetches and is delivered as null data with no
            // exception.
            if(config != null) {
                // get the details for the rate_app and share_app feeds, and set on the Config
                config.setRateAppDetail(EOnlineApi.getInstance().getSettingsDetail(config.getFeed(Config.RATE_APP)));
                config.setShareAppDetail(EOnlineApi.getInstance().getSettingsDetail(config.getFeed(Config.SHARE_APP)));
            }
            // Reached only if both detail fetches succeed. If either throws, the config is not
            // delivered at all, only the exception.
            loaderResult.setData(config);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
