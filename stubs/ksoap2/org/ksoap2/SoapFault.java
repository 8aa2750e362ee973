package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for ksoap2's SoapFault: a SOAP Fault that the server sent back.
 */
public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	/**
	 * ksoap2 has no such constructor; it fills these by parsing.
	 */
	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
