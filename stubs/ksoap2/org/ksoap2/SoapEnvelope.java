package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): the SOAP 1.1 envelope's
 * constants and the parts of it that the app sets.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public String encodingStyle;
	/** What the body of the reply held: the result text, or a SoapFault. */
	public Object bodyIn;

	/**
	 * Sets only version; ksoap2 also picks its namespace fields by version.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
