/*
 * Wraps the app's remote calls and a few UI helpers. Three SOAP methods turn a map of string
 * parameters into a ksoap2 request and return the response text. Two GET methods put the same map
 * into a query string, and other helpers fetch raw text, images and device details or show
 * dialogs. Failures are not thrown: most methods return "networkerror", "Error" or null, so
 * callers must test the result before parsing it. The SOAP methods write into shared instance
 * fields, so calls on one instance must not overlap across threads.
 */
package eltetia.ticketnew.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceCall {

	/**
	 * Namespace of every SOAP request object. The action strings below repeat the same literal
	 * instead of reading this field, so both must change together.
	 */
	String NAMESPACE = "http://tempuri.org/";

	/**
	 * Default endpoint for GetWSData, GetJSONDataNoUSe and getJSON21; GetJSONData and getJSON take
	 * their endpoint as an argument instead.
	 */
	String URL1 ="http://www.service.example/ExternelService1.4/MobileWSVersion.asmx";

	/**
	 * Overwritten at the start of every SOAP method, so these fields hold the values of whichever
	 * call ran last.
	 */
	String SOAP_ACTION, METHOD_NAME;
	/**
	 * Holds the last SOAP result or sentinel, which is also what each SOAP method returns.
	 */
	String returnJSONString;
	/**
	 * Backs getLocalIpAddress below.
	 */
	MailService mailService = new MailService();

	/**
	 * Calls MethodName on URL1 as a SOAP 1.1 request with each map entry as a string property, and
	 * returns the response's toString. Every exception is printed and mapped to a sentinel rather
	 * than thrown.
	 */
	public String GetWSData(String MethodName,Map<String, String> Parameters,
			final Activity CurrentActivity) {
		SOAP_ACTION = "http://tempuri.org/" + MethodName;
		METHOD_NAME = MethodName; 
		try{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Entries are added in the map's iteration order, which a HashMap does not fix; an
			// empty map sends the method element with no properties.
			for (Map.Entry<String, String> entry : Parameters.entrySet()) {
				Request.addProperty(entry.getKey(), entry.getValue());
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Switches ksoap2 to the request layout that ASP.NET web services expect.
			envelope.dotNet = true;
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;

			envelope.setOutputSoapObject(Request);
			HttpTransportSE Transport = new HttpTransportSE(URL1);
			// Makes the transport keep raw request and response dumps; nothing here reads them.
			Transport.debug = true;
			Transport.call(SOAP_ACTION, envelope);

			// If getResponse yields null, toString throws NullPointerException, and the first
			// catch maps it to networkerror.
			returnJSONString = envelope.getResponse().toString();

		} catch (NullPointerException exception) {
			exception.printStackTrace();
			returnJSONString = "networkerror";

		} catch (java.net.SocketException Sexcept) {
			Sexcept.printStackTrace();
			returnJSONString = "networkerror";

		} catch (XmlPullParserException XExcept) {
			XExcept.printStackTrace();
			returnJSONString = "Error";

		} catch (SoapFault Sfault) {
			Sfault.printStackTrace();
			returnJSONString = "Error";

		} catch (IOException IOExcept) {
			IOExcept.printStackTrace();
			returnJSONString = "Error";

		} catch (Exception e) {
			e.printStackTrace(); 
			returnJSONString = "Error";
			
		}
		return returnJSONString;

	}

	/**
	 * Same SOAP call and sentinel mapping as GetWSData, but sent to WSURL, and exceptions are
	 * swallowed without a stack trace.
	 */
	public String GetJSONData(String WSURL,String MethodName,Map<String, String> Parameters,
			final Activity CurrentActivity) {
		SOAP_ACTION = "http://tempuri.org/" + MethodName;
		METHOD_NAME = MethodName; 
		try{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			for (Map.Entry<String, String> entry : Parameters.entrySet()) {
				Request.addProperty(entry.getKey(), entry.getValue());
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;

			envelope.setOutputSoapObject(Request);
			HttpTransportSE Transport = new HttpTransportSE(WSURL);
			Transport.debug = true;
			Transport.call(SOAP_ACTION, envelope);

			returnJSONString = envelope.getResponse().toString();

		} catch (NullPointerException exception) {
			returnJSONString = "networkerror";

		} catch (java.net.SocketException Sexcept) {
			returnJSONString = "networkerror";

		} catch (XmlPullParserException XExcept) {
			returnJSONString = "Error";

		} catch (SoapFault Sfault) {
			returnJSONString = "Error";

		} catch (IOException IOExcept) {
			returnJSONString = "Error";

		} catch (Exception e) {
			returnJSONString = "Error";
		}
		return returnJSONString;

	}

	 
	
	/**
	 * Same endpoint, request and sentinels as GetWSData, without printing stack traces.
	 */
	public String GetJSONDataNoUSe(String MethodName,
			Map<String, String> Parameters,
			final Activity CurrentActivity) {
		
		SOAP_ACTION = "http://tempuri.org/" + MethodName;
		METHOD_NAME = MethodName; 

		try {
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			for (Map.Entry<String, String> entry : Parameters.entrySet()) {
				Request.addProperty(entry.getKey(), entry.getValue());
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;

			envelope.setOutputSoapObject(Request);
			HttpTransportSE Transport = new HttpTransportSE(URL1);
			Transport.debug = true;
			Transport.call(SOAP_ACTION, envelope);

			returnJSONString = envelope.getResponse().toString();

		} catch (NullPointerException exception) {
			
			returnJSONString = "networkerror";

		} catch (java.net.SocketException Sexcept) {
			
			returnJSONString = "networkerror";

		} catch (XmlPullParserException XExcept) {
			
			returnJSONString = "Error";

		} catch (SoapFault Sfault) {
			
			returnJSONString = "Error";

		} catch (IOException IOExcept) {
			
			returnJSONString = "Error";

		} catch (Exception e) {
			
			returnJSONString = "Error";
		}
		return returnJSONString;

	}
	
	/**
	 * Shows a one-button dialog whose OK finishes CurrentActivity; call it from the UI thread.
	 */
	public void ErrorMessage(final Activity CurrentActivity, String Title, String ErrorMessage)
	{
		new AlertDialog.Builder(CurrentActivity)
		.setTitle(Title)
		.setMessage(ErrorMessage)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog,
							int which) {
						CurrentActivity.finish();
					}
				}).show();
	}
	
	/**
	 * Same dialog as ErrorMessage, but OK only cancels the dialog and the activity stays open.
	 */
	public void AlertMessage(final Activity CurrentActivity, String Title, String ErrorMessage)
	{
		new AlertDialog.Builder(CurrentActivity)
		.setTitle(Title)
		.setMessage(ErrorMessage)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();

					}
				}).show();
	}
	
	/**
	 * Yes finishes CurrentActivity and No just dismisses the dialog; the caller gets no result
	 * back and cannot tell which button was pressed.
	 */
	public void YesNoDialog(final Activity CurrentActivity, String Title, String ErrorMessage)
	{
		new AlertDialog.Builder(CurrentActivity)
		.setTitle(Title)
		.setMessage(ErrorMessage)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog,	int which) {
				CurrentActivity.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		}).show();
	}
	
	/**
	 * True only when an active network exists and is both available and connected. With no active
	 * network, getActiveNetworkInfo returns null and the result is false. Reading it needs the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public Boolean isOnline(Activity CurrentActivity) {
		ConnectivityManager cm = (ConnectivityManager) CurrentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null && ni.isAvailable() && ni.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	public String LoggingManager(String Mobile,String ErrorMessage,final Activity CurrentActivity)
	{
		String strGetResponse = null;

		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("Mobile","Android");
		requestParameters.put("Activity","Splash Screen");
		requestParameters.put("ErrorMessage",new MailService().getDeviceInfo());

		return strGetResponse;
	}

	/**
	 * Sends MethodName as an HTTP GET to WSURL, with a fixed MobileType parameter first and every
	 * map entry after it, and returns the body minus its first 76 characters. A non-200 status
	 * gives networkerror; timeouts and other I/O failures give Error.
	 */
	public String getJSON(String WSURL,String MethodName,Map<String, String> Parameters,final Activity CurrentActivity)
	{
		String result = null;
		HttpGet getRequest;
		HttpResponse getResponse;
		try {         
			StringBuilder strURL = new StringBuilder(WSURL);
			strURL.append("/");
			strURL.append(MethodName);
			// The query already ends in an ampersand and each entry adds another, so the URL
			// always ends in one. For example, {id=3} gives
			// WSURL/MethodName?MobileType=Request%20from%20android&id=3&.
			strURL.append("?MobileType=Request%20from%20android&");

			//Iterating through Hashmap 
			Iterator<Map.Entry<String, String>> it = Parameters.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pairs = it.next();
				strURL.append(pairs.getKey());
				strURL.append("=");
				// Only values are encoded, as UTF-8; keys go in unchanged, and a null value
				// becomes the text null through String.valueOf.
				strURL.append(URLEncoder.encode(String.valueOf(pairs.getValue()), "UTF-8"));
				strURL.append("&");
			}
			Log.d("url",strURL.toString());
			
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			getRequest = new HttpGet(strURL.toString());
			getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// Any status other than 200 is reported as networkerror, even though a server did
			// answer.
			if(statusCode != HttpStatus.SC_OK) {
				result = "networkerror";
			} else {
				HttpEntity getResponseEntity = getResponse.getEntity();  
				result = EntityUtils.toString(getResponseEntity);
				// A 100-character body keeps its last 24 characters. A body shorter than 76
				// characters makes substring throw StringIndexOutOfBoundsException, which none of
				// the catches below handle.
				result = result.substring(76, result.length());
				Log.d("res",result);
			}
			client.getConnectionManager().shutdown();


		} catch (SocketTimeoutException Sef){
			result =  "Error";

		}catch (ConnectTimeoutException C){
			result = "Error";

		} catch (UnsupportedEncodingException U) {
			result =  "Error";

		} catch (MalformedURLException e1) {
			result =  "Error";

		} catch (IOException Io) {
			result =  "Error";
		}

		return result;
	}



	/**
	 * Fetches URL with a default client and returns the whole body. A non-200 status returns null,
	 * while an I/O failure leaves the initial Error, so callers must check for both.
	 */
	public String getResultString(String URL) {
		String result = "Error";
		HttpGet getRequest;
		HttpResponse getResponse;
		try {         
			DefaultHttpClient client = new DefaultHttpClient();
			getRequest = new HttpGet(URL);
			getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			if(statusCode != HttpStatus.SC_OK) {
				result = null;
			} else {
				HttpEntity getResponseEntity = getResponse.getEntity();  
				result = EntityUtils.toString(getResponseEntity);
			}
			client.getConnectionManager().shutdown();


		}catch (UnsupportedEncodingException U) {

		} catch (MalformedURLException e1) {

		} catch (IOException Io) {

		}
		return result;
	}
	
	
	/**
	 * Builds the same query URL as getJSON, but on URL1, and asks for gzip. It reads the body line
	 * by line and returns it without its first 75 and last 10 characters. A non-200 status gives
	 * null and I/O failures give Error.
	 */
	public String getJSON21(String MethodName,Map<String, String> Parameters,final Activity CurrentActivity)
	{
		String result = null;
		HttpResponse getResponse;
		try {         
			StringBuilder strURL = new StringBuilder(URL1);
			strURL.append("/");
			strURL.append(MethodName);
			strURL.append("?MobileType=Request%20from%20android&");

		
			Iterator<Map.Entry<String, String>> it = Parameters.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pairs = it.next();
				strURL.append(pairs.getKey());
				strURL.append("=");
				strURL.append(URLEncoder.encode(String.valueOf(pairs.getValue()), "UTF-8"));
				strURL.append("&");
			}
			
			
			DefaultHttpClient client = new DefaultHttpClient();
			HttpUriRequest getRequest = new HttpGet(strURL.toString());
	        getRequest.addHeader("Accept-Encoding", "gzip");// tell server we can handle gzipped data
	        getResponse = client.execute(getRequest);
	        final int statusCode = getResponse.getStatusLine().getStatusCode();
	        
	        if (statusCode == HttpStatus.SC_OK) {
	            HttpEntity entityv = getResponse.getEntity();
	            InputStream content = entityv.getContent();

	            //  decompress if gzipped
	            Header contentEncoding = getResponse.getFirstHeader("Content-Encoding");
	            // Decompresses only when the server marks the body as gzip; an uncompressed reply
	            // is read as it arrives.
	            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	                content = new GZIPInputStream(content);
	            }

	            // InputStreamReader decodes with the platform default charset here.
	            BufferedReader r = new BufferedReader(new InputStreamReader(content));
	            StringBuilder total = new StringBuilder();
	            String line;
	            while ((line = r.readLine()) != null) {
	            	
	                // readLine strips line endings, so each line gets a newline back. The text
	                // therefore always ends in a newline, which counts toward the 10 trailing
	                // characters cut below.
	                total.append(line).append("\n");
	            }
	            r.close();
	            result = total.toString();
	            // A 100-character text keeps indexes 75 to 89, 15 characters in all. An
	            // 85-character text yields an empty string, and anything shorter makes substring
	            // throw.
	            result = result.substring(75, result.length()-10);
	          } else {
	            // The logged URL includes every encoded parameter value.
	            Log.w(getClass().getSimpleName(), "Error " + statusCode + " for URL " + strURL.toString());
	            result = null;
	        }
	        client.getConnectionManager().shutdown();


		} catch (UnsupportedEncodingException U) {

			result = "Error";

		} catch (MalformedURLException e1) {
			result = "Error";

		} catch (IOException Io) {
			result = "Error";
		}

		return result;
	}
	
	/**
	 * Downloads URL through OpenHttpConnection and decodes it with options, which may be null.
	 * Returns null when the request fails, the status is not 200 or the data is not an image. With
	 * inJustDecodeBounds set, only options is filled in and null comes back.
	 */
	public Bitmap LoadImage(String URL, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream in = null;        
        try {
            in = OpenHttpConnection(URL);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            // the stream is null when the server did not answer with 200
            if (in != null) {
                in.close();
            }
        } catch (IOException e1) {
        }
        return bitmap;                
    }


	/**
	 * Returns the live response stream only for status 200; on any other status it disconnects and
	 * returns null. Failures after the connection is opened, including a non-HTTP URL failing the
	 * cast, are swallowed and also give null. A malformed URL or a failing openConnection still
	 * throws IOException. The caller must close a returned stream.
	 */
	public  InputStream OpenHttpConnection(String strURL) throws IOException{
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try{
			HttpURLConnection httpConn = (HttpURLConnection)conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		}
		catch (Exception ex){

		}

		return inputStream;
	}
	
	/** The same address that MailService reports, which registration sends too. */
	public String getLocalIpAddress() {
		return mailService.getLocalIpAddress();
	}
	
	
	/**
	 * Builds one line with manufacturer, model, Android release and screen size in pixels, such as
	 * Brand : A Model : B Version : C Screen height : 1920, Screen width : 1080. Returns null if
	 * reading the display throws.
	 */
	public String getDeviceInfo(Activity CurrentActivity) {
		String DeviceInfoString = null;
		try {

			DisplayMetrics displaymetrics = new DisplayMetrics();
			CurrentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Pixel sizes follow the current orientation, so rotating the device swaps height and
			// width.
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;

			StringBuilder builder = new StringBuilder();
			builder.append("Brand : "+android.os.Build.MANUFACTURER);
			builder.append(" Model : "+android.os.Build.MODEL);
			builder.append(" Version : " + android.os.Build.VERSION.RELEASE);
			builder.append(" Screen height : " + height);
			builder.append(", Screen width : " + width);

			DeviceInfoString = builder.toString();

		} catch (Exception ex) {
			Log.e("getDeviceInfo error", ex.toString());

		}
		return DeviceInfoString;
	}
	
	

}
