package com.qualara.android.e.analytics;

import android.util.Log;

import com.omniture.AppMeasurement;
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.constants.Build;

import android.app.Application;

/**
 * Omniture backend. Every event method calls reset() to clear the previous hit's variables, then
 * sets its own fields, then calls track().
 */
public class TrackingOmniture implements Tracking {

  private static final String TAG = "TrackingOmniture";

  private static final String OMNITURE_APP_NAME = "Celebrity News App";
  private final String mDeviceIdentifier;
  private final String mDeviceModel;
  private final String mDeviceType;
  private final String mMobileOS;
  private final String mAppVersion;
  private final AppMeasurement mAppMeasurement;
  private final String mReportSuite;
  // subsection4 of a six-part news page view, sent by the three-part call that tracks it
  private String mNewsSubsection4;

  public TrackingOmniture(Application application, String deviceIdentifier, String appVersion) {
    mAppMeasurement = new AppMeasurement(application);
    mDeviceIdentifier = deviceIdentifier;
    mDeviceModel = android.os.Build.DEVICE;
    mDeviceType = "phone";
    mMobileOS = "Android_" + android.os.Build.VERSION.RELEASE;
    mAppVersion = appVersion;
    // The report suite follows the build flavour. Any build value not listed here falls back to
    // MAIN.
    if (EOnlineConfig.BUILD.equals(Build.ROW)) {
      mReportSuite = "YOUR_REPORT_SUITE_ID_ROW";
    } else if (EOnlineConfig.BUILD.equals(Build.LATINO)) {
      mReportSuite = "YOUR_REPORT_SUITE_ID_LATINO";
    } else if (EOnlineConfig.BUILD.equals(Build.LAJV)) {
      mReportSuite = "YOUR_REPORT_SUITE_ID_LAJV";
    } else if (EOnlineConfig.BUILD.equals(Build.BRAZIL)) {
      mReportSuite = "YOUR_REPORT_SUITE_ID_BRAZIL";
    } else {
      mReportSuite = "YOUR_REPORT_SUITE_ID_MAIN";
    }
  }

  /**
   * Clears all variables and restores the ones sent with every hit, including an empty events
   * list. Event-specific fields must be set after this call, or it wipes them.
   */
  public void reset() {
    mAppMeasurement.clearVars();
    mAppMeasurement.account = mReportSuite;
    mAppMeasurement.visitorID = mDeviceIdentifier;
    mAppMeasurement.eVar51 = OMNITURE_APP_NAME;
    mAppMeasurement.eVar52 = mDeviceModel;
    mAppMeasurement.eVar53 = mDeviceType;
    mAppMeasurement.eVar54 = mMobileOS;
    // These mirror the eVars above, so they must stay after those assignments.
    mAppMeasurement.server = mAppMeasurement.eVar51;
    mAppMeasurement.prop52 = mAppMeasurement.eVar52;
    mAppMeasurement.prop53 = mAppMeasurement.eVar53;
    mAppMeasurement.prop54 = mAppMeasurement.eVar54;
    mAppMeasurement.currencyCode = "USD";
    mAppMeasurement.debugTracking = false;
    mAppMeasurement.dc = "112";
    mAppMeasurement.trackingServer = "metrics.tracking.example";
    mAppMeasurement.eVar46 = mAppVersion;
    mAppMeasurement.linkTrackVars = "None";
    mAppMeasurement.linkTrackEvents = "None";
    mAppMeasurement.events = "";
  }

  @Override
  public void subsection(String subsection1, String subsection2, String subsection3) {
    Log.d(TAG, "#### subsection(" + subsection1 + ", " + subsection2 + ", " + subsection3 + ")");
    // Reset comes before the null checks, so a null subsection leaves its prop/eVar empty instead
    // of holding the previous hit's value.
    reset();
    mAppMeasurement.eVar58 = mNewsSubsection4;
    mAppMeasurement.prop58 = mNewsSubsection4;
    mNewsSubsection4 = null;
    if (subsection1 != null) {
      mAppMeasurement.prop1 = subsection1;
      mAppMeasurement.eVar1 = mAppMeasurement.prop1;
    }
    if (subsection2 != null) {
      mAppMeasurement.prop2 = subsection2;
      mAppMeasurement.eVar2 = mAppMeasurement.prop2;
    }
    if (subsection3 != null) {
      mAppMeasurement.prop3 = subsection3;
      mAppMeasurement.eVar3 = mAppMeasurement.prop3;
    }

    // Runs after prop1-3 are set. It sets pageName and eVar15 only for the depth cases it handles.
    subSectionVar(subsection1, subsection2, subsection3);
    mAppMeasurement.track();
  }

  // Sets page name (eVar4) and category (eVar15) depending on the section depth
  private void subSectionVar(String subsection1, String subsection2, String subsection3) {
    // Example: ("news", null, null) gives pageName "news-Home". For news, photos and shows, eVar15
    // is set only when all three parts are non-null, and pageName stays unset.
    if (subsection1 != null && subsection2 == null && subsection3 == null) {
      mAppMeasurement.eVar4 = subsection1 + "-Home";
      mAppMeasurement.pageName = mAppMeasurement.eVar4;
    }
    if (subsection1 != null && subsection2 != null && subsection3 != null && subsection1.equals(TrackingManager.SECTION1_NEWS)) {
      mAppMeasurement.eVar15 = subsection2;
    }
    if (subsection1 != null && subsection2 != null && subsection3 != null && subsection1.equals(TrackingManager.SECTION1_PHOTOS)) {
      mAppMeasurement.eVar15 = subsection2;
    }
    if (subsection1 != null && subsection2 != null && subsection3 != null && subsection1.equals(TrackingManager.SECTION1_SHOWS)) {
      mAppMeasurement.eVar15 = subsection2;
    }
    // Extras with only subsection1 already matched the first check and gets "extras-Home". With
    // two parts, eVar15 is the fixed value "Article".
    if (subsection1 != null && subsection2 != null && subsection3 != null && subsection1.equals(TrackingManager.SECTION1_EXTRAS)) {//EXTRAS_DETAIL CASE:SubSection1 :Extras SubSection2: Article name
      mAppMeasurement.eVar4 = subsection1 + "-Detail";
      mAppMeasurement.pageName = mAppMeasurement.eVar4;
      mAppMeasurement.eVar15 = subsection2;
    } else if (subsection1 != null && subsection2 != null && subsection3 == null && subsection1.equals(TrackingManager.SECTION1_EXTRAS)) {//extras One section case
      mAppMeasurement.eVar4 = subsection1 + "-Detail";
      mAppMeasurement.pageName = mAppMeasurement.eVar4;
      mAppMeasurement.eVar15 = "Article";
    }
  }

  @Override
  public void subsection(String subsection1, String subsection2, String subsection3, String subsection4, String subsection5, String subsection6) {
    Log.d(TAG, "#### 6 subsection4=" + subsection4 + ", subsection5=" + subsection5 + ", subsection6=" + subsection6);
    // Only photos with a non-null subsection4 uses its own mapping. Everything else ends in the
    // three-part call below, which resets before tracking.
    if (subsection1 != null && subsection4 != null) {
      if (subsection1.equals(TrackingManager.SECTION1_NEWS)) {
        // set as eVar58/prop58 after the three-part call's reset
        mNewsSubsection4 = subsection4;
      } else if (subsection1.equals(TrackingManager.SECTION1_PHOTOS)) {
        // Photos maps the parameters differently: prop3 is subsection5, eVar3 is subsection4,
        // pageName is subsection3 and prop38 is subsection6. It resets, tracks and returns without
        // the three-part call.
        reset();
        mAppMeasurement.prop1 = subsection1;
        mAppMeasurement.eVar1 = mAppMeasurement.prop1;

        mAppMeasurement.prop2 = subsection2;
        mAppMeasurement.eVar2 = mAppMeasurement.prop2;

        mAppMeasurement.prop3 = subsection5;
        mAppMeasurement.eVar3 = subsection4;

        mAppMeasurement.eVar4 = subsection3;
        mAppMeasurement.pageName = mAppMeasurement.eVar4;

        mAppMeasurement.eVar15 = subsection2;

        mAppMeasurement.prop38 = subsection6;

        mAppMeasurement.track();
        return;
      }
    }
    // A null subsection1 or subsection4, or any section without its own branch, is reported as a
    // three-part page view, and subsections 5-6 are not sent; only news sends subsection4.
    subsection(subsection1, subsection2, subsection3);
  }

  // videoPlay: event6, prop21/eVar39 = video name, eVar14 = vodId
  @Override
  public void videoPlay(String video, String vodId) {
    Log.d(TAG, "#### videoPlay(" + video + ", " + vodId + ")");
    reset();
    // Must follow reset(), which empties events.
    mAppMeasurement.events = "event6";
    if (video != null) {
      mAppMeasurement.prop21 = video;
      mAppMeasurement.eVar39 = mAppMeasurement.prop21;
      //EVar15
      mAppMeasurement.eVar15 = "Video";
    }

    // vodId param
    if (vodId != null) {
      mAppMeasurement.eVar14 = vodId;
    }

    mAppMeasurement.track();
  }

  @Override
  public void videoStart(String video, String vodId) {
    Log.d(TAG, "videoStart(" + video + ", " + vodId + ")");
    reset();
    mAppMeasurement.events = "event12";
    // Unlike videoPlay, this does not set eVar15.
    if (video != null) {
      mAppMeasurement.prop21 = video;
      mAppMeasurement.eVar39 = mAppMeasurement.prop21;
    }

    // vodId param
    if (vodId != null) {
      mAppMeasurement.eVar14 = vodId;
    }

    mAppMeasurement.track();
  }

  //7. videoEnd (videoName, duration, guid)   event13, event11, products=";;;;event11=*"
  @Override
  public void videoEnd(String video, int duration, String vodId) {
    Log.d(TAG, "#### videoEnd(" + video + ", " + duration + ", " + vodId + ")");
    //first clear up the variables
    reset();
    //添加具体event
    mAppMeasurement.events = "event13,event11";
    if (video != null) {
      mAppMeasurement.prop21 = video;
      mAppMeasurement.eVar39 = mAppMeasurement.prop21;
    }

    // vodId param
    if (vodId != null) {
      mAppMeasurement.eVar14 = vodId;
    }

    // Example: a duration of 95 gives ";;;;event11=95", which attaches the number to event11 in
    // the events list above. Zero or negative durations are sent as they are.
    mAppMeasurement.products = ";;;;event11=" + duration;
    //add track
    mAppMeasurement.track();
  }

  //5. adStart (adProvider)   event15, eVar38= adProvider, eVar40=pre-roll
  @Override
  public void adStart(String provider) {
    Log.d(TAG, "#### adStart(" + provider + ")");
    //first clear up the variables
    reset();
    //添加具体event
    mAppMeasurement.events = "event15";
    if (provider != null) {

      mAppMeasurement.eVar38 = provider;

    }


    // Always "pre-roll", and it is set even when provider is null.
    mAppMeasurement.eVar40 = "pre-roll";
    //add track
    mAppMeasurement.track();
  }

  // 6. adEnd (adProvider)   event16, eVar38= adProvider, eVar40=pre-roll
  @Override
  public void adEnd(String provider) {
    Log.d(TAG, "#### adEnd(" + provider + ")");
    //first clear up the variables
    reset();
    //添加具体event
    mAppMeasurement.events = "event16";
    if (provider != null) {

      mAppMeasurement.eVar38 = provider;

    }
    mAppMeasurement.eVar40 = "pre-roll";

    //add track
    mAppMeasurement.track();
  }

}
