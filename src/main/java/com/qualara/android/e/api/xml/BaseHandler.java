/*
 * Keeps the path of the open elements as one dot-joined string, extended on each start and cut
 * back at the last dot on each end. Character data is buffered between events. The buffer is
 * cleared at every start and every end, so a parent's processData sees only the text after its
 * last child closed, and the data is meaningful mainly for leaf elements. Subclasses receive the
 * resulting events and finish their work in processEndDocument.
 */
package com.qualara.android.e.api.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that hands subclasses each element with its full dotted path from the root, e.g.
 * "rss.channel.item.title". For every element the calls come in the order processStartElement,
 * processData (its trimmed text, once) and processEndElement. Names are local names, without any
 * namespace prefix.
 */
public abstract class BaseHandler extends DefaultHandler {

	private String mFullName = "";
	private final StringBuilder mText = new StringBuilder();

	abstract void processStartElement(String localName, String fullName, Attributes attributes);

	abstract void processData(String localName, String fullName, String data);

	abstract void processEndElement(String localName, String fullName);

	abstract void processEndDocument();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Inside "rss.channel", starting "item" gives "rss.channel.item"; at the root the path is
		// just the local name.
		mFullName = mFullName.length() == 0 ? localName : mFullName + "." + localName;
		// Text before a child element belongs to no leaf, so it is dropped.
		mText.setLength(0);
		processStartElement(localName, mFullName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may split one text node into several calls.
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		processData(localName, mFullName, mText.toString().trim());
		mText.setLength(0);
		processEndElement(localName, mFullName);
		final int dot = mFullName.lastIndexOf('.');
		// Pops the last segment, so "rss.channel.item" becomes "rss.channel"; closing the root
		// leaves an empty path.
		mFullName = dot < 0 ? "" : mFullName.substring(0, dot);
	}

	@Override
	public void endDocument() {
		processEndDocument();
	}
}
