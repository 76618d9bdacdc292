/*
 * Turns each RSS item element into a MediaItem of type VIDEO and collects them in mVideoList, in
 * the same start, text and end callback order as the gallery handler. Text is routed by the
 * element's full dotted path to the matching setter, covering the lq, mq and hq video URLs, image,
 * description, date, share link and guid.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class VideoHandler extends BaseHandler {

  // Member Variables
  private static final String TAG = VideoHandler.class.getSimpleName();

  private final List<MediaItem> mVideoList = new ArrayList<MediaItem>();
  private MediaItem mVideo;

  // Constructor

  public VideoHandler() {
  }

  // Accessors

  public List<MediaItem> getVideoList() {
    return mVideoList;
  }

  // BaseHandler Implementation

  @Override
  void processStartElement(String localName, String fullName, Attributes attributes) {
    if (localName.equals("item")) {
      mVideo = new MediaItem();
      // Type VIDEO is set for every item parsed here, before any of its data arrives.
      mVideo.setType(MediaItem.VIDEO);
    }
  }

  @Override
  void processData(String localName, String fullName, String data) {
    // Title and description pass through HtmlUnescape; the URLs, date and guid are stored as the
    // raw text, and the date string is not parsed.
    if (fullName.equals("rss.channel.item.title")) {
      mVideo.setTitle(HtmlUnescape.unescape(data));
    } else if (fullName.equals("rss.channel.item.android_lq_videourl")) {
      mVideo.setLqVideoUrl(data);
    } else if (fullName.equals("rss.channel.item.android_mq_videourl")) {
      mVideo.setMqVideoUrl(data);
    } else if (fullName.equals("rss.channel.item.android_hq_videourl")) {
      mVideo.setHqVideoUrl(data);
    } else if (fullName.equals("rss.channel.item.image_large.imgurl")) {
      mVideo.setImageUrl(data);
    } else if (fullName.equals("rss.channel.item.description")) {
      mVideo.setDescription(HtmlUnescape.unescape(data));
    } else if (fullName.equals("rss.channel.item.updated")) {
      mVideo.setDate(data);
    } else if (fullName.equals("rss.channel.item.shareLink")) {
      mVideo.setShareUrl(data);
    } else if (fullName.equals("rss.channel.item.guid")) {
      mVideo.setGuid(data);
    }
  }

  @Override
  void processEndElement(String localName, String fullName) {
    // Each finished item is appended in closing-tag order; getVideoList returns this same list,
    // not a copy.
    if (localName.equals("item")) {
      mVideoList.add(mVideo);
    }
  }

  @Override
  void processEndDocument() {
  }
}
