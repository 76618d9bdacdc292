/*
 * Fetches pages of news items, either from a given feed or without one when the feed url is null,
 * and merges them into one list that grows with each page. The caller calls setCurrentPage and
 * then forceLoad; loadInBackground reads mPage, and deliverResult prepends the earlier pages
 * before passing the result on.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

/**
 * Loads News Feed items from the E! Online Api
 */
public class NewsLoader extends AsyncTaskLoader<LoaderResult<List<MediaItem>>> {
    private static final String TAG = "NewsLoader";

    private final String mFeedUrl;
    /**
     * Stays at 1 until setCurrentPage changes it, because the loader never increments it.
     */
    private int mPage = 1;

    private List<MediaItem> mItems;

    public NewsLoader(Context context, String feedUrl) {
        super(context);
        mFeedUrl = feedUrl;
    }

    public void setCurrentPage(int page) {
        mPage = page;
    }

    public int getCurrentPage() {
        return mPage;
    }

    @Override
    public LoaderResult<List<MediaItem>> loadInBackground() {
        LoaderResult<List<MediaItem>> loaderResult = new LoaderResult<>();

        try {
            List<MediaItem> items;
            // A null feed url uses the Api's overload without a feed. Both calls request media
            // item type MediaItem.NEWS.
            if (mFeedUrl == null)
                items = EOnlineApi.getInstance().getMediaItems(mPage, MediaItem.NEWS);
            else
                items = EOnlineApi.getInstance().getMediaItems(mFeedUrl, mPage, MediaItem.NEWS);

            loaderResult.setData(items);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }

    @Override
    public void deliverResult(LoaderResult<List<MediaItem>> data) {
        // Null data from a failed load leaves mItems alone. For example, 10 items on page 1
        // followed by 10 on page 2 deliver 20 items, with page 1 first.
        if(data.getData() != null) {
            if(mItems == null)
                mItems = data.getData();
            else {
                data.getData().addAll(0, mItems);
                mItems = data.getData();
            }
        }

        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // Without a pending content change the loader stops instead of fetching, so forceLoad
        // drives each page.
        if (takeContentChanged())
            forceLoad();
        else
            stopLoading();
    }
}
