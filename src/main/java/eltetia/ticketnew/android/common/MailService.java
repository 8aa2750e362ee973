/*
 * Reports an exception to a SOAP web service. SendExceptionMail packs the current date, the
 * caller's names, type and message, and a device description into a request, then posts it through
 * ksoap2 on the calling thread. The reply text is kept in a field. Any failure of the call is
 * printed and otherwise dropped, so callers never see an exception from it. The class also has two
 * standalone helpers that read local device details.
 */
package eltetia.ticketnew.android.common;

import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MailService 
{
	/**
	 * Text of the last successful reply. A failed call leaves it at its previous value, which is
	 * null before any success.
	 */
	String strGetResponse;
	private static final String URL = "http://192.168.45.63/exter/TicketNewService.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/SendExceptionMail";
	private static final String METHOD_NAME = "SendExceptionMail ";
	private static final String NAMESPACE = "http://tempuri.org/";
	
	
	/**
	 * Blocks the calling thread for the whole HTTP round trip. The arguments are sent as they are,
	 * and a null value goes into the request as a null property.
	 */
	public void SendExceptionMail(String ActivityName,String MethodName,String ExceptionType,String ErrorMessage)
	{
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
		// getDateInstance formats only the date, in the default locale's style, so the time of day
		// is not sent.
		Request.addProperty("DateTime", DateFormat.getDateInstance().format(new Date()));
		Request.addProperty("Activity", ActivityName);
		Request.addProperty("MethodName", MethodName);
		Request.addProperty("ExceptionType", ExceptionType);
		Request.addProperty("ErrorMessage", ErrorMessage);
		Request.addProperty("DeviceInfo", getDeviceInfo());
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 serialize in the style ASP.NET web services expect, including the namespace
		// on the request's child elements.
		soapEnvelope.dotNet = true;
		soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		
		soapEnvelope.setOutputSoapObject(Request);
		HttpTransportSE  ht = new HttpTransportSE(URL);
		try
		{
			// Any exception from the call or from reading the response lands in the catch.
			// strGetResponse is then left unchanged.
			ht.call(SOAP_ACTION, soapEnvelope);
			strGetResponse = soapEnvelope.getResponse().toString();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a one-line description from the Build constants, shaped like "Brand : X, Model : Y,
	 * Version : Z". It returns null only if building that string throws.
	 */
	public String getDeviceInfo()
	{
		String DeviceInfo;
		try
		{
	        DeviceInfo = "Brand : " + Build.MANUFACTURER + ", Model : " + Build.MODEL + ", Version : " + Build.VERSION.RELEASE;
		}
		catch (Exception ex) 
		{
			DeviceInfo = null;
			Log.e("getDeviceInfo error", ex.toString());
		}
		return DeviceInfo;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. Returns null if
	 * there is none or the interfaces cannot be read.
	 */
	public String getLocalIpAddress() 
	{
		try {
			
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
					{
					    NetworkInterface intf = en.nextElement();
					    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
					    {
					        InetAddress inetAddress = enumIpAddr.nextElement();
					        
					        // Both checks must hold: loopback and IPv6 entries are skipped, and
					        // the first match found across all interfaces returns at once from
					        // both loops.
					        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
					        {
					                return inetAddress.getHostAddress();
					          
					       }
					     }
				}
		} catch (SocketException ex) {
	        Log.e("getLocalIpAddress error", ex.toString());
		}
		return null;
	    }
	
}
