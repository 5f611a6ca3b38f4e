/*
 * Replacement for ksoap2-android's SoapObject (ksoap2-android is not served here): a call's
 * name, namespace and properties, in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Values are stored as text; the library keeps the typed object.
		properties.add(new String[] { name, String.valueOf(value) });
		return this;
	}
}
