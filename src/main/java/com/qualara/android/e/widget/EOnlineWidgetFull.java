/*
 * App widget provider for the full-size news widget, with two display paths chosen by platform
 * level. On API 11 and above it installs a stack view whose items come from StackWidgetService.
 * Below that it hands drawing to WidgetService, which shows one story at a time with previous and
 * next buttons. In both paths a PhotosTask first refreshes the shared story list in the
 * background. Taps come back to onReceive as custom broadcasts that step through stories, reload
 * them or open an article.
 */
package com.qualara.android.e.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.eonline.mx.E.R;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;

import java.util.List;

public class EOnlineWidgetFull extends AppWidgetProvider {

    private static final String TAG = EOnlineWidgetFull.class.getSimpleName();

    @Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	public boolean supportsStackView() {

        // GINGERBREAD_MR1 is API 10, so stack views are used from API 11 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            return true;
        } else {
            return false;
        }
    }
	
	@Override
	public void onEnabled(Context context) {
		
		IntentFilter filter = new IntentFilter();
		// Registered at runtime on the application context so that plain broadcasts of these four
		// custom actions also reach this instance.
		filter.addAction(EOnlineWidget.getAction(context.getApplicationContext(), EOnlineWidget.ACTION_STACK_WIDGET_CLICK));
		filter.addAction(EOnlineWidget.getAction(context.getApplicationContext(), EOnlineWidget.ACTION_UPDATE_PHOTOS));
		filter.addAction(EOnlineWidget.getAction(context.getApplicationContext(), EOnlineWidget.ACTION_PREV_IMAGE));
        filter.addAction(EOnlineWidget.getAction(context.getApplicationContext(), EOnlineWidget.ACTION_NEXT_IMAGE));
		
		context.getApplicationContext().registerReceiver(this, filter);
        
	}

    @Override
    public void onReceive(Context context, Intent intent) {

    	if (intent.getAction().equals(EOnlineWidget.getAction(context, EOnlineWidget.ACTION_PREV_IMAGE)) ||
    	        intent.getAction().equals(EOnlineWidget.getAction(context, EOnlineWidget.ACTION_NEXT_IMAGE))) {

    	    // Stepping goes straight to the service only when stories are loaded. Otherwise a
    	    // fresh fetch runs first; on non-stack devices that fetch ends by starting the service
    	    // with no action, so the pressed step is not applied.
    	    if (EOnlineWidget.STORIES != null && EOnlineWidget.STORIES.size() > 0) {
    	        Intent i = new Intent(context, WidgetService.class);
                i.putExtra(Extra.WIDGET_HALF_SCREEN, false);
                // The action is forwarded so that WidgetService knows which way to move the
                // full-size cursor.
                i.setAction(intent.getAction());
                context.startService(i);
    	    } else {
    	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	        ComponentName thisAppWidget = new ComponentName(context, EOnlineWidgetFull.class);
    	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
    	        
    	        PhotosTask task = new PhotosTask(context, supportsStackView(), appWidgetManager, appWidgetIds);
                task.execute();
    	    }
    	    
        } else if (intent.getAction().equals(EOnlineWidget.getAction(context, EOnlineWidget.ACTION_UPDATE_PHOTOS))) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget = new ComponentName(context, EOnlineWidgetFull.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            
            PhotosTask task = new PhotosTask(context, supportsStackView(), appWidgetManager, appWidgetIds);
            task.execute();

        } else if (intent.getAction().equals(EOnlineWidget.getAction(context, EOnlineWidget.ACTION_STACK_WIDGET_CLICK))) {
            
            // The index comes from the stack item's fill-in intent, which is merged into the
            // template set in onPostExecute.
            int clickedPhotoIndex = intent.getExtras().getInt(Extra.ARTICLE_INDEX);
            EOnlineWidget.setPhotoIndex(false, clickedPhotoIndex);
            
            // If it's the end card
            if (EOnlineWidget.getPhotoIndex(false) == EOnlineWidget.STORIES.size()) {
                // A tap on the end card reports an index equal to the list size, and that tap
                // opens the splash screen instead of an article.
                context.startActivity(EOnlineWidget.getMoreGalleriesIntent(context));
            } else {
                Intent i = EOnlineWidget.getDeepLinkIntent(context, EOnlineWidget.getPhotoIndex(false));
                context.startActivity(i);
            }
            
        } else {
        	
            // Every other action, including the system update broadcast, goes to
            // AppWidgetProvider, which dispatches it to onUpdate and the other callbacks.
            super.onReceive(context, intent);
            
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if (supportsStackView()) {

            // Show the loading layout on each App Widget that belongs to this provider
            for (int i = 0; i < appWidgetIds.length; i++) {
                // A placeholder is pushed at once so that the widget shows something while
                // PhotosTask fetches.
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.stack_widget_loading);
                appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
            }
        }

        PhotosTask task = new PhotosTask(context, supportsStackView(), appWidgetManager, appWidgetIds);
        task.execute();

    }

    /**
     * Fetches the news list off the main thread, then rebuilds each given widget on the main
     * thread once the fetch ends.
     */
    private class PhotosTask extends AsyncTask<Void, Void, Void> {

        private static final String URI_SCHEME = "EOnline";
        private final EOnlineApi mApi;
        private final AppWidgetManager mAppWidgetManager;
        private final int[] mAppWidgetIds;
        private final Context mContext;
        private final boolean mSupportsStackView;

        public PhotosTask(Context context, boolean supportsStackView, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

            mContext = context;
            EOnlineApi.init(context);
            mApi = EOnlineApi.getInstance();
            mSupportsStackView = supportsStackView;
            mAppWidgetManager = appWidgetManager;
            mAppWidgetIds = appWidgetIds;

        }

        @Override
        protected Void doInBackground(Void... unused) {

            List<MediaItem> stories = null;

            try {
                // Any failure is swallowed and leaves stories null, so the previous STORIES and
                // CONFIG stay in place.
                stories = mApi.getMediaItems(MediaItem.NEWS);
            } catch (Exception e) {

            }

            if (stories != null) {
                EOnlineWidget.STORIES = stories;
                try {
                    // The config is refreshed only after a successful story fetch; a failure here
                    // keeps the old CONFIG.
                    EOnlineWidget.CONFIG = mApi.getCachedConfig();
                } catch (Exception e) {

                }
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	
            if (mSupportsStackView) {

                // Perform this loop procedure for each App Widget that belongs to this provider
                for (int i = 0; i < mAppWidgetIds.length; i++) {
                    // Specify the service to provide data for the collection widget. Note that we need to
                    // embed the appWidgetId via the data otherwise it will be ignored.
                    Intent intent = new Intent(mContext, StackWidgetService.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetIds[i]);
                    // At this point the intent holds only the widget id extra, so only that id
                    // goes into the data URI. The half-screen flag added next stays out of it.
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    intent.putExtra(Extra.WIDGET_HALF_SCREEN, false);

                    // Construct the RemoteViews object and set the adapter on it.
                    RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.stack_widget_layout_full);
                    rv.setRemoteAdapter(mAppWidgetIds[i], R.id.stack_view, intent);
                    rv.setEmptyView(R.id.stack_view, R.id.empty_view);

                    // Clicking the empty view asks the widget to update
                    Intent updateIntent = new Intent(mContext, EOnlineWidgetFull.class);
                    updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                    // Set ids for broadcast
                    Uri data = Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(mAppWidgetIds[i]));
                    updateIntent.setData(data);
                    Bundle extras = new Bundle();
                    extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetIds);
                    updateIntent.putExtras(extras);

                    // FLAG_ONE_SHOT allows this refresh to be sent only once; the next
                    // onPostExecute creates a new one.
                    PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(mContext, 0, updateIntent, PendingIntent.FLAG_ONE_SHOT);
                    rv.setOnClickPendingIntent(R.id.empty_view, refreshPendingIntent);

                    // Sent to this provider only: as a plain action broadcast the receiver that
                    // onEnabled registers would take each tap a second time.
                    Intent clickIntent = new Intent(EOnlineWidget.getAction(mContext, EOnlineWidget.ACTION_STACK_WIDGET_CLICK), null, mContext, EOnlineWidgetFull.class);
                    // The template carries only the action and the component. Each stack item's
                    // fill-in intent adds ARTICLE_INDEX.
                    PendingIntent viewPendingIntent = PendingIntent.getBroadcast(mContext, 0, clickIntent, 0);
                    rv.setPendingIntentTemplate(R.id.stack_view, viewPendingIntent);

                    // Instruct the widget manager to update the widget
                    mAppWidgetManager.updateAppWidget(mAppWidgetIds[i], rv);
                }

            } else {
            	// Without stack views, WidgetService draws the story at the current full-size
            	// cursor. No action is set, so the cursor is not moved.
            	Intent i = new Intent(mContext, WidgetService.class);
    			i.putExtra(Extra.WIDGET_HALF_SCREEN, false);
    			mContext.startService(i);
            }
        }
    }
}
