package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request for the outgoing
 * SoapObject and reads the reply's body, either the method's result text or a Fault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET services take the parameters in the method's namespace. */
	public boolean dotNet;
	private SoapObject request;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	/** The text of the method's result element; a Fault in the reply is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// Returns a String here, where ksoap2 gives a SoapPrimitive or SoapObject whose toString
		// is the text.
		return bodyIn;
	}

	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"")
				.append(XSD).append("\" xmlns:v=\"").append(ENV).append("\"><v:Body>");
		if (dotNet) {
			xml.append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
		} else {
			xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(request.namespace).append("\">");
		}
		for (String[] property : request.properties) {
			if (property[1] == null) {
				xml.append('<').append(property[0]).append(" i:nil=\"true\" />");
			} else {
				// No i:type attribute is written, though ksoap2 writes one for each parameter
				// unless implicitTypes is set.
				xml.append('<').append(property[0]).append('>').append(escape(property[1]))
						.append("</").append(property[0]).append('>');
			}
		}
		xml.append(dotNet ? "</" : "</n0:").append(request.name).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	/** Reads the reply: bodyIn becomes the first result's text, or the Fault. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		int depth = 0;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("Body")) {
				depth = parser.getDepth();
			} else if (depth > 0 && parser.getDepth() == depth + 1 && parser.getName().equals("Fault")) {
				bodyIn = readFault(parser);
				return;
			} else if (depth > 0 && parser.getDepth() == depth + 2) {
				// A result with child elements makes nextText throw, where ksoap2 would build a
				// SoapObject.
				bodyIn = parser.nextText();
				return;
			}
		}
		if (depth == 0) {
			throw new XmlPullParserException("no SOAP Body in the reply");
		}
		bodyIn = "";
	}

	private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = null, text = null;
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("faultcode")) {
					code = parser.nextText();
				} else if (parser.getName().equals("faultstring")) {
					text = parser.nextText();
				}
			}
		}
		return new SoapFault(code, text);
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
