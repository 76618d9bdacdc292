/*
 * Reads one story into a MediaItem. The "item" start tag creates it, and text under
 * rss.channel.item fills title, description, guid, author, image and share URLs, related link,
 * date and external video fields. Each nested "category" builds a Category from its key and name
 * text, which is added to the story when the category closes. A later item start tag replaces the
 * story, so getStoryDetail returns the last item in the document, or null if there was none.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.Category;
import com.qualara.android.e.api.model.MediaItem;

import org.xml.sax.Attributes;

public class NewsDetailHandler extends BaseHandler {

	private static final String TAG = "NewsDetailHandler";

	private MediaItem mStoryDetail;

	private Category mCategory;

	public NewsDetailHandler() {
	}

	public MediaItem getStoryDetail() {
		return mStoryDetail;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("item")) {
			mStoryDetail = new MediaItem();
		} else if (localName.equals("category")) {
			mCategory = new Category();
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		if (fullName.equals("rss.channel.item.title")) {
			mStoryDetail.setTitle(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.description")) {

			mStoryDetail.setDescription(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.guid")) {
			mStoryDetail.setGuid(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.author")) {
			mStoryDetail.setAuthor(HtmlUnescape.unescape(data));

		} else if (fullName.equals("rss.channel.item.image_full.imgurl")) {
			mStoryDetail.setImageUrl(data);

		} else if (fullName.equals("rss.channel.item.image_full.imglink")) {
			mStoryDetail.setShareUrl(data);

		} else if (fullName.equals("rss.channel.item.related_stories_link")) {
			mStoryDetail.setRelatedUrl(data);

		} else if (fullName.equals("rss.channel.item.lastModDate")) {
			// The date comes from lastModDate, not the pubDate that the list handlers read.
			mStoryDetail.setDate(data);

		} else if (fullName.equals("rss.channel.item.external_video_link")) {
			mStoryDetail.setExternalVideoLink(data);

		} else if (fullName.equals("rss.channel.item.external_video_thumbnail")) {
			mStoryDetail.setExternalVideoThumb(data);

		} else if (fullName.equals("rss.channel.item.categories.category.categoryKey")) {
			mCategory.setKey(data);

		} else if (fullName.equals("rss.channel.item.categories.category.categoryName")) {
			// Unlike the story's text fields, the category name is stored without HTML unescaping.
			mCategory.setName(data);
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("category")) {
			// The category is attached to mStoryDetail, so an item must have opened before its
			// categories close.
			mStoryDetail.addCategory(mCategory);
		}
	}

	@Override
	void processEndDocument() {

	}
}
