/*
 * Holds one shared TrackingManager, built by the first init call; instance returns null until init
 * has run.
 */
package com.qualara.android.e.analytics;

import android.app.Application;

public class TrackingFactory {

  private static TrackingManager mInstance;

  public static void init(Application application, String deviceIdentifier, String appVersion) {
    // Later init calls keep the first manager and ignore their arguments.
    if (mInstance == null) {
      mInstance = new TrackingManager(application, deviceIdentifier, appVersion);
    }
  }

  public static TrackingManager instance() {
    return mInstance;
  }

}
