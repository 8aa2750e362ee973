/*
 * Shows the details of a completed booking. onCreate reads the VenueID and TheatreTransID extras,
 * binds the labels and starts GetConfirmationDetails. That task posts both values to the service
 * and writes the reply's fields into the labels. Home and back both go to TicketNewActivity with
 * CLEAR_TOP instead of returning to earlier screens.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.MailService;
import eltetia.ticketnew.android.common.ServiceCall;

public class PGConfirmActivity extends MasterActivity {
	
	// Progress Dialog Declaration
	public ProgressDialog progressDialog;

	// Calling Mail Class
	MailService mailService = new MailService();
	
	// Calling Service Class
	ServiceCall serviceCall = new ServiceCall();

	// Application Class details
	TicketNewApplication appDetails = null;

	// TextView Intialization
	TextView tvMovieName;
	TextView tvTheatre;
	TextView tvScreenName;
	TextView tvShowDate;
	TextView tvShowTime;
	TextView tvClass;
	TextView tvQuantity;
	TextView tvSeatInfo;
	TextView tvTicketAmount;
	TextView tvConvCharge;
	TextView tvTheatreDesc;
	TextView tvTotalCost;

	// Initialization
	String strTotalAmt;
	String strMovie_Description;
	String strScreenName;
	String strShowTime;
	String strlevel_Description;
	String strTicketCount;
	String strOtherCharges1;
	String strRowDesc;
	String striUserID;
	String strTheatreTransID;
	String strVenueID;
	String strPGID;
	String strPGName;
	String strPGURL;
	String strConfirmNo;
	String strSecretCode;

	// Dynamically generated Parameters
	Map<String, String> requestParameters;
	/**
	 * Written by doInBackground and read again in onPostExecute, which uses this field rather than
	 * its parameter; both hold the same string.
	 */
	private String strGetResponse;

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle("Order Confirmation");
		setContentView(R.layout.confirmation_layout);

		// Application Class Object Initialization
		appDetails = (TicketNewApplication) getApplicationContext();

		requestParameters = new HashMap<String, String>();

		// Like every getExtras() call here, this needs the starting intent to carry a Bundle, or
		// it throws NullPointerException.
		strVenueID = getIntent().getExtras().getString("VenueID");

		strTheatreTransID = getIntent().getExtras().getString(
				"TheatreTransID");

		tvMovieName = (TextView) findViewById(R.id.lblMovieName);
		tvTheatre = (TextView) findViewById(R.id.lblTheater);
		tvScreenName = (TextView) findViewById(R.id.lblScreenName);
		tvShowDate = (TextView) findViewById(R.id.lblShowDate);
		tvShowTime = (TextView) findViewById(R.id.lblShowTime);
		tvClass = (TextView) findViewById(R.id.lblclass);
		tvQuantity = (TextView) findViewById(R.id.lblQuantity);
		tvSeatInfo = (TextView) findViewById(R.id.lblSeatInfo);
		tvTicketAmount = (TextView) findViewById(R.id.lblTicketAmount);
		tvTotalCost = (TextView) findViewById(R.id.lblTotalCost);
		tvConvCharge = (TextView) findViewById(R.id.lblConvCharges);

		// Show Progress Dialog
		progressDialog = ProgressDialog.show(PGConfirmActivity.this, "",
				"Loading...");
		progressDialog.setContentView(R.layout.progress_dialog);

		// The labels above must be bound before this runs, because onPostExecute writes into them.
		new GetConfirmationDetails().execute();
	}

	// Get Confirmation Details Service Call
	private class GetConfirmationDetails extends
			AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Offline, no request is made and the sentinel makes onPostExecute show the connection
			// alert.
			if (!serviceCall.isOnline(PGConfirmActivity.this)) {
				strGetResponse = "networkerror";
			} else {
				try {
					requestParameters.put("MobileType",
							"Request from Android");
					requestParameters.put("VenueID", strVenueID);
					requestParameters
							.put("TransactionId", strTheatreTransID);

					strGetResponse = serviceCall.GetJSONData(appDetails
							.WSURL, "GetConfirmationDetails",
							requestParameters, PGConfirmActivity.this);
				} catch (Exception e) {
					// Any failure in the call becomes "Error", which onPostExecute shows as a
					// server error.
					strGetResponse = "Error";
				}
			}
			return strGetResponse;
		}

		@Override
		protected void onPostExecute(String strGetResult) {
			try {
				// A reply that is not valid JSON, or that lacks any key read below, raises
				// JSONException and shows the theatre-system error instead.
				if (strGetResponse.equals("networkerror")) {
					serviceCall.ErrorMessage(
							PGConfirmActivity.this,
							"No Internet Connection",
							"Cannot connect to Internet.\nPlease check your connection settings and try again.");
				} else if (strGetResponse.equals("Error")) {
					serviceCall
							.ErrorMessage(PGConfirmActivity.this, "Error!",
									"Could not connect to the server.");
				} else {
					JSONObject objSeat = new JSONObject(strGetResponse);
					
					tvMovieName.setText("Movie : "
							+ objSeat.getString("Movie_Description"));

					tvTheatre.setText("Theatre Name : "
							+ objSeat.getString("VenueName"));

					tvScreenName.setText("Screen Name : "
							+ objSeat.getString("TheatreName"));

					tvShowDate.setText("Show Date : "
							+ objSeat.getString("EventDate"));

					tvShowTime.setText("Show Time : "
							+ objSeat.getString("ShowTime"));

					tvClass.setText("Class : "
							+ objSeat.getString("level_Description"));

					tvQuantity.setText("Total Tickets : "
							+ objSeat.getString("TicketCount"));

					tvSeatInfo.setText("Seats : "
							+ objSeat.getString("SeatIDs"));

					// The ticket-amount label shows the confirmation number as the two IDs joined
					// by a slash, e.g. "123" and "456" give "Confirmation No. : 123/456".
					tvTicketAmount.setText("Confirmation No. : "+ objSeat.getString("Transaction_id") + "/" + objSeat.getString("cc_TransId"));
					
					// The convenience-charge label is used for the secret code.
					tvConvCharge.setText("Secret Code : "
							+ objSeat.getString("Transaction_Code"));

				}
				
			} catch (JSONException e) {
				serviceCall.ErrorMessage(PGConfirmActivity.this, "Error!",
						"Could not connect to the theatre system.");
			} catch (Exception e) {
				serviceCall.ErrorMessage(PGConfirmActivity.this, "Error!",
						"Could not connect to the theatre system.");
			}

			// Runs after every branch, including the caught exceptions, so the loading dialog
			// never stays up.
			progressDialog.dismiss();

			super.onPostExecute(strGetResult);
		}
	}

	@Override
	public void onClickHome(View view) {
		Intent i = new Intent(PGConfirmActivity.this, TicketNewActivity.class);
		// CLEAR_TOP finishes every activity above an existing TicketNewActivity, so the booking
		// screens are not returned to.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("MarketVersionState", "1");
		startActivity(i);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like Home and consumed, so the default back behaviour never runs for
		// this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent i = new Intent(PGConfirmActivity.this, TicketNewActivity.class);
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	i.putExtra("MarketVersionState", "1");
    		startActivity(i);
        	return true;
        }
        return super.onKeyDown(keyCode, event);
	}
}
