/*
 * Draws one story at a time into every full-size widget on devices without stack views.
 * onStartCommand may move the cursor kept in EOnlineWidget one step for a previous or next action,
 * then starts a worker thread. That thread builds the views in getRemoteViews, pushes them to all
 * EOnlineWidgetFull instances and stops the service. getRemoteViews picks the empty, first, middle
 * or end-card layout from the cursor and STORIES.
 */
package com.qualara.android.e.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.eonline.mx.E.R;
import com.dorvofen.util.ImageDownloader;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;

/**
 * Service that loads the current photo into the full widget on devices without stack view support
 *
 */
public class WidgetService extends Service implements Runnable {
	
    private static final String TAG = WidgetService.class.getSimpleName();

	/**
	 * Set in onStartCommand and cleared by the worker at the end of run, so only one build is in
	 * flight at a time.
	 */
	private boolean mThreadRunning = false;
	private boolean mHalfScreen;
	private ImageDownloader mImageDownloader;
	
	@Override
	public void onCreate() {
	    mImageDownloader = new ImageDownloader(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Starts that arrive while a build is running are dropped, together with any step they
		// carry.
		if (!mThreadRunning) {
			mThreadRunning = true;
			// A sticky restart delivers a null intent
			mHalfScreen = intent != null && intent.getBooleanExtra(Extra.WIDGET_HALF_SCREEN, false);
			if (intent != null && intent.getAction() != null) {
	            // Neither step is range-checked here. The bounds come from getRemoteViews, which
	            // wires the previous button only past the first item and the next button only
	            // before the end card.
	            if (intent.getAction().equals(EOnlineWidget.getAction(getApplicationContext(), EOnlineWidget.ACTION_PREV_IMAGE))) {
	                // Go to previous
	                EOnlineWidget.setPhotoIndex(mHalfScreen, (EOnlineWidget.getPhotoIndex(mHalfScreen) - 1));
	            } else if (intent.getAction().equals(EOnlineWidget.getAction(getApplicationContext(), EOnlineWidget.ACTION_NEXT_IMAGE))) {
	                // Go to next
	                EOnlineWidget.setPhotoIndex(mHalfScreen, (EOnlineWidget.getPhotoIndex(mHalfScreen) + 1));
	            }
			}
			// The build runs on its own thread, off the main thread that onStartCommand is called
			// on.
			new Thread(this).start();
		}
		
		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void run() {
		RemoteViews views = getRemoteViews(this);
		ComponentName thisWidget = new ComponentName(this, EOnlineWidgetFull.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// Updating by ComponentName sends the same views to every instance of the full widget.
		manager.updateAppWidget(thisWidget, views);
		
		// Cleared before stopSelf so that a start arriving afterwards begins a new build.
		mThreadRunning = false;
		stopSelf();
	}
	
	private RemoteViews getRemoteViews(Context context) {

		DownloadableRemoteViews views;
		
        // Get bitmaps and text from the list of MediaItems
        if (EOnlineWidget.STORIES == null || EOnlineWidget.STORIES.isEmpty()) {
        	
        	// With no stories, the empty layout is shown and a tap on its photo broadcasts
        	// UPDATE_PHOTOS to the provider, which fetches again.
        	views = new DownloadableRemoteViews(context.getPackageName(), R.layout.widget_full_empty);
        	views.setDarkenImage(true);

            // Get on-click to refresh list
            Intent updateIntent = new Intent(context, EOnlineWidgetFull.class);
            updateIntent.setAction(EOnlineWidget.getAction(getApplicationContext(), EOnlineWidget.ACTION_UPDATE_PHOTOS));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            views.setOnClickPendingIntent(R.id.photo, pendingIntent);

        } else {
        	
        	Intent prevIntent = new Intent(context, EOnlineWidgetFull.class);
            prevIntent.setAction(EOnlineWidget.getAction(getApplicationContext(), EOnlineWidget.ACTION_PREV_IMAGE));
            // Previous and next share request code 0 but differ by action, so each keeps its own
            // PendingIntent.
            PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            Intent nextIntent = new Intent(context, EOnlineWidgetFull.class);
            nextIntent.setAction(EOnlineWidget.getAction(getApplicationContext(), EOnlineWidget.ACTION_NEXT_IMAGE));
			PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        	 int index = EOnlineWidget.getPhotoIndex(mHalfScreen);
        	
        	// Offsets request codes by 100 for the half-screen cursor so that its deep links do
        	// not replace those of the full widget.
        	int pendingIntentId = mHalfScreen ? 100 : 0;
			
			// If it's the end card
            if (EOnlineWidget.getPhotoIndex(mHalfScreen) == EOnlineWidget.STORIES.size()) {
            	
            	// With 5 stories the cursor is 5 here, so the view shows story 4 with only a
            	// previous button, and a tap on the layout opens the splash screen.
            	views = new DownloadableRemoteViews(context.getPackageName(), R.layout.widget_full_end, context, 0);
            	views.setDarkenImage(true);
            	views.setOnClickPendingIntent(R.id.btn_left, prevPendingIntent);
            	index = EOnlineWidget.STORIES.size() - 1;
            	// Set more galleries intent on all
                PendingIntent more_intent = EOnlineWidget.getMoreGalleriesPendingIntent(context);
                views.setOnClickPendingIntent(R.id.widgetLayout, more_intent);
            	
            } else if (EOnlineWidget.getPhotoIndex(mHalfScreen) == 0) {
            	
            	// The first item has only a next button.
            	views = new DownloadableRemoteViews(context.getPackageName(), R.layout.widget_full_first, context, 0);
        		views.setOnClickPendingIntent(R.id.btn_right, nextPendingIntent);
	        	
        		// Photo and title link to the same index under different request codes, so neither
        		// PendingIntent replaces the other.
        		views.setOnClickPendingIntent(R.id.photo, 
	        			EOnlineWidget.getDeepLinkPendingIntent(context, R.id.widget_0_photo + pendingIntentId, index));
	        	views.setOnClickPendingIntent(R.id.photo_title, 
	        			EOnlineWidget.getDeepLinkPendingIntent(context, R.id.widget_0_title + pendingIntentId, index));
	        	
	        	cacheNextImage(index);
	        	
            } else {
            	
            	views = new DownloadableRemoteViews(context.getPackageName(), R.layout.widget_full, context, 0);
        		views.setOnClickPendingIntent(R.id.btn_left, prevPendingIntent);
	        	views.setOnClickPendingIntent(R.id.btn_right, nextPendingIntent);
	        	
	        	views.setOnClickPendingIntent(R.id.photo, 
	        			EOnlineWidget.getDeepLinkPendingIntent(context, R.id.widget_0_photo + pendingIntentId, index));
	        	views.setOnClickPendingIntent(R.id.photo_title, 
	        			EOnlineWidget.getDeepLinkPendingIntent(context, R.id.widget_0_title + pendingIntentId, index));
	        	
	        	cacheNextImage(index);
            }
	        
            MediaItem currentItem = EOnlineWidget.STORIES.get(index);
	        	// Cleared first. Video items skip the download and stay
	        	// transparent.
	        	views.setImageViewResource(R.id.photo, android.R.color.transparent);
	        
	        if (currentItem != null && !currentItem.isType(MediaItem.VIDEO)) {
	        	mImageDownloader.loadSync(currentItem.getImageUrl(), views);
	        }
	        
	        views.setTextViewText(R.id.photo_title, currentItem.getTitle() == null ? "" : currentItem.getTitle());
	        views.setTextViewText(R.id.photo_credits, currentItem.getAuthor() == null ? "" : currentItem.getAuthor());
            
        }
        
        return views;	
	}
	
	private void cacheNextImage(int index) {
		// Cache next image for performance
		int nextIndex = index + 1;
		// Pre-caches only the following item, and only when it exists and is not a video.
		if (EOnlineWidget.STORIES != null && nextIndex < EOnlineWidget.STORIES.size()) {
			MediaItem nextItem = EOnlineWidget.STORIES.get(nextIndex);
			if (nextItem != null && !nextItem.isType(MediaItem.VIDEO)) {
				mImageDownloader.preCacheImage(nextItem.getImageUrl(), false);
			}
		}
	}
}
