package com.ixvelix.swipe.parse.xml;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reply of the UpdateUserProfile operation: returns the text of its Result element.
 */
public class UpdateUserXmlParser extends SoapResultParser {

	public static String parse(String xml) throws XmlPullParserException, IOException {
		return parseResult(xml);
	}
}
