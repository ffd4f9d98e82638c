package com.ixvelix.swipe.parse.xml;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reply of the GetSwipeReadyContacts_nonUser operation: returns the text of its Result element.
 */
public class SwipeContactsNonXmlParser extends SoapResultParser {

	public static String parse(String xml) throws XmlPullParserException, IOException {
		return parseResult(xml);
	}
}
