/*
 * Fetches the full category list through EOnlineApi on the loader's worker thread and hands it
 * back inside a LoaderResult. No onStartLoading override exists, so nothing is fetched until
 * forceLoad is called.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Category;

import java.util.List;

/**
 * Loads the categories from the E! Online Api
 */
public class CategoriesLoader extends AsyncTaskLoader<LoaderResult<List<Category>>> {
    private static final String TAG = "CategoriesLoader";

    public CategoriesLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<List<Category>> loadInBackground() {
        LoaderResult<List<Category>> loaderResult = new LoaderResult<>();

        // On failure the exception is stored and printed, the data stays null, and the result is
        // still returned for delivery.
        try {
            List<Category> categories = EOnlineApi.getInstance().getCategories();
            loaderResult.setData(categories);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
