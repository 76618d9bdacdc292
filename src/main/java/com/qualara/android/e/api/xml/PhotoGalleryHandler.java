/*
 * Builds one PhotoGallery per "item". The start tag creates it, and text under rss.channel.item
 * sets title, thumbnail URL, link, share link, guid, category and image count. The end tag then
 * numbers the gallery and appends it to the list. Only the title is HTML-unescaped.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.PhotoGallery;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class PhotoGalleryHandler extends BaseHandler {

	private static final String TAG = "PhotoGalleryHandler";

	private final List<PhotoGallery> mPhotoGalleryList;

	private PhotoGallery mPhotoGallery;

	/**
	 * Zero-based index for the next finished gallery. It starts at 0 and is never reset, so
	 * reusing the handler on another document continues the count.
	 */
	private int mPosition;

	public PhotoGalleryHandler() {
		mPhotoGalleryList = new ArrayList<PhotoGallery>();
	}

	public List<PhotoGallery> getPhotoGalleryList() {
		return mPhotoGalleryList;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("item")) {
			mPhotoGallery = new PhotoGallery();
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		if (fullName.equals("rss.channel.item.title")) {
			mPhotoGallery.setTitle(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.thumbnail_image.imgurl")) {
			mPhotoGallery.setImageUrl(data);

		} else if (fullName.equals("rss.channel.item.link")) {
			mPhotoGallery.setLinkUrl(data);

		} else if (fullName.equals("rss.channel.item.shareLink")) {
			mPhotoGallery.setShareUrl(data);

		} else if (fullName.equals("rss.channel.item.guid")) {
			mPhotoGallery.setGuid(data);

		} else if (fullName.equals("rss.channel.item.category")) {
			mPhotoGallery.setCategory(data);

		} else if (fullName.equals("rss.channel.item.imageCount")) {
			// A missing or non-numeric count makes Integer.valueOf throw. The catch leaves the
			// count unset, and parsing goes on.
			try { mPhotoGallery.setImageCount(Integer.valueOf(data)); } catch(Exception e) {}
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("item")) {
			// Positions follow document order: the first three items get 0, 1 and 2, matching
			// their indexes in the list.
			mPhotoGallery.setPosition(mPosition);
			mPosition = mPosition + 1;

			mPhotoGalleryList.add(mPhotoGallery);
		}
	}

	@Override
	void processEndDocument() {

	}
}
