/*
 * Static helpers and state shared by the home-screen widgets. STORIES and CONFIG hold the result
 * of the provider's last successful fetch, and both the stack factory and the single-photo service
 * read them. Two photo cursors, one per widget size, track the item on display; an index equal to
 * STORIES.size() denotes the end card. The other methods build broadcast action names and the
 * intents that a tap launches.
 */
package com.qualara.android.e.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eonline.mx.E.R;
import com.qualara.android.e.activity.ArticleActivity;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Extra;

import java.util.ArrayList;
import java.util.List;

public class EOnlineWidget {

    private static final String TAG = "EOnlineWidget";
    private static final boolean IS_TEST = false;
    
    public final static int ACTION_STACK_WIDGET_CLICK = 1;
    public final static int ACTION_UPDATE_PHOTOS = 2;
    public final static int ACTION_NEXT_IMAGE = 3;
    public final static int ACTION_PREV_IMAGE = 4;

    /**
     * Replaced as a whole by each successful fetch; the shown code never modifies it in place.
     */
    public static List<MediaItem> STORIES = new ArrayList<MediaItem>();
    public static Config CONFIG;
    
    /**
     * Meaningful values run from 0 to STORIES.size(), and the last value stands for the end card.
     */
    private static int PHOTO_INDEX_FULL = 0;
    private static int PHOTO_INDEX_HALF = 0;

    public static String getAction(Context context, int action) {

        // Names carry the package as a prefix, so for package a.b the NEXT_IMAGE code gives
        // a.b.widget.NEXT_IMAGE. An unknown code yields only the prefix.
        StringBuffer sb = new StringBuffer(context.getPackageName() + ".widget.");

        switch (action) {
            
        	case ACTION_STACK_WIDGET_CLICK:
        		sb.append("ACTION_STACK_WIDGET_CLICK");
        		break;
        		
            case ACTION_UPDATE_PHOTOS:
                sb.append("UPDATE_PHOTOS");
                break;
                
            case ACTION_NEXT_IMAGE:
                sb.append("NEXT_IMAGE");
                break;

            case ACTION_PREV_IMAGE:
                sb.append("PREV_IMAGE");
                break;
        }

        return sb.toString();
    }
    
    public static int getPhotoIndex(boolean halfScreen) {
        return halfScreen ? PHOTO_INDEX_HALF : PHOTO_INDEX_FULL;
    }
    
    public static void setPhotoIndex(boolean halfScreen, int index) {
        if (halfScreen) {
            PHOTO_INDEX_HALF = index;
        } else {
            PHOTO_INDEX_FULL = index;
        }
    }
    
    public static Intent getMoreGalleriesIntent(Context context) {
        Intent i = new Intent();
        i.setClassName(context.getPackageName(), com.qualara.android.e.activity.SplashActivity.class.getName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }
    
    public static PendingIntent getMoreGalleriesPendingIntent(Context context) {
        return PendingIntent.getActivity(context, 0, getMoreGalleriesIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    public static Intent getDeepLinkIntent(Context context, int photoIndex) {
    	
    	Intent i = new Intent();
        
    	i.setClass(context, ArticleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        i.putExtra(Extra.ARTICLE_INDEX, photoIndex);
        // Copies the list as it is at call time, so the intent keeps these stories even if STORIES
        // is later replaced. STORIES must not be null here.
        i.putParcelableArrayListExtra(Extra.MEDIA_ITEMS, new ArrayList<MediaItem>(STORIES));
        i.putExtra(Extra.TITLE, context.getResources().getString(R.string.news));
    	
        return i;
    	
    }
    
    public static PendingIntent getDeepLinkPendingIntent(Context context, int id, int photoIndex) {
        // The id serves as the request code, so different ids keep separate pending intents.
        // FLAG_CANCEL_CURRENT replaces an existing one that has the same id.
        return PendingIntent.getActivity(context, id, getDeepLinkIntent(context, photoIndex), PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
