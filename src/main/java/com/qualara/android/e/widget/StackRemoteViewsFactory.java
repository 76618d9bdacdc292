/*
 * Supplies the item views for the full stack widget, reading straight from the shared
 * EOnlineWidget.STORIES list with no copy of its own. Each story gets an item_stack_full view. One
 * extra position after the last story becomes an end card that repeats the last story under an
 * overlay and a message. Each item's fill-in intent carries its position, which
 * EOnlineWidgetFull.onReceive turns into an article or, for the end card, the splash screen.
 */
package com.qualara.android.e.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.eonline.mx.E.R;
import com.dorvofen.util.ImageDownloader;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;

/**
 * Generates the views for the self updating Stack Widget
 *
 */
@SuppressLint("NewApi")
class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final String TAG = StackRemoteViewsFactory.class.getSimpleName();

    private Context mContext;
    private int mAppWidgetId;
    private ImageDownloader imageDownloader;
    private boolean isHalf;

    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (imageDownloader == null) {
            imageDownloader = new ImageDownloader(context);
        }
        isHalf = intent.getBooleanExtra(Extra.WIDGET_HALF_SCREEN, false);
    }

    @Override
    public void onCreate() {
    }

    // Called when the last RemoteViewsAdapter that is associated with this
    // factory is unbound.
    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
    	
        // No stories means no items, so the host shows the empty view set in onPostExecute.
        if (EOnlineWidget.STORIES == null || EOnlineWidget.STORIES.size() == 0) {
            return 0;
        } else {
            // One extra item for the end card
            return EOnlineWidget.STORIES.size() + 1;
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {

        int index = position;
        DownloadableRemoteViews rv = new DownloadableRemoteViews(mContext.getPackageName(), R.layout.item_stack_full);

        // With 3 stories, positions run 0 to 3; position 3 is the end card and uses index 2 for
        // its image and text. The position > 0 test keeps position 0 from being taken as an end
        // card when STORIES is empty.
        if (position > 0 && position == EOnlineWidget.STORIES.size()) {
        	index--;
        	rv.setViewVisibility(R.id.overlay, View.VISIBLE);
        	rv.setViewVisibility(R.id.endOfGalleryMsg, View.VISIBLE);
        } else {
        	// A story may be drawn into a recycled end card view, which still shows both.
        	rv.setViewVisibility(R.id.overlay, View.GONE);
        	rv.setViewVisibility(R.id.endOfGalleryMsg, View.GONE);
        }
        
        Intent fillInIntent = new Intent();
        // The raw position is sent rather than the adjusted index, so an end card tap reports
        // STORIES.size().
        fillInIntent.putExtra(Extra.ARTICLE_INDEX, position);
        rv.setOnClickFillInIntent(R.id.stackWidgetItem, fillInIntent);

        // The check also skips image and text if the list is now shorter than the position.
        if (EOnlineWidget.STORIES != null && index < EOnlineWidget.STORIES.size()) {
            
        	MediaItem story = EOnlineWidget.STORIES.get(index);
            String url = story.getImageUrl();
            imageDownloader.loadSync(url, rv);

            // Set label
            rv.setTextViewText(R.id.photo_title, story.getTitle() == null ? "" : story.getTitle());
            rv.setTextViewText(R.id.photo_credits, story.getAuthor());
        }

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.item_stack_loading);
    }

    @Override
    public int getViewTypeCount() {
        // One type is enough because the end card uses the same layout as the stories.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item keeps its id only while the list order stays the same.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
    }
}
