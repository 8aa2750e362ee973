package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapObject: a method call, its namespace and its parameters in order.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Stores the value's text, where ksoap2 keeps the object.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}
}
