/*
 * Holds short key strings for stored app preferences; CATEGORY, unlike the others, ends in an
 * underscore.
 */
package com.qualara.android.e.constants;

public class Preference {

  public static final String NEWS_DISPLAY_AS_LIST = "ndal";
  public static final String APP_LAUNCH_COUNT = "alc";
  public static final String ALERTS_USAGE_COUNT = "auc";

  public static final String CATEGORY = "eolc_";

  public static final String FONT_SETTING = "fs";
}
