/*
 * Fetches pages of media items from one feed and builds them into one growing list. The caller
 * sets the page with setCurrentPage and then calls forceLoad, and deliverResult merges each page
 * into mItems.
 */
package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

/**
 * Loads the items of the specified gallery.
 */
public class GalleryDetailLoader extends AsyncTaskLoader<LoaderResult<List<MediaItem>>> {
    private static final String TAG = "GalleryDetailLoader";

    private final String mFeedUrl;
    private final int mMediaItemType;
    /**
     * The loader never advances this value, so the caller must set it before each load.
     */
    private int mPage = 1;

    private List<MediaItem> mItems;

    public GalleryDetailLoader(Context context, String feedUrl, int mediaItemType) {
        super(context);
        mFeedUrl = feedUrl;
        mMediaItemType = mediaItemType;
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
            List<MediaItem> items = EOnlineApi.getInstance().getMediaItems(mFeedUrl, mPage, mMediaItemType);
            loaderResult.setData(items);
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }

    @Override
    public void deliverResult(LoaderResult<List<MediaItem>> data) {
        // Failed loads carry null data and leave mItems as it is. For example, if page 1 gives 20
        // items and page 2 gives 20, the earlier 20 are inserted at index 0 and 40 are delivered.
        if (data.getData() != null) {
            if (mItems == null)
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
        // A fetch happens only on a pending content change; otherwise the loader stops, so new
        // pages need forceLoad.
        if (takeContentChanged())
            forceLoad();
        else
            stopLoading();
    }
}
