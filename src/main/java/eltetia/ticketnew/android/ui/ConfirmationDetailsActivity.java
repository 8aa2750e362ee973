/*
 * Fetches the stored details of one booking from a web service and shows them as labelled lines.
 * onCreate binds the labels, puts up a progress dialog and starts GetConfirmationDetails. Its
 * background step sends the transaction id from the launching intent and keeps the reply in
 * strGetResponse, using the markers networkerror and Error for failures. Its UI-thread step then
 * shows an error dialog or parses the reply as one JSON object, and it closes the progress dialog
 * in every handled case.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class ConfirmationDetailsActivity extends MasterActivity {

	TextView tvMovieName,tvTheatre,tvScreenName,tvShowDate,tvShowTime,tvClass,tvQuantity,tvSeatInfo,tvTicketAmount,
	tvConvCharge,tvConfirmNo,tvTheatreDesc,tvTotalCost;
	
	ServiceCall serviceCall = new ServiceCall();
	private ProgressDialog progressDialog;
	
	TicketNewApplication appDetails = null;
	/**
	 * Written by doInBackground and read by onPostExecute; holds either the raw JSON reply or one
	 * of the two marker strings.
	 */
	private String strGetResponse;
	
	/**
	 * Each run puts the same two keys, so a repeated call overwrites entries rather than adding
	 * new ones.
	 */
	Map<String,String> requestParameters = new HashMap<String,String>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation_layout);
		setActivityTitle("Booking History");
		setActivityIcon(R.drawable.history_icon_silver);

		appDetails = (TicketNewApplication) getApplicationContext();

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
		tvConfirmNo = (TextView) findViewById(R.id.lblConfirmCharge);	
		tvConvCharge = (TextView) findViewById(R.id.lblConvCharges);	

		// Shown before the task starts and dismissed only in onPostExecute, so it covers the whole
		// fetch.
		progressDialog = ProgressDialog.show(ConfirmationDetailsActivity.this, "", "Loading...");
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetConfirmationDetails().execute();
	}
	
	private class GetConfirmationDetails extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			if(!serviceCall.isOnline(ConfirmationDetailsActivity.this)){
				strGetResponse = "networkerror";
				return strGetResponse;
			}
			try{
				//Parameters for getting the details
				requestParameters.put("MobileType", "Request from Android");
				// If the intent carries no extras, getExtras returns null and this throws; the
				// catch below turns that, like any call failure, into Error.
				requestParameters.put("TransactionID", getIntent().getExtras().getString("Transid"));
				
				strGetResponse = serviceCall.GetJSONData(appDetails.WSURL, "GetConfirmationDetailByTransID", requestParameters,ConfirmationDetailsActivity.this);				
			}catch (Exception e) {
				strGetResponse = "Error";
			}
			return strGetResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				// Tests the field rather than result; both hold the same string because
				// doInBackground returns strGetResponse. An empty reply falls through to parsing,
				// which throws and is caught.
				if (strGetResponse.equals("networkerror")){
					serviceCall.ErrorMessage(ConfirmationDetailsActivity.this, "No Internet Connection", "Cannot connect to Internet.\n"+"Please check your connection settings and try again.");
				}else if(strGetResponse.equals("Error")){
					serviceCall.ErrorMessage(ConfirmationDetailsActivity.this,"Error!","Could not connect to the server.");
				}else{
					JSONObject jsonObjectMain = new JSONObject(result);

					// Keeps only the text before the first space, so a date followed by a space
					// and a time shows just the date; a value with no space shows whole.
					String dateShowFormat[] = jsonObjectMain.getString("EventDate").split(" ");	
					
					// Each getString throws JSONException when its key is absent, so one missing
					// field stops the filling partway and the catch shows an error.
					tvMovieName.setText("Movie Name : " + jsonObjectMain.getString("Movie_Description"));	
					tvTheatre.setText("Theatre Name : " + jsonObjectMain.getString("VenueName"));
					tvScreenName.setText("Screen Name : " + jsonObjectMain.getString("TheatreName"));	
					tvShowDate.setText("Show Date : " + dateShowFormat[0]);
					tvShowTime.setText("Show Time : " + jsonObjectMain.getString("ShowTime"));	
					tvClass.setText("Class : " + jsonObjectMain.getString("level_Description"));	
					tvQuantity.setText("Total Tickets : " + jsonObjectMain.getString("TicketCount"));	
					tvSeatInfo.setText("Seat(s) : " + jsonObjectMain.getString("SeatIDs"));	
					tvTicketAmount.setText("Total Amount : " + jsonObjectMain.getString("TotalAmount"));	
					tvTotalCost.setText("Confirmation No : " + jsonObjectMain.getString("Transaction_id") + " / " + jsonObjectMain.getString("cc_TransId"));
					// Unlike the other labels, this one comes from the ConfirmNo extra of the
					// launching intent, not from the reply.
					tvConfirmNo.setText("Confirmation Number : " + getIntent().getExtras().getString("ConfirmNo"));
					tvConvCharge.setText("Secret Code : " + jsonObjectMain.getString("Transaction_Code"));
				}
			}catch (JSONException e) {
				serviceCall.LoggingManager("Android", e.getMessage(),ConfirmationDetailsActivity.this);
				serviceCall.ErrorMessage(ConfirmationDetailsActivity.this, "Error!","Could not connect to the theatre system.");
			}
			catch (Exception e)
			{
				serviceCall.LoggingManager("Android", e.getMessage(),ConfirmationDetailsActivity.this);
				serviceCall.ErrorMessage(ConfirmationDetailsActivity.this, "Error!","Could not connect to the theatre system.");
			}
			// Runs after the if chain and after either catch, so the dialog closes whether the
			// details loaded or an error dialog was shown.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	public void onCancelClick(View v){
		this.finish();
	}
	
}
