/*
 * Builds Android share choosers that send a media item's link or the app's store links. Email
 * clients get an HTML message and other text apps get a bare URL. doShareLink and doShareApp each
 * query the package manager for message/rfc822 handlers and for text/plain handlers. They then
 * build one package-targeted ACTION_SEND intent per text/plain handler and show the first in a
 * chooser, with the rest as initial intents. doShareMediaItem only picks a lowercase type label
 * and hands off to doShareLink.
 */
package com.qualara.android.e.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Parcelable;
import android.text.Html;

import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Share utility.
 */
public class ShareUtil {

    public static final String TAG = "ShareUtil";
    /**
     * Displays standard share = url etc...
     */
    public static void doShareLink(Activity activity, String title, String what, String shareUrl) {

        // Holds one intent per kept target app, in the order of the text/plain query results, so
        // the first kept app becomes the chooser's base intent.
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        // Handlers of message/rfc822 count as email clients; a text/plain handler whose package
        // also appears here gets the HTML body instead of the bare link.
        List<ResolveInfo> emailresInfo = activity.getPackageManager().queryIntentActivities(emailIntent, 0);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("text/plain");

        // Every app listed here is a candidate target; when the list is empty the method returns
        // without showing anything.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        Resources res = activity.getResources();
        if (!resInfo.isEmpty()){
            for (ResolveInfo resolveInfo : resInfo) {
                boolean addToList = true;
                Intent targetedShareIntent;
                String packageName = resolveInfo.activityInfo.packageName;
                targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");

                // The subject comes from share_subject with the type label and title in that
                // order, the same for email and non-email targets.
                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.share_subject, what, title));

                boolean isEmailClient = false;
                for(ResolveInfo info : emailresInfo) {
                    String emailPackageName = info.activityInfo.packageName;
                    // Store links start from string resources, with the Latino build using its own
                    // Play link. A non-null cached config replaces them with its share-app detail,
                    // and a thrown lookup error is only printed, so the resource values stay.
                    String playUrl =  activity.getString((EOnlineConfig.BUILD.equals(Build.LATINO)? R.string.play_url_latino: R.string.play_url));
                    String itunesUrl = activity.getString(R.string.itunes_url);
                    
                    try {
                        Config config = EOnlineApi.getInstance().getCachedConfig();
                        if(config!=null){
                            playUrl = config.getShareAppDetail().getShareAppAndroidUrl();
                            itunesUrl = config.getShareAppDetail().getShareAppIOSUrl();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Packages are compared, not activities, so every activity of an email package
                    // gets the HTML body; share_msg consumes what, shareUrl, title, the iTunes URL
                    // and the Play URL in this order.
                    if(emailPackageName.equals(packageName)) {
                        CharSequence styledText = Html.fromHtml(String.format(res.getString(R.string.share_msg),
                                what, shareUrl, title, itunesUrl, playUrl));
                        
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT,styledText);
                        isEmailClient = true;
                    }
                }
                // Non-email apps get only the share URL; packages whose name contains .bluetooth
                // are left out of the chooser.
                if(!isEmailClient) {
                    if(packageName.contains(".bluetooth")) {
                        addToList = false;
                    } else {
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT,shareUrl);
                    }
                }
                if(addToList) {
                    // Pinning the package makes each intent open that one app rather than another
                    // chooser.
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

            // The first targeted intent is removed to serve as the chooser's base and the
            // remaining ones go in as EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getResources().getString(R.string.share_via));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            activity.startActivity(chooserIntent);
        }
    }
    /**
     * Displays a standard share dialog for sharing a media item.
     * 
     * @param activity
     *            The activity that triggered the share
     * @param mediaItem
     *            The media item to share
     */
    public static void doShareMediaItem(Activity activity, MediaItem mediaItem) {

        // A null activity or item returns quietly without any chooser.
        if (activity == null || mediaItem == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        // Photo and video get their own labels; any other type is labelled as an article.
        switch (mediaItem.getType()) {
        case MediaItem.PHOTO:
            buffer.append(activity.getString(R.string.media_type_photo).toLowerCase());
            break;
        case MediaItem.VIDEO:
            buffer.append(activity.getString(R.string.media_type_video).toLowerCase());
            break;
        default:
            buffer.append(activity.getString(R.string.media_type_article).toLowerCase());
            break;
        }

        // The label is passed as what, so it fills both the subject and the email body.
        ShareUtil.doShareLink(activity, mediaItem.getTitle(), buffer.toString(), mediaItem.getShareUrl());
    }
    
    
    /**
     * Displays a standard share dialog for sharing the app.
     * 
     * @param activity
     *            The activity that triggered the share
     * @param iOSUrl
     *            The iOS store url of the app
     * @param androidUrl
     *            The Android store url of the app
     */
    public static void doShareApp(Activity activity, String iOSUrl, String androidUrl) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        List<ResolveInfo> emailresInfo = activity.getPackageManager().queryIntentActivities(emailIntent, 0);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("text/plain");

        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        Resources res = activity.getResources();
        if (!resInfo.isEmpty()){
            for (ResolveInfo resolveInfo : resInfo) {
                boolean addToList = true;
                Intent targetedShareIntent;
                String packageName = resolveInfo.activityInfo.packageName;
                targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");

                // Unlike doShareLink, the subject is a fixed app-sharing string and no cached
                // config is read; the store URLs come only from the arguments.
                targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.share_app_title));

                boolean isEmailClient = false;
                for(ResolveInfo info : emailresInfo) {
                    String emailPackageName = info.activityInfo.packageName;
                    if(emailPackageName.equals(packageName)) {
                        // share_app_msg takes the iOS URL first and the Android URL second.
                        CharSequence styledText = Html.fromHtml(String.format(res.getString(R.string.share_app_msg),
                                iOSUrl, androidUrl));
                        
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT,styledText);
                        isEmailClient = true;
                    }
                }
                if(!isEmailClient) {
                    if(packageName.contains(".bluetooth")) {
                        addToList = false;
                    } else {
                        // Non-email apps receive just the Android URL, so iOSUrl reaches email
                        // clients only.
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT,androidUrl);
                    }
                }
                if(addToList) {
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getResources().getString(R.string.share_via));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            activity.startActivity(chooserIntent);
        }
    }
}
