/*
 * Turns each "ad" element's attributes into an Ad and collects the ads in document order. Text and
 * closing tags are ignored, so all of an ad's data must be on its start tag.
 */
package com.qualara.android.e.api.xml;

import com.qualara.android.e.api.model.Ad;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class AdHandler extends BaseHandler {

	private static final String TAG = AdHandler.class.getSimpleName();

	/**
	 * Only processStartElement fills this list, and getAdList returns this same instance rather
	 * than a copy.
	 */
	private final List<Ad> mAdList;

	public AdHandler() {
		mAdList = new ArrayList<Ad>();
	}

	public List<Ad> getAdList() {
		return mAdList;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("ad")) {
			Ad ad = new Ad();

			ad.setType(attributes.getValue("type"));
			ad.setProvider(attributes.getValue("provider"));
			ad.setId(attributes.getValue("id"));
			// Integer.valueOf throws on a missing or non-numeric frequency. The empty catch then
			// leaves frequency unset while the other attributes are still applied.
			try { ad.setFrequency(Integer.valueOf(attributes.getValue("frequency"))); } catch(Exception e) {}
			ad.setTime(attributes.getValue("time"));

			ad.setSasPageId(attributes.getValue("sas_pageid"));
			// The format id is parsed the same way, so a bad or absent sas_formatid is skipped
			// without losing the ad.
			try { ad.setSasFormatId(Integer.valueOf(attributes.getValue("sas_formatid"))); } catch(Exception e) {}
			ad.setSasTarget(attributes.getValue("sas_target"));

			mAdList.add(ad);
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

	}

	@Override
	void processEndElement(String localName, String fullName) {

	}

	@Override
	void processEndDocument() {

	}
}
