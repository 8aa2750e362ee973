/*
 * Hosts a payment gateway page in a WebView and turns its outcome into a booking confirmation or
 * cancellation. onCreate copies the booking details from the launching Intent into fields, then
 * GetPGURLTask asks the web service for the gateway URL and the response URL and loads the first.
 * When a page whose URL equals the response URL finishes, the page body is passed to
 * MyJavaScriptInterface.showHTML, which parses it as JSON and starts either ConfirmTransaction or
 * AbortTransaction. The tasks and listeners share the activity's string fields and the single
 * progressDialog field, which each step shows and a task later dismisses.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import eltetia.ticketnew.android.common.ServiceCall;

public class PaymentProcessActivity extends MasterActivity {
	/**
	 * CONFIRM_SOAP_ACTION is NAMESPACE with CONFIRM_METHOD_NAME appended, so the three constants
	 * must change together.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String CONFIRM_METHOD_NAME = "ConfirmSeats";
	private static final String CONFIRM_SOAP_ACTION = "http://tempuri.org/ConfirmSeats";
	/**
	 * Set by ConfirmTransaction.doInBackground and read by its onPostExecute, which goes by this
	 * field rather than the result because every failure path returns null.
	 */
	private String strGetResponseConfirmSeats;
	/**
	 * One shared reference: each step replaces it with a new dialog, and a finishing task
	 * dismisses whichever dialog it points to at that moment.
	 */
	public ProgressDialog progressDialog;
	ProgressBar ProgressBar_Webview;
	/**
	 * strAbortStatus is sent as TransStatus by AbortTransaction and must be set before each
	 * AbortTransaction starts; iCategoryType is sent as Category by ConfirmTransaction.
	 */
	String iCategoryType, strAbortStatus;
	/**
	 * Filled from Intent extras in onCreate; strVenueID, strTheatreTransID and strPGRefNo are
	 * later overwritten from the payment result before confirmation.
	 */
	String strVenueID, striUserID, strTheatreTransID, strTicketnewTransID, striTicketnewTransID, strPGRefNo, strPayStatus;
	/**
	 * strPGURL and strPGResponseURL are replaced by the values GetPGURLTask returns;
	 * strPGResponseURL is null until then, so no finished page can match it before the lookup.
	 */
	String strTotalAmt, strPGID, strPGName, strPGURL, strPGResponseURL;
	String strScreenName, strMovie_Description, strShowTime, strlevel_Description, strRowDesc, strTicketCount, strOtherCharges1, strSecretCode, strConfirmNo;
	
	Button btnCancelBooking;
	/**
	 * Asks before cancelling; Yes sends status "5" through AbortTransaction, the same path as the
	 * Back key, and No only closes the dialog and leaves the payment page open.
	 */
	private View.OnClickListener CancelBookingOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(PaymentProcessActivity.this)
				.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Set before the task starts because AbortTransaction reads this field on
						// its background thread.
						strAbortStatus = "5";
						progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request");
						progressDialog.setContentView(R.layout.progress_dialog);
						new AbortTransaction().execute();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
			.show();
		}
	};
	WebView webview;
	/**
	 * Written by the WebView client callbacks and read in the Runnable that showHTML posts; it is
	 * true only between the response page finishing and the first showHTML run, so each load's
	 * result is handled at most once.
	 */
	private volatile boolean bResponsePageLoaded = false;
	ServiceCall serviceCall = new ServiceCall();
	TicketNewApplication appDetails = null;
	Map<String, String> requestParameters = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		setActivityTitle("Payment Gateway");
		setActivityIcon(R.drawable.payment);
		
		// The cast succeeds only if TicketNewApplication is the application class; its WSURL is
		// the endpoint for all three service calls.
		appDetails = ((TicketNewApplication) getApplicationContext());
		// getExtras() is assumed non-null, so launching without extras throws here; each absent
		// key leaves its field null.
		strVenueID = getIntent().getExtras().getString("VenueID");
		striUserID = getIntent().getExtras().getString("TicketnewUserID");
		strTheatreTransID = getIntent().getExtras().getString("TheatreTransID");
		strTicketnewTransID = getIntent().getExtras().getString("TicketnewTransID");
		striTicketnewTransID = getIntent().getExtras().getString("TicketnewiTransID");
		strTotalAmt = getIntent().getExtras().getString("TicketnewTotalAmt");
		strPGID = getIntent().getExtras().getString("TicketnewPGID");
		strPGName = getIntent().getExtras().getString("TicketnewPGName");
		strPGURL = getIntent().getExtras().getString("TicketnewPGURL");
		strScreenName = getIntent().getExtras().getString("ScreenName");
		strMovie_Description = getIntent().getExtras().getString("MovieName");
		strShowTime = getIntent().getExtras().getString("ShowTime");
		strlevel_Description = getIntent().getExtras().getString("Class");
		strTicketCount = getIntent().getExtras().getString("TotalTickets");
		strRowDesc = getIntent().getExtras().getString("Seats");
		strOtherCharges1 = getIntent().getExtras().getString("ServiceProviderFee");
		strConfirmNo = getIntent().getExtras().getString("ConfirmationNo");
		strSecretCode = getIntent().getExtras().getString("SecretCode");
		
		//Button- Cancel Booking
		btnCancelBooking = (Button)findViewById(R.id.btnCancelBooking);
		btnCancelBooking.setOnClickListener(CancelBookingOnClickListener);
		
		ProgressBar_Webview = (ProgressBar)findViewById(R.id.progressbar_webview);
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebChromeClient(new WebViewChromeClient());
		// PaymentWebViewClient keeps navigation inside this WebView and detects the response page,
		// while the chrome client drives the progress bar.
		webview.setWebViewClient(new PaymentWebViewClient());
		
		// JavaScript is needed both by the gateway pages and by the javascript: URL that passes
		// the response body to HtmlViewer.showHTML.
		webview.getSettings().setJavaScriptEnabled(true);
		// Attach the interface to the webView
		webview.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
		
		// Gives the WebView focus on touch so form fields on the gateway page can take keyboard
		// input; returning false leaves the event to the WebView's own handling.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
		// Stays up until GetPGURLTask.onPostExecute dismisses it, whatever the lookup's outcome.
		progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Loading...");
		progressDialog.setContentView(R.layout.progress_dialog);
		
		// get PG URL
		new GetPGURLTask().execute();
	}

	// Check connectivity
	private Boolean isOnline() {
		// True only when an active network exists and reports connected; no active network gives
		// null and so false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if ((ni != null) && ni.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: the activity closes only through the dialog's Yes and
		// AbortTransaction's finish(); other keys fall through to default handling.
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	new AlertDialog.Builder(PaymentProcessActivity.this)
					.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							strAbortStatus = "5";
							progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request");
							progressDialog.setContentView(R.layout.progress_dialog);
							new AbortTransaction().execute();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
				.show();
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	// Get PG URL - background process
	private class GetPGURLTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {
			// This local map shadows the field of the same name, so each run starts empty.
			Map<String, String> requestParameters = new HashMap<String, String>();
			String strGetPGURL;
	    	
	    	// The result is a string code: "networkerror" when offline, "Error" if the call
	    	// throws, otherwise whatever getJSON returned.
	    	if(!serviceCall.isOnline(PaymentProcessActivity.this)) {
	    		strGetPGURL = "networkerror";
	    	} else {
		    	strGetPGURL = "Error";
		    	try {
	    			requestParameters.put("UserId", striUserID);
	    			requestParameters.put("Amt", strTotalAmt);
	    			requestParameters.put("transid", striTicketnewTransID);
	    			requestParameters.put("PGID", strPGID);
					// BankCode is read straight from the Intent rather than from a field; an
					// absent key puts null in the map.
					requestParameters.put("BankCode", getIntent().getExtras().getString("BankCode"));
					
					strGetPGURL = serviceCall.getJSON(appDetails.WSURL, "GetPGURL", requestParameters, PaymentProcessActivity.this);
				} catch (Exception e) {
				}
	    	}
			return strGetPGURL;
	    }
	
	    @Override
	    protected void onPostExecute(String result) {
	    	if(result.equals("networkerror")){
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if(result.equals("Error")){
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Could not connect to the server.");
			} else if(result.equals("anytype{}")){
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Could not connect to the server.");
			} else {
		        try {
	        		// The reply must be a JSON object with PGURL and PGResponse keys; a missing
	        		// key throws JSONException and shows the generic error.
	        		JSONObject obj = new JSONObject(result);
	        		strPGURL = obj.getString("PGURL");
	        		strPGResponseURL = obj.getString("PGResponse");
					// An empty gateway URL means the payment cannot start, so pressing OK aborts
					// the transaction with status "5".
					if(strPGURL.equals("")) {
						new AlertDialog.Builder(PaymentProcessActivity.this)
							.setTitle("Alert!").setMessage("Could not connect to the server.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									strAbortStatus = "5";
									progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request...");
									progressDialog.setContentView(R.layout.progress_dialog);
									new AbortTransaction().execute();
								}
							})
							.show();
					} else {
						// Loading starts the gateway page chain; the dialog is dismissed just
						// below, and the ProgressBar shows page progress from here on.
						webview.loadUrl(strPGURL);
					}
	        	} catch (JSONException e) {
	        		serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
				} catch (Exception e) {
	        		serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
				}
			}
	    	// Dismissed on every path; the abort dialog on the empty-URL path is created later, on
	    	// OK, so it is not the one dismissed here.
	    	progressDialog.dismiss();
	        super.onPostExecute(result);
	    }
	}
	
	/** Receives the content of the payment response page from the WebView */
    class MyJavaScriptInterface {
		private Context ctx;
		MyJavaScriptInterface(Context ctx) {
			this.ctx = ctx;
		}
		/**
		 * Parses the payment result and confirms or aborts the transaction. The WebView calls this
		 * on a thread of its own, so the work is handed to the UI thread.
		 */
		public void showHTML(final String html) {
			// The work is posted to the UI thread because it shows dialogs and starts AsyncTasks.
			runOnUiThread(new Runnable() {
			public void run() {
			// Only onPageFinished on the response page sets the flag, and it is cleared before
			// parsing, so a repeated call or a call from another page starts no task.
			if (!bResponsePageLoaded) {
				return;
			}
			bResponsePageLoaded = false;
			try {
				// The body text must be a bare JSON object; any surrounding markup throws
				// JSONException and shows the payment-page error, and a PayStatus other than
				// "true" or "false" does nothing.
				JSONObject jsonObject = new JSONObject(html);
	    		if(jsonObject.getString("PayStatus").equals("true")) {
	    			// The venue and theatre transaction IDs from the gateway replace those from
	    			// the Intent, so ConfirmTransaction sends the gateway's values.
	    			strVenueID = jsonObject.getString("VenueId");
	    			strTheatreTransID = jsonObject.getString("TransactionId");
	    			// Category is fixed at "1" on this path.
	    			iCategoryType = "1";
	    			strPGRefNo = jsonObject.getString("PGRefNo");
	    			
	    			progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request...");
		    		progressDialog.setContentView(R.layout.progress_dialog);
		    		new ConfirmTransaction().execute();
	    			
	    		} else if(jsonObject.getString("PayStatus").equals("false")) {
	    			new AlertDialog.Builder(PaymentProcessActivity.this)
	    				.setTitle("Alert!").setMessage("Invalid payment details. Please try again.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// abort transaction
								strAbortStatus = "4";
								progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request...");
								progressDialog.setContentView(R.layout.progress_dialog);
								new AbortTransaction().execute();
							}
	    				})
						.show();
	    		}
			} catch (JSONException e) {
        		serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Problem occured in payment page. Please try again.");
				e.printStackTrace();
			}
			}
			});
		}
    }
	
	private class PaymentWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every new navigation clears the flag, so a result can come only from the response
			// page that has just finished.
			bResponsePageLoaded = false;
		}
		@Override
	    public void onPageFinished(WebView view, String url) {
	    	// Exact string match: a URL that differs from strPGResponseURL only in query string,
	    	// trailing slash or case does not trigger result handling.
	    	if(url.equals(strPGResponseURL)) {
	    		// Removing the container's views takes the WebView off screen while the result is
	    		// processed; the WebView object still runs the javascript: call below.
	    		RelativeLayout rlWebviewContainer = (RelativeLayout)findViewById(R.id.rlWebviewContainer); 
		    	rlWebviewContainer.removeAllViews();
		    	bResponsePageLoaded = true;
		    	// Runs in the page and hands the body's innerHTML to showHTML under the name
		    	// HtmlViewer registered in onCreate.
		    	webview.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
	    	}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links and redirects load in this same WebView rather than an external browser, so
			// onPageFinished sees the response URL.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load; the page simply does not appear and no
			// message is shown.
			handler.cancel();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows a cancelable loading dialog that stays until the user cancels it or a task
			// later dismisses whatever progressDialog then refers to.
			progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Loading...");
			progressDialog.setCancelable(true);
			progressDialog.setContentView(R.layout.progress_dialog);
		}
	}
	
	private class WebViewChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is reset to zero but stays visible; any lower value makes it visible.
			ProgressBar_Webview.setProgress(newProgress);
			if (newProgress == 100)
				ProgressBar_Webview.setProgress(0);
			else
				ProgressBar_Webview.setVisibility(View.VISIBLE);
		}
	}
	
	// Confirm Transaction - background process
	private class ConfirmTransaction extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Uses the activity's own isOnline rather than ServiceCall.isOnline, with the same
			// "networkerror" code as the other tasks.
			if (!isOnline()) {
				strGetResponseConfirmSeats = "networkerror";
				return strGetResponseConfirmSeats;
			} else {
				try {
					// The request carries five string properties, and the order of the addProperty
					// calls sets the element order in the SOAP body.
					SoapObject Request = new SoapObject(NAMESPACE, CONFIRM_METHOD_NAME);
	    			Request.addProperty("VenueID", strVenueID);
	    			Request.addProperty("TheatreTransID", strTheatreTransID);
	    			Request.addProperty("Category", iCategoryType);
	    			Request.addProperty("PGRefNo", strPGRefNo);
	    			Request.addProperty("UserId", striUserID);
	    			
	    			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    			// dotNet makes ksoap2 serialize parameters the way a .NET ASMX service
	    			// expects.
	    			soapEnvelope.dotNet = true;
	    			soapEnvelope.encodingStyle = SoapEnvelope.XSD;
	    			soapEnvelope.setOutputSoapObject(Request);
	    			HttpTransportSE transport = new HttpTransportSE(appDetails.WSURL);
	    			transport.call(CONFIRM_SOAP_ACTION, soapEnvelope);
	    			// The reply is compared as text in onPostExecute: "1" means confirmed, any
	    			// other value means the seats are no longer available.
	    			strGetResponseConfirmSeats = soapEnvelope.getResponse().toString();
	    			return strGetResponseConfirmSeats;
	    		} catch (SocketException e) {
	    			strGetResponseConfirmSeats = "networkerror";
	    			return null;
	    		} catch (XmlPullParserException e) {
	    			strGetResponseConfirmSeats = "Error";
	    			return null;
	    		} catch (SoapFault fault) {
	    			strGetResponseConfirmSeats = "Error";
	    			return null;
	    		} catch (IOException e) {
	    			strGetResponseConfirmSeats = "Error";
	    			return null;
	    		} catch (Exception e) {
	    			strGetResponseConfirmSeats = "Error";
	    			return null;
	    		}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Reads the field, not result, because every failure path returns null.
			if(strGetResponseConfirmSeats.equals("networkerror")) {
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if(strGetResponseConfirmSeats.equals("Error")) {
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Could not connect to the server.");
			} else {
				if(strGetResponseConfirmSeats.equals("1")) {
					Intent intent = new Intent(PaymentProcessActivity.this, PGConfirmActivity.class);
		    		// NO_HISTORY keeps the confirmation screen out of the back stack once left,
		    		// and finish() removes this activity, so Back cannot return to the payment
		    		// page.
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    		intent.putExtra("VenueID", strVenueID);
		    		intent.putExtra("TheatreTransID", strTheatreTransID);
					startActivity(intent);
					finish();
				} else {
					serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Transaction time exceeded. Seat(s)  blocked by you is not available. Please try again.");
				}
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	// Abort Transaction-background process
	private class AbortTransaction extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			String strGetResponse;
	    	
	    	// Both branches start from "networkerror"; only a completed call replaces it, and a
	    	// thrown exception makes it "Error".
	    	if(!serviceCall.isOnline(PaymentProcessActivity.this)) {
	    		strGetResponse = "networkerror";
	    	} else {
	    		strGetResponse = "networkerror";
		    	try {
	    			requestParameters.put("MobileType", "Request from android");
	    			requestParameters.put("VenueID", strVenueID);
	    			requestParameters.put("TicketNewTransID", striTicketnewTransID);
	    			requestParameters.put("TransStatus", strAbortStatus);
	    			
	    			// Sends TransStatus from strAbortStatus, so each caller sets that field before
	    			// executing this task.
	    			strGetResponse = serviceCall.GetJSONData(appDetails.WSURL, "AbortTransaction", requestParameters, PaymentProcessActivity.this);
				} catch (Exception e) {
					strGetResponse = "Error";
				}
	    	}
			return strGetResponse;
	    }
	
	    @Override
	    protected void onPostExecute(String result) {
	    	// Dismissed before the result check so no dialog is left over on any path.
	    	progressDialog.dismiss();
	    	if(result.equals("networkerror")){
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if(result.equals("Error")){
				serviceCall.ErrorMessage(PaymentProcessActivity.this, "Error!", "Could not connect to the server.");
			} else {
				// Only a reply other than the two error codes closes the activity; on failure the
				// user stays on the payment screen.
				finish();
				super.onPostExecute(result);
			}
	    }
	}
	
	/**
	 * Takes the payment result as separate arguments instead of JSON and drives the same confirm
	 * and abort tasks as showHTML.
	 */
	public class JavaScriptInterface1old {
	    Context mContext;
	
	    /** Instantiate the interface and set the context */
	    JavaScriptInterface1old(Context c) {
	        mContext = c;
	    }
	
	    /** Shows the payment status and confirms or aborts the transaction */
	    public void ConfirmSeats(String VenueID, String Theatretransid, String CategoryType, String PGRefNo,String PayStatus) {
		    // Shows the raw PayStatus value as a toast before acting on it.
		    Toast.makeText(PaymentProcessActivity.this, PayStatus, 
		    Toast.LENGTH_SHORT).show();
		    
	    	if(PayStatus.equals("true")) {
	    		strVenueID = VenueID;
	    		strTheatreTransID = Theatretransid;
	    		iCategoryType = CategoryType;
	    		strPGRefNo = PGRefNo;
	    		
	    		progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request...");
	    		progressDialog.setContentView(R.layout.progress_dialog);
	    		new ConfirmTransaction().execute();
	    	} else if(PayStatus.equals("false")) {
	    		new AlertDialog.Builder(PaymentProcessActivity.this)
	    			.setTitle("Alert!").setMessage("Problem occured.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressDialog = ProgressDialog.show(PaymentProcessActivity.this, "", "Processing your request...");
							progressDialog.setContentView(R.layout.progress_dialog);
							new AbortTransaction().execute();
						}
					})
					.show();
	    	}
	    }
	}
}
