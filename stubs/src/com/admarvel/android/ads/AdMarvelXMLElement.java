// Stand-in for the AdMarvel SDK's parsed ad XML element: holds the attributes it was built with.
package com.admarvel.android.ads;

import java.util.Map;

public class AdMarvelXMLElement {

	private final Map<String, String> attributes;

	public AdMarvelXMLElement(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
