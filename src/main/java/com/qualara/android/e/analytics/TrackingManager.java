/*
 * Fans each tracking event out to an Omniture backend and then a PocketShare backend with the same
 * arguments. resume and pause reach only the PocketShare side, which opens the session and uploads
 * on resume and closes it on pause.
 */
package com.qualara.android.e.analytics;

import android.app.Application;

public class TrackingManager implements Tracking {

  /**
   * Section names that TrackingOmniture compares subsection1 against to pick its page name and
   * category fields.
   */
  public static final String SECTION1_NEWS = "news";
  public static final String SECTION1_PHOTOS = "photos";
  public static final String SECTION1_SHOWS = "shows";
  public static final String SECTION1_SETTINGS = "settings";
  public static final String SECTION1_EXTRAS = "extras";

  private final TrackingOmniture mOmniture;
  private final TrackingPocketShare mPocketShare;

  public TrackingManager(Application application, String deviceIdentifier, String appVersion) {
    mOmniture = new TrackingOmniture(application, deviceIdentifier, appVersion);
    mPocketShare = new TrackingPocketShare(application.getApplicationContext());
  }

  public void resume() {
    mPocketShare.resume();
  }

  public void pause() {
    mPocketShare.pause();
  }

  @Override
  public void subsection(String subsection1, String subsection2, String subsection3) {
    // Omniture runs first, so an exception there skips the PocketShare call.
    mOmniture.subsection(subsection1, subsection2, subsection3);
    mPocketShare.subsection(subsection1, subsection2, subsection3);
  }
  @Override
  public void subsection(String subsection1, String subsection2, String subsection3, String subsection4, String subsection5, String subsection6) {
    // PocketShare always drops subsections 4 to 6; Omniture keeps subsection4 only for news and
    // sends its own field mapping for photos.
    mOmniture.subsection(subsection1, subsection2, subsection3, subsection4, subsection5, subsection6);
    mPocketShare.subsection(subsection1, subsection2, subsection3, subsection4, subsection5, subsection6);
  }



  @Override
  public void videoPlay(String video, String vodId) {
    mOmniture.videoPlay(video, vodId);
    mPocketShare.videoPlay(video, vodId);
  }

  @Override
  public void videoStart(String video, String vodId) {
    mOmniture.videoStart(video, vodId);
    mPocketShare.videoStart(video, vodId);
  }

  @Override
  public void videoEnd(String video, int duration, String vodId) {
    // duration passes through unchanged; only Omniture uses it, as event11 in its products string.
    mOmniture.videoEnd(video, duration, vodId);
    mPocketShare.videoEnd(video, duration, vodId);
  }

  @Override
  public void adStart(String provider) {
    mOmniture.adStart(provider);
    mPocketShare.adStart(provider);
  }

  @Override
  public void adEnd(String provider) {
    mOmniture.adEnd(provider);
    mPocketShare.adEnd(provider);
  }
}
