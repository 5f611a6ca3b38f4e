/*
 * Replacement for ksoap2-android's AndroidHttpTransport (ksoap2-android is not served here):
 * POSTs the envelope to the service URL with its SOAPAction and lets the envelope read the
 * answer. An HTTP error or a SOAP fault throws.
 */
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidHttpTransport {

	public boolean debug;
	private final String url;
	private String xmlVersionTag = "";

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		String request = envelope.write(xmlVersionTag);
		byte[] body = request.getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			// Debug only logs here; the library's transport keeps the request and answer in
			// requestDump and responseDump.
			if (debug) {
				Log.d("SOAP", "HTTP " + status + " for " + request);
			}
			// A SOAP 1.1 fault comes back with status 500, in the error stream.
			InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null && (status == 200 || status == 500)) {
				envelope.parse(in);
			}
			if (status != 200) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
		} finally {
			connection.disconnect();
		}
	}
}
