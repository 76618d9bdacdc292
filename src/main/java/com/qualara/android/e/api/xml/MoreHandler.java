/*
 * Collects "item" entries as MediaItems built with the no-argument constructor, taking only title,
 * link and image URL from the text under rss.channel.item. The start tag creates each story, text
 * fills it, and the end tag appends it to the story list.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class MoreHandler extends BaseHandler {

	private static final String TAG = MoreHandler.class.getSimpleName();

	private final List<MediaItem> mStoryList;

	private MediaItem mStory;

	public MoreHandler() {
		mStoryList = new ArrayList<MediaItem>();
	}

	public List<MediaItem> getStoryList() {
		return mStoryList;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("item")) {
			mStory = new MediaItem();
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		if (fullName.equals("rss.channel.item.title")) {
			// Only the title is HTML-unescaped; the link and image URL are kept as received.
			mStory.setTitle(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.link")) {
			mStory.setLinkUrl(data);

		} else if (fullName.equals("rss.channel.item.imgurl")) {
			// Here the image URL sits directly under item, not under image_full as in
			// MediaItemHandler.
			mStory.setImageUrl(data);
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("item")) {
			mStoryList.add(mStory);
		}
	}

	@Override
	void processEndDocument() {

	}
}
