/*
 * Builds a list of VideoGallery objects from an RSS feed through BaseHandler's callbacks. A start
 * tag named item puts a fresh VideoGallery in mVideoGallery, text callbacks fill it by matching
 * the element's full dotted path, and the closing item tag appends it to mVideoGalleryList, read
 * afterwards with getVideoGalleryList.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.VideoGallery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class VideoGalleryHandler extends BaseHandler {

  // Member Variables
  private static final String TAG = VideoGalleryHandler.class.getSimpleName();

  /**
   * getVideoGalleryList returns this same list, not a copy, so callers see and can change it;
   * galleries appear in closing-tag order.
   */
  private final List<VideoGallery> mVideoGalleryList = new ArrayList<VideoGallery>();
  private VideoGallery mVideoGallery;

  // Constructor

  public VideoGalleryHandler() {
  }

  // Accessors

  public List<VideoGallery> getVideoGalleryList() {
    return mVideoGalleryList;
  }

  // BaseHandler Implementation

  @Override
  void processStartElement(String localName, String fullName, Attributes attributes) {
    // Only localName is checked, so any element named item starts a new object, whatever its path.
    if (localName.equals("item")) {
      mVideoGallery = new VideoGallery();
    }
  }

  @Override
  void processData(String localName, String fullName, String data) {
    // Matching uses the full path, so a title outside rss.channel.item is ignored. Only the title
    // is HTML-unescaped; URLs and the guid are stored as received.
    if (fullName.equals("rss.channel.item.title")) {
      mVideoGallery.setTitle(HtmlUnescape.unescape(data));
    } else if (fullName.equals("rss.channel.item.videoFeed")) {
      mVideoGallery.setLinkUrl(data);
    } else if (fullName.equals("rss.channel.item.guid")) { // put guid as adt (ad targeting) value
      mVideoGallery.setAdTargetting(data);
    } else if (fullName.equals("rss.channel.item.image_small.background")) {
      mVideoGallery.setSmallBackgroundImageUrl(data);
    } else if (fullName.equals("rss.channel.item.image_small.backgroundScale")) {
      // Text that Float.valueOf cannot parse, e.g. "abc", throws and is swallowed, so the setter
      // is skipped and the scale keeps its prior value; "1.5" sets 1.5f. The other scale branches
      // work the same way.
      try {
        mVideoGallery.setSmallBackgroundScale(Float.valueOf(data));
      } catch (Exception e) {
      }
    } else if (fullName.equals("rss.channel.item.image_small.hostLayer")) {
      mVideoGallery.setSmallHostLayerImageUrl(data);
    } else if (fullName.equals("rss.channel.item.image_small.hostLayerScale")) {
      try {
        mVideoGallery.setSmallHostLayerScale(Float.valueOf(data));
      } catch (Exception e) {
      }
    } else if (fullName.equals("rss.channel.item.image_small.logo")) {
      mVideoGallery.setSmallLogoImageUrl(data);
    } else if (fullName.equals("rss.channel.item.image_small.logoScale")) {
      try {
        mVideoGallery.setSmallLogoScale(Float.valueOf(data));
      } catch (Exception e) {
      }
    } else if (fullName.equals("rss.channel.item.image_large.background")) {
      mVideoGallery.setLargeBackgroundImageUrl(data);
    } else if (fullName.equals("rss.channel.item.image_large.backgroundScale")) {
      try {
        mVideoGallery.setLargeBackgroundScale(Float.valueOf(data));
      } catch (Exception e) {
      }
    } else if (fullName.equals("rss.channel.item.image_large.hostLayer")) {
      mVideoGallery.setLargeHostLayerImageUrl(data);
    } else if (fullName.equals("rss.channel.item.image_large.hostLayerScale")) {
      try {
        mVideoGallery.setLargeHostLayerScale(Float.valueOf(data));
      } catch (Exception e) {
      }
    } else if (fullName.equals("rss.channel.item.image_large.logo")) {
      mVideoGallery.setLargeLogoImageUrl(data);
    } else if (fullName.equals("rss.channel.item.image_large.logoScale")) {
      try {
        mVideoGallery.setLargeLogoScale(Float.valueOf(data));
      } catch (Exception e) {
      }
    }
  }

  @Override
  void processEndElement(String localName, String fullName) {
    // Adds the object made at the matching start tag; the next item start makes a new object
    // rather than reusing this one.
    if (localName.equals("item")) {
      mVideoGalleryList.add(mVideoGallery);
    }
  }

  @Override
  void processEndDocument() {
  }
}
