/*
 * Fills one SettingsDetail from text events only; start and end tags are not used. Title and
 * description come from paths under rss.channel.items, while the rate link and the Android and iOS
 * share links come from paths under rss.channel.item.
 */
package com.qualara.android.e.api.xml;

import com.qualara.android.e.api.model.SettingsDetail;

import org.xml.sax.Attributes;

public class SettingsDetailHandler extends BaseHandler {

	private static final String TAG = SettingsDetailHandler.class.getSimpleName();

	private final SettingsDetail mSettingsDetail;

	public SettingsDetailHandler() {
		mSettingsDetail = new SettingsDetail();
	}

	public SettingsDetail getSettingsDetail() {
		return mSettingsDetail;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

	}

	@Override
	void processData(String localName, String fullName, String data) {

		// Paths are matched exactly, so "items" and "item" select different elements here. All
		// text is stored as received, without unescaping.
		if (fullName.equals("rss.channel.items.title")) {
			mSettingsDetail.setTitle(data);

		} else if (fullName.equals("rss.channel.items.description")) {
			mSettingsDetail.setDescription(data);

		} else if (fullName.equals("rss.channel.item.androidLink")) {
			// androidLink sets the rate-app URL, while the android element on its own sets the
			// Android share URL.
			mSettingsDetail.setRateAppUrl(data);
			
		} else if(fullName.equals("rss.channel.item.android")) {
			mSettingsDetail.setShareAppAndroidUrl(data);
			
		} else if(fullName.equals("rss.channel.item.ios")) {
			mSettingsDetail.setShareAppIOSUrl(data);
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

	}

	@Override
	void processEndDocument() {

	}
}
