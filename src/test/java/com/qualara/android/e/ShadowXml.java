/*
 * Shadows android.util.Xml.parse for Robolectric with the JDK's SAX parser, passing events to the
 * caller's ContentHandler.
 */
package com.qualara.android.e;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Robolectric's Android lacks the native Expat parser behind android.util.Xml.parse; this shadow
 * parses with the JDK's namespace-aware SAX parser instead, as Expat does on a device.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws IOException, SAXException {
		try {
			final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
			// Namespace awareness affects the URI and local-name arguments the handler receives.
			factory.setNamespaceAware(true);
			final XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			final InputSource source = new InputSource(in);
			// Xml.Encoding constants are named with underscores, such as UTF_8, so the name
			// becomes a charset name like "UTF-8".
			source.setEncoding(encoding.name().replace('_', '-'));
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			// The method may throw only IOException and SAXException, so a parser setup failure is
			// wrapped in a SAXException.
			throw new SAXException(e);
		}
	}
}
