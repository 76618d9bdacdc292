/*
 * Builds one Category per "item" element. The start tag creates it, text under rss.channel.item
 * sets its key and name, and the end tag appends it to the list. mCategory carries the category
 * between those three callbacks, so they must arrive in that order.
 */
package com.qualara.android.e.api.xml;

import com.dorvofen.util.HtmlUnescape;
import com.qualara.android.e.api.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class CategoryHandler extends BaseHandler {

	private static final String TAG = CategoryHandler.class.getSimpleName();

	private final List<Category> mCategoryList;

	private Category mCategory;

	public CategoryHandler() {
		mCategoryList = new ArrayList<Category>();
	}

	public List<Category> getCategoryList() {
		return mCategoryList;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("item")) {
			mCategory = new Category();
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		// Matches on fullName rather than localName, so only these exact paths set the key or
		// name.
		if (fullName.equals("rss.channel.item.categoryKey")) {
			mCategory.setKey(data);
		} else if (fullName.equals("rss.channel.item.categoryName")) {
			// The name is HTML-unescaped, while the key is stored exactly as received.
			mCategory.setName(HtmlUnescape.unescape(data));
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("item")) {
			mCategoryList.add(mCategory);
		}
	}

	@Override
	void processEndDocument() {

	}
}
