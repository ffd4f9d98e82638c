package com.ixvelix.swipe.parse.xml;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reply of the DeleteUserByPhone operation: returns the text of its Result element.
 */
public class DeleteUserByPhoneXmlParser extends SoapResultParser {

	public static String parse(String xml) throws XmlPullParserException, IOException {
		return parseResult(xml);
	}
}
