package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class MediaItemHandler extends BaseHandler {

	private static final String TAG = "MediaHandler";
	/**
	 * The type given to every new MediaItem; a category text can still override it for a single
	 * item.
	 */
	private int mType;

	private final List<MediaItem> mMediaItemList;

	/**
	 * The item currently being filled. It lives from one item's start tag to its end tag, so item
	 * text arriving before any item has opened has nowhere to go.
	 */
	private MediaItem mMediaItem;

	public MediaItemHandler(int type) {
		mMediaItemList = new ArrayList<MediaItem>();
		mType = type;
	}

	public List<MediaItem> getMediaItemList() {
		return mMediaItemList;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("item")) {
			mMediaItem = new MediaItem(mType);
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		// The category text overrides that type: "V…" gives VIDEO and "N…" gives NEWS. Any other value
		// keeps the constructor type.
		if (fullName.equals("rss.channel.item.category")) {
			// Only the first letter is checked, so "Videos" and "V" both give VIDEO and "News"
			// gives NEWS.
			if(data!=null){
				if(data.startsWith("V")){
					mMediaItem.setType(MediaItem.VIDEO);
				}else if (data.startsWith("N")){
					mMediaItem.setType(MediaItem.NEWS);
				}
			}
		} else	if (fullName.equals("rss.channel.item.banner")) {
			mMediaItem.setBanner(data);

		} else if (fullName.equals("rss.channel.item.title")) {
			mMediaItem.setTitle(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.author")) {
			mMediaItem.setAuthor(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.shortdesc")) {
			mMediaItem.setShortDescription(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.description")) {
			mMediaItem.setDescription(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.guid")) {
			mMediaItem.setGuid(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.link")) {
			mMediaItem.setLinkUrl(data);

		} else if (fullName.equals("rss.channel.item.image_full.imgurl")) {
			mMediaItem.setImageUrl(data);

		} else if (fullName.equals("rss.channel.item.pubDate")) {
			mMediaItem.setDate(data);

		} else if (fullName.equals("rss.channel.item.android_lq_videourl")) {
			mMediaItem.setLqVideoUrl(data);

		} else if (fullName.equals("rss.channel.item.android_mq_videourl")) {
			mMediaItem.setMqVideoUrl(data);

		} else if (fullName.equals("rss.channel.item.android_hq_videourl")) {
			mMediaItem.setHqVideoUrl(data);

		} else if (fullName.equals("rss.channel.item.related_stories_link")) {
			mMediaItem.setRelatedUrl(data);

		} else if (fullName.equals("rss.channel.item.image_full.imglink")) {
			// Both imglink and shareLink write the share URL, so whichever comes later inside the
			// item is kept.
			mMediaItem.setShareUrl(data);

		} else if (fullName.equals("rss.channel.item.image_full.imgcopyright")) {
			mMediaItem.setCopyright(data);
			
		} else if (fullName.equals("rss.channel.item.shareLink")) {
			mMediaItem.setShareUrl(data);
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("item")) {
			// The item is added only when its element closes, so the list order matches document
			// order.
			mMediaItemList.add(mMediaItem);
		}
	}

	@Override
	void processEndDocument() {

	}
}
