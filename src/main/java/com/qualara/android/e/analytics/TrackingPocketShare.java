/*
 * Sends page views, video starts and preroll ad starts to a PocketShare session; videoPlay,
 * videoEnd and adEnd send nothing. TrackingManager calls resume to open the session and upload,
 * and pause to close it.
 */
package com.qualara.android.e.analytics;

import android.content.Context;

import com.dorvofen.pocketshare.PocketShareSession;

import java.util.HashMap;

public class TrackingPocketShare implements Tracking {

  private static final String TAG = "TrackingPocketShare";

  private static final String CATEGORY_PAGE_EVENT = "pageEvent";
  private static final String CATEGORY_AD_EVENT = "adEvent";

  private final PocketShareSession mPocketShareSession;

  public TrackingPocketShare(Context context) {
    mPocketShareSession = new PocketShareSession(context);
  }

  @Override
  public void subsection(String subsection1, String subsection2, String subsection3) {
    // A null subsection1 sends nothing.
    if (subsection1 != null) {
      // A top-level page goes as a FEATURED page event; e.g. ("news", null, null) sends
      // pageEvent(FEATURED, "news").
      if (subsection2 == null && subsection3 == null) {
        mPocketShareSession.pageEvent(PocketShareSession.Bucket.FEATURED, subsection1);
      } else {
        // Deeper pages go to the "featured" bucket under pageEvent, with subsection1 as the name
        // and only the non-null levels as data; e.g. ("photos", "gallery", null) gives
        // {subsection2=gallery}.
        HashMap<String, String> data = new HashMap<>();
        if (subsection2 != null) {
          data.put("subsection2", subsection2);
        }
        if (subsection3 != null) {
          data.put("subsection3", subsection3);
        }
        mPocketShareSession.tagEvent(PocketShareSession.Bucket.FEATURED.name().toLowerCase(), CATEGORY_PAGE_EVENT, subsection1, data);
      }
    }
  }

  @Override
  public void videoPlay(String video, String vodId) {

  }

  @Override
  public void videoStart(String video, String vodId) {
    // The video name names the event in the "media" bucket; vodId is not sent.
    mPocketShareSession.tagEvent(PocketShareSession.Bucket.MEDIA.name().toLowerCase(), CATEGORY_PAGE_EVENT, video);
  }

  @Override
  public void videoEnd(String video, int duration, String vodId) {

  }

  @Override
  public void adStart(String provider) {
    // The provider is the event name under the preroll bucket.
    mPocketShareSession.tagEvent("preroll", CATEGORY_AD_EVENT, provider);
  }

  @Override
  public void adEnd(String provider) {

  }

  public void pause() {
    mPocketShareSession.close();
  }

  public void resume() {
    mPocketShareSession.open();
    mPocketShareSession.upload();
  }

  @Override
  public void subsection(String subsection1, String subsection2, String subsection3, String subsection4, String subsection5, String subsection6) {
    // Subsections 4 to 6 are dropped.
    subsection(subsection1, subsection2, subsection3);
  }
}
