/*
 * Replacement for ksoap2-android's SoapEnvelope (ksoap2-android is not served here): the
 * members this app calls. A subclass writes the request envelope and reads the answer.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The library's envelope writes to an XmlSerializer and parses from an XmlPullParser instead.
 */
public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	protected SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request, behind the given XML declaration. */
	public abstract String write(String xmlVersionTag);

	/** Reads the answer; a SOAP fault throws an IOException with its faultstring. */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
