/*
 * Holds the short string keys under which values are put into and read from Bundles for intents
 * and fragment arguments; AdFragment, for one, stores its Ad and page position under AD and
 * POSITION. A key only has to be distinct within one Bundle, and every key here is distinct, so a
 * new key that repeats an existing string would make two extras overwrite each other.
 */
package com.qualara.android.e.constants;

public class Extra {

  /**
   * Bundle Extras for intents & arguments
   */
  public static final String IS_STACK = "is"; // whether this is a content stack
  public static final String IS_VIDEO = "iv"; // whether this is a video article
  public static final String IS_LIVE_STREAM = "ls"; // intent extra for live stream
  public static final String IS_FROM_VIDEOS = "ifv"; // whether user navigated from videos

  public static final String AD = "ad";

  public static final String TITLE = "t";
  public static final String RHYTHM_AD_TARGETING_TARGET = "ratt";
  public static final String RHYTHM_AD_TARGETING_ID = "ratid";
  public static final String SHARE_URL = "su"; // share url
  public static final String LINK_URL = "lu";
  public static final String LINK_QUERY = "lq";
  public static final String FEED_URL = "fu"; // feed url
  public static final String GUID = "g";
  public static final String VIDEO_TITLE = "vt";
  public static final String VIDEO_URL = "vu"; // video url
  public static final String VIDEO_IMAGE_URL = "viu";
  public static final String LIVE_STREAM_URL = "lsu";
  public static final String LIVE_STREAM_MSG = "lsm";
  public static final String LIVE_STREAM_START = "lss";
  public static final String LIVE_STREAM_END = "lse";

  /**
   * AdFragment writes POSITION with putInt and reads it with getInt, so writer and reader must
   * agree on the int type.
   */
  public static final String POSITION = "pos";
  public static final String TAB_INDEX = "ti";
  public static final String ARTICLE_INDEX = "ai";
  public static final String CATEGORY = "ec";
  public static final String IMAGE_COUNT = "ic";

  public static final String MEDIA_ITEMS = "mi";

  public static final String MEDIA_ITEM_TYPE = "mit";
  public static final String SINGLE_MEDIA_ITEM = "smi"; // single media item

  public static final String WIDGET_HALF_SCREEN = "whs";
  public static final String PHOTO_VIEWER_FIRST_ITEM = "pvfi";
  public static final String PHOTO_VIEWER_CURRENT_ITEM = "pvci";
  public static final String PHOTO_GALLERIES = "pg";
  public static final String PHOTO_CATEGORY = "pc";
  public static final String PHOTO_GALLERY_POSITION = "pgp";
}
