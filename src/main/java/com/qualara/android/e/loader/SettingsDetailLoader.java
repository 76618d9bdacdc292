/*
 * Fetches the settings detail for the feed url given at construction and returns it inside a
 * LoaderResult. A fetch begins only once forceLoad is called, because onStartLoading isn't
 * overridden.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.SettingsDetail;

public class SettingsDetailLoader extends AsyncTaskLoader<LoaderResult<SettingsDetail>> {
    private static final String TAG = "SettingsDetailLoader";

    private final String mFeedUrl;

    public SettingsDetailLoader(Context context, String feedUrl) {
        super(context);
        mFeedUrl = feedUrl;
    }

    @Override
    public LoaderResult<SettingsDetail> loadInBackground() {
        LoaderResult<SettingsDetail> loaderResult = new LoaderResult<>();

        // If the call throws, the exception is kept on the result and the detail stays null.
        try {
            SettingsDetail settingsDetail = EOnlineApi.getInstance().getSettingsDetail(mFeedUrl);

            loaderResult.setData(settingsDetail);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
