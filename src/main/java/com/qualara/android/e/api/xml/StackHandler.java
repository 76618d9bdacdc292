/*
 * Builds a list of MediaItems, one per "item", each made with the no-argument constructor. Text
 * under rss.channel.item sets title, a category-based type, link, guid, banner, image URL, author,
 * date and image count, and the end tag appends the item to the list. Title and author are
 * HTML-unescaped; everything else is stored as received.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class StackHandler extends BaseHandler {

	private static final String TAG = "StackHandler";

	private final List<MediaItem> mStackList;

	/**
	 * The item being filled between its start and end tags; it must exist before any item text
	 * arrives.
	 */
	private MediaItem mStack;

	public StackHandler() {
		mStackList = new ArrayList<MediaItem>();
	}

	public List<MediaItem> getStackList() {
		return mStackList;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("item")) {
			mStack = new MediaItem();
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		if (fullName.equals("rss.channel.item.title")) {
			mStack.setTitle(HtmlUnescape.unescape(data));
		}  else if (fullName.equals("rss.channel.item.category")) {
			// "V…" maps to VIDEO and "P…" to PHOTO. Other categories keep the default type, unlike
			// MediaItemHandler, which maps "N…" to NEWS.
			if (data != null) {
				// Only the first letter decides, so "Video" gives VIDEO and "Photos" gives PHOTO.
				if (data.startsWith("V")) {
					mStack.setType(MediaItem.VIDEO);
				} else if (data.startsWith("P")) {
					mStack.setType(MediaItem.PHOTO);
				}
			}
		}  else if (fullName.equals("rss.channel.item.link")) {
			mStack.setLinkUrl(data);

		} else if (fullName.equals("rss.channel.item.guid")) {
			// Unlike in MediaItemHandler, the guid is stored here without HTML unescaping.
			mStack.setGuid(data);

		} else	if (fullName.equals("rss.channel.item.banner")) {
			mStack.setBanner(data);

		} else if (fullName.equals("rss.channel.item.image_full.imgurl")) {
			mStack.setImageUrl(data);

		} else if (fullName.equals("rss.channel.item.author")) {
			mStack.setAuthor(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.pubDate")) {
			mStack.setDate(data);

		} else if (fullName.equals("rss.channel.item.imageCount")) {
			// Integer.valueOf throws on missing or non-numeric text. The catch leaves the image
			// count unset without stopping the parse.
			try { mStack.setImageCount(Integer.valueOf(data)); } catch(Exception e) {}
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("item")) {
			mStackList.add(mStack);
		}
	}

	@Override
	void processEndDocument() {

	}
}
