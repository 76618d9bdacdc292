// Stand-in for the AdMarvel SDK's ad XML reader: hands back the element it was built with.
package com.admarvel.android.ads;

public class AdMarvelXMLReader {

	private final AdMarvelXMLElement parsedXMLData;

	public AdMarvelXMLReader(AdMarvelXMLElement parsedXMLData) {
		this.parsedXMLData = parsedXMLData;
	}

	public AdMarvelXMLElement getParsedXMLData() {
		return parsedXMLData;
	}
}
