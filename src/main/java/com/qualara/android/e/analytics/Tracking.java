package com.qualara.android.e.analytics;

/**
 * Analytics events the app reports. TrackingManager passes each call to both the Omniture and
 * PocketShare implementations, and each of those may record only some of the events.
 */
public interface Tracking {

  /**
   * Track a section change with optional subsection1(mandatory), subsection2(optional), and subsection3(optional)
   */
  void subsection(String subsection1, String subsection2, String subsection3);
  /**
   * Track a section change with optional subsection1(mandatory), subsection2(optional), and subsection3(optional)
   */
  void subsection(String subsection1, String subsection2, String subsection3, String subsection4, String subsection5, String subsection6);
  /**
   * Track video play initiated
   */
  void videoPlay(String video, String vodId);

  /**
   * Track video start
   */
  void videoStart(String video, String vodId);

  /**
   * Track video comes to end
   */
  void videoEnd(String video, int duration, String vodId);

  /**
   * Track ad start/initialization
   */
  void adStart(String provider);

  /**
   * Track ad completed
   */
  void adEnd(String provider);

}
