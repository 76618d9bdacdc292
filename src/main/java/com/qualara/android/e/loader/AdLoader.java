/*
 * Fetches one ad of the type given at construction on the loader's worker thread and wraps it in a
 * LoaderResult. Because onStartLoading isn't overridden here, a load only runs when forceLoad is
 * called.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Ad;

/**
 * Loads an {@link Ad} of the given type from the E! Online Api
 */
public class AdLoader extends AsyncTaskLoader<LoaderResult<Ad>> {
    private static final String TAG = "AdLoader";

    private final String mAdType;

    public AdLoader(Context context, String adType) {
        super(context);
        mAdType = adType;
    }

    @Override
    public LoaderResult<Ad> loadInBackground() {
        LoaderResult<Ad> loaderResult = new LoaderResult<>();

        // Any exception is stored on the result instead of propagating, so its data stays null and
        // callers must check getException.
        try {
            Ad ad = EOnlineApi.getInstance().getAd(mAdType);

            loaderResult.setData(ad);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
