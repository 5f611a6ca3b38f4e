/*
 * Replacement for ksoap2-android's SoapSerializationEnvelope (ksoap2-android is not served
 * here): writes a SOAP 1.1 envelope around one SoapObject and reads the single result that
 * the answer carries.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	public Object getResponse() {
		return response;
	}

	@Override
	public String write(String xmlVersionTag) {
		StringBuilder xml = new StringBuilder(xmlVersionTag == null ? "" : xmlVersionTag);
		// The envelope is always SOAP 1.1, whatever version was given; the library switches
		// namespace for VER12.
		xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		// A .NET service wants the properties in the call's namespace too; otherwise only the
		// call element is qualified.
		String call = dotNet ? request.name : "n0:" + request.name;
		xml.append('<').append(call).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (String[] property : request.properties) {
			xml.append('<').append(property[0]).append('>').append(escape(property[1]))
					.append("</").append(property[0]).append('>');
		}
		xml.append("</").append(call).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		// Envelope > Body > the call's answer (or Fault) > the result (or faultcode, faultstring).
		boolean inBody = false;
		String answer = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getDepth() == 2) {
				inBody = "Body".equals(parser.getName());
			} else if (inBody && parser.getDepth() == 3) {
				answer = parser.getName();
			} else if (inBody && parser.getDepth() == 4) {
				String text = parser.nextText();
				if (!"Fault".equals(answer)) {
					// The result is kept as a String; for a simple result the library's
					// getResponse gives a SoapPrimitive, whose toString is this text.
					response = text;
					return;
				}
				if ("faultstring".equals(parser.getName())) {
					throw new IOException("SOAP fault: " + text);
				}
			}
		}
		if ("Fault".equals(answer)) {
			throw new IOException("SOAP fault");
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
