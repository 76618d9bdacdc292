package com.qualara.android.e.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dorvofen.util.Util;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;

import java.util.List;

/**
 * Loads the detail of a stack item from the E! Online Api
 */
public class StackDetailLoader extends AsyncTaskLoader<LoaderResult<MediaItem>> {
    private static final String TAG = "StackDetailLoader";

    /**
     * Position within the list returned by getStackItems. It is checked against that list on every
     * load.
     */
    private final int mArticleIndex;

    public StackDetailLoader(Context context, int articleIndex) {
        super(context);
        mArticleIndex = articleIndex;
    }

    @Override
    public LoaderResult<MediaItem> loadInBackground() {
        LoaderResult<MediaItem> loaderResult = new LoaderResult<>();

        try {
            List<MediaItem> items = EOnlineApi.getInstance().getStackItems();

            // An out-of-range index returns a result with neither data nor exception set.
            if (Util.isValidIndex(mArticleIndex, items)) {
                MediaItem mediaItem = items.get(mArticleIndex);
                // Photo items are delivered as listed. Video items fetch the video, and all
                // other types fetch the news detail, both from the item's link url.
                if (mediaItem.isType(MediaItem.PHOTO)) {
                    //set the data to the MediaItem just received
                    loaderResult.setData(mediaItem);
                } else if (mediaItem.isType(MediaItem.VIDEO)) {
                    //get the details of the video item
                    MediaItem video = EOnlineApi.getInstance().getVideo(mediaItem.getLinkUrl());
                    loaderResult.setData(video);
                } else {
                    //get the details of the news item
                    MediaItem news = EOnlineApi.getInstance().getNewsDetail(mediaItem.getLinkUrl());
                    loaderResult.setData(news);
                }
            }
        } catch (Exception e) {
            loaderResult.setException(e);
            e.printStackTrace();
        }

        return loaderResult;
    }
}
