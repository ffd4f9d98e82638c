package com.ixvelix.swipe.parse.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Shared body of the SOAP reply parsers. An ASMX reply carries its value in an element named
 * after the operation plus "Result" (for example VerifyUserResult), inside the operation's
 * Response element.
 */
abstract class SoapResultParser {

	/**
	 * Returns the text of the first element whose local name ends in "Result", "" when that
	 * element is empty. Throws XmlPullParserException when the reply has no such element or
	 * the element holds child elements instead of text.
	 */
	static String parseResult(String xml) throws XmlPullParserException, IOException {
		if (xml == null) {
			throw new XmlPullParserException("Empty SOAP reply");
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Namespace processing is off, so the name still carries its prefix, if any.
				String localName = name.substring(name.indexOf(':') + 1);
				if (localName.endsWith("Result")) {
					return parser.nextText();
				}
			}
		}
		throw new XmlPullParserException("No Result element in SOAP reply");
	}
}
