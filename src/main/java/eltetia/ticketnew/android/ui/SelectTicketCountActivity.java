/*
 * Lets the user choose how many tickets to book for a show picked on an earlier screen, whose
 * details arrive as string extras on the launching Intent. The add and remove handlers keep intQty
 * and the text of tvQty in step, and that text is the count sent onward. The proceed handler
 * branches on the IsSeatCount extra: "1" forwards the extras and the count to the manual seat
 * layout screen, and any other value starts the AutoSeatSelection task. The task posts the request
 * off the UI thread and returns either a sentinel string or the raw response, which onPostExecute
 * turns into an error dialog, an alert, or a move to the auto booking info screen with the
 * returned transaction IDs.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class SelectTicketCountActivity extends MasterActivity {
	private ProgressDialog progressDialog;
	TextView tvMovieName,tvDate,tvScreenName,tvQty,tvClass;
	ServiceCall serviceCall = new ServiceCall();
	/**
	 * Current ticket count, starting at 0; only onAddQty and onRemoveQty change it, and each
	 * writes the new value into tvQty right away.
	 */
	Integer intQty = 0;
	/**
	 * Filled from the AutoSeatSelection response in onPostExecute and then passed on as extras.
	 */
	String strTicketnewTransidAuto,strTheatreTransidAuto,strTransResult;	
	String striTicketnewTransidAuto,striTheatreTransidAuto;
	/**
	 * Application object whose WSURL is the service base address; SplashScreenActivity sets it, so
	 * it must be filled before this screen sends a request.
	 */
	TicketNewApplication appDetails = null;
	/**
	 * Stays null if the package lookup fails, and the request then sends "TH_Android vnull"
	 * through string concatenation.
	 */
	String VersionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.selectseatcount_layout);
		setActivityTitle("Booking History");
		setActivityIcon(R.drawable.history_icon_silver);
		appDetails = (TicketNewApplication) getApplicationContext();
		
		// Get the reference for all layout components.		

		tvMovieName = (TextView) findViewById(R.id.tvmoviename);	
		tvDate = (TextView) findViewById(R.id.tvdate);
		tvScreenName = (TextView) findViewById(R.id.tvScreenName);
		tvClass = (TextView) findViewById(R.id.tvClass);
		tvQty = (TextView) findViewById(R.id.tvQty);
		
		// getExtras() is assumed non-null, so opening this screen without extras throws a
		// NullPointerException here.
		tvMovieName.setText(getIntent().getExtras().getString("MovieName"));			
		// Builds text such as "Show Date : <formatted EventDate>  (<ShowTime>)", with two spaces
		// before the bracket.
		tvDate.setText("Show Date : "+ new CustomDateFormat().DateFormat(getIntent().getExtras().getString("EventDate")) +"  ("+ getIntent().getExtras().getString("ShowTime") +")");
		tvScreenName.setText(getIntent().getExtras().getString("ScreenName"));
		tvClass.setText(getIntent().getExtras().getString("LevelDesc"));
		
		try {
			VersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
	}
		
	
	// Proceed button click event 
	public void onProceedClick(View v){
		// A count of 0 means nothing has been chosen, and the toast is then the only result.
		if(intQty != 0) {
			// A missing IsSeatCount extra makes getString return null, so equals throws here.
			if(getIntent().getExtras().getString("IsSeatCount").equals("1")){
				
				Intent i = new Intent(getApplicationContext(), SeatLayoutActivity.class); 
				i.putExtra("EventID",getIntent().getExtras().getString("EventID")); 
				i.putExtra("MovieID",getIntent().getExtras().getString("MovieID")); 
				i.putExtra("MovieName",getIntent().getExtras().getString("MovieName")); 
				i.putExtra("EventDate",getIntent().getExtras().getString("EventDate")); 
				i.putExtra("ShowTime",getIntent().getExtras().getString("ShowTime")); 
				i.putExtra("ShowDateTime",getIntent().getExtras().getString("ShowDateTime")); 
				i.putExtra("ScreenName",getIntent().getExtras().getString("ScreenName")); 
				i.putExtra("IsClosed",getIntent().getExtras().getString("IsClosed")); 
				i.putExtra("LevelID",getIntent().getExtras().getString("LevelID")); 
				i.putExtra("LevelDesc",getIntent().getExtras().getString("LevelDesc")); 
				i.putExtra("UserID",getIntent().getExtras().getString("UserID"));
				i.putExtra("UserName",getIntent().getExtras().getString("UserName"));
				i.putExtra("FirstName",getIntent().getExtras().getString("FirstName"));
				i.putExtra("Rate",getIntent().getExtras().getString("Rate"));
				i.putExtra("ShowID",getIntent().getExtras().getString("ShowID"));
				i.putExtra("ShowName",getIntent().getExtras().getString("ShowName"));
				i.putExtra("VenueID",getIntent().getExtras().getString("VenueID"));
				i.putExtra("TheatreName",getIntent().getExtras().getString("TheatreName"));
				i.putExtra("ScreenID",getIntent().getExtras().getString("ScreenID"));
				i.putExtra("SelectionMode",getIntent().getExtras().getString("SelectionMode")); 
				i.putExtra("IsSeatCount",getIntent().getExtras().getString("IsSeatCount"));
				// The seat screen gets the displayed count as text, for example "3" after three
				// taps on add.
				i.putExtra("RequestedNoSeat", tvQty.getText().toString());
				startActivity(i);
				
			} else {												
				// The dialog is shown before the task starts so the user cannot tap proceed again
				// while the request runs.
				progressDialog = ProgressDialog.show(this, "", "Loading...");
				progressDialog.setContentView(R.layout.progress_dialog);
				new AutoSeatSelection().execute();
			}
		} else {
			Toast.makeText(SelectTicketCountActivity.this, "Please select required number of tickets", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs the auto seat request in doInBackground and handles the outcome on the UI thread in
	 * onPostExecute.
	 */
	private class AutoSeatSelection extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			String strGetAutoSeatResponse;
			if(serviceCall.isOnline(SelectTicketCountActivity.this) == false) {
				strGetAutoSeatResponse = "networkerror";
			} else {
				// Both branches start from "networkerror", so an offline device and any exception
				// thrown while building or sending the request give the same result.
				strGetAutoSeatResponse = "networkerror";
				try {
					
					requestParameters.put("MobileType", "Android");
					requestParameters.put("IPAddress", serviceCall.getLocalIpAddress());
					requestParameters.put("VenueID", getIntent().getExtras().getString("VenueID"));
					requestParameters.put("selectedEventID", getIntent().getExtras().getString("EventID"));
					requestParameters.put("LevelID", getIntent().getExtras().getString("LevelID"));
					// Reads the label rather than intQty; the two always hold the same value
					// because both are updated together.
					requestParameters.put("TotalNoOfSeats", tvQty.getText().toString());
					requestParameters.put("iUserId", getIntent().getExtras().getString("UserID"));
					requestParameters.put("iUserName", getIntent().getExtras().getString("UserName"));
					requestParameters.put("SourceSite", "Android");
					requestParameters.put("UserCode_Othersite", "TH_Android v" + VersionName);
					requestParameters.put("Mobile_Info", serviceCall.getDeviceInfo(SelectTicketCountActivity.this));
				
					// onPostExecute treats a literal "Error" as a server failure and parses
					// anything else as a JSON object.
					strGetAutoSeatResponse = serviceCall.GetJSONData(appDetails.WSURL, "AutoSeatSelection", requestParameters, SelectTicketCountActivity.this);
					
				} catch (Exception e) {
					
				}
			}
			return strGetAutoSeatResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The loading dialog cannot be cancelled, so close it on every outcome
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				// A null result throws a NullPointerException here and ends in the generic catch
				// below.
				if(result.equals("networkerror")) {
					serviceCall.ErrorMessage(SelectTicketCountActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
				} else if(result.equals("Error")) {
					serviceCall.ErrorMessage(SelectTicketCountActivity.this, "Error!", "Could not connect to the server.");
				} else {
					// Each getString throws JSONException if its key is missing, which shows the
					// processing error.
					JSONObject objJSON = new JSONObject(result);
					
					strTransResult = objJSON.getString("TransResult");
					strTicketnewTransidAuto = objJSON.getString("TicketNewTransactionID");
					strTheatreTransidAuto = objJSON.getString("TheatreTransactionID");
					
					
					// Only TransResult "1" opens the booking screen; every other value, "-2"
					// included, shows the same not-available alert.
					if(objJSON.getString("TransResult").equals("1")){
						Intent i = new Intent(SelectTicketCountActivity.this, AutoSeatBookingInfoActivity.class);
						// NO_HISTORY keeps the booking info screen out of the back stack once the
						// user leaves it.
						i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						i.putExtra("EventID",getIntent().getExtras().getString("EventID")); 
						i.putExtra("MovieID",getIntent().getExtras().getString("MovieID")); 
						i.putExtra("MovieName",getIntent().getExtras().getString("MovieName")); 
						i.putExtra("EventDate",getIntent().getExtras().getString("EventDate")); 
						i.putExtra("ShowTime",getIntent().getExtras().getString("ShowTime")); 
						i.putExtra("ShowDateTime",getIntent().getExtras().getString("ShowDateTime")); 
						i.putExtra("ScreenName",getIntent().getExtras().getString("ScreenName")); 
						i.putExtra("IsClosed",getIntent().getExtras().getString("IsClosed")); 
						i.putExtra("LevelID",getIntent().getExtras().getString("LevelID")); 
						i.putExtra("LevelDesc",getIntent().getExtras().getString("LevelDesc")); 
						i.putExtra("UserID",getIntent().getExtras().getString("UserID"));
						i.putExtra("UserName",getIntent().getExtras().getString("UserName"));
						i.putExtra("FirstName",getIntent().getExtras().getString("FirstName"));
						i.putExtra("Rate",getIntent().getExtras().getString("Rate"));
						i.putExtra("ShowID",getIntent().getExtras().getString("ShowID"));
						i.putExtra("ShowName",getIntent().getExtras().getString("ShowName"));
						i.putExtra("VenueID",getIntent().getExtras().getString("VenueID"));
						i.putExtra("TheatreName",getIntent().getExtras().getString("TheatreName"));
						i.putExtra("ScreenID",getIntent().getExtras().getString("ScreenID"));
						i.putExtra("SelectionMode",getIntent().getExtras().getString("SelectionMode"));
						
						i.putExtra("TicketQty", tvQty.getText().toString());
						i.putExtra("TicketNewAutoTransId",strTicketnewTransidAuto);
						i.putExtra("TheatreAutoTransId",strTheatreTransidAuto);
						// The i-prefixed keys carry the same two IDs as the keys above.
						i.putExtra("iTicketNewAutoTransId",strTicketnewTransidAuto);
						i.putExtra("iTheatreAutoTransId",strTheatreTransidAuto);
						
						startActivity(i);
						progressDialog.dismiss();
					} else {
						if(objJSON.getString("TransResult").equals("-2")) {
							serviceCall.AlertMessage(SelectTicketCountActivity.this, "Alert!", "Selected Number of Seats Not Available.");
						} else {
							serviceCall.AlertMessage(SelectTicketCountActivity.this, "Alert!", "Selected Number of Seats Not Available.");
						}
					}
				}
			} catch (JSONException e) {
				serviceCall.ErrorMessage(SelectTicketCountActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
			} catch (Exception e) {
				serviceCall.ErrorMessage(SelectTicketCountActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
			}
			super.onPostExecute(result);
		}
	}
	
	
	// getting encoded transaction ID
	public String GetTransactionID(String TheatreTransactionID) {
		// Stays null when the call throws, so callers get null after the error dialog is shown.
		String strTheatreTransID = null;
		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("MobileType", "Request from Android");
		requestParameters.put("TransactionID", TheatreTransactionID);
		try {
			// Runs on whatever thread calls this method; nothing here moves the work to a
			// background task.
			strTheatreTransID = serviceCall.GetJSONData(appDetails.WSURL, "EncodeTransactionID", requestParameters, SelectTicketCountActivity.this);
		} catch (Exception e) {
				serviceCall.ErrorMessage(SelectTicketCountActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
		}
		return strTheatreTransID;
	}
	
	// getting encoded transaction ID
	public String GetTransactionID1(String TheatreTransactionID) {
		String strTheatreTransID = null;
		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("MobileType", "Request from Android");
		requestParameters.put("TransactionID", TheatreTransactionID);
		try {
			// Builds the same request and makes the same call as GetTransactionID.
			strTheatreTransID = serviceCall.GetJSONData(appDetails.WSURL, "EncodeTransactionID", requestParameters, SelectTicketCountActivity.this);
		} catch (Exception e) {
				serviceCall.ErrorMessage(SelectTicketCountActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
		}
		return strTheatreTransID;
	}
	
	
	
	// Add Qty button click event 
	public void onAddQty(View v) {
		
		// Parsed on every tap; a missing or non-numeric MaxTickets extra throws
		// NumberFormatException.
		int tmpMaxTickets = Integer.parseInt(getIntent().getExtras().getString("MaxTickets"));
		
		if(getIntent().getExtras().getString("IsSeatCount").equals("1")){
			// The count rises by one per tap up to MaxTickets; for example, with "6" the sixth tap
			// shows 6 and the seventh shows the toast.
			if(intQty != tmpMaxTickets){
				intQty += 1;
				tvQty.setText(String.valueOf(intQty));
			} else {
				Toast.makeText(SelectTicketCountActivity.this, "Only 6 tickets are allowed", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Auto selection mode uses a fixed limit of 10 instead of MaxTickets.
			if(intQty != 10){
				intQty += 1;
				tvQty.setText(String.valueOf(intQty));
			} else {
				Toast.makeText(SelectTicketCountActivity.this, "Only 10 tickets are allowed", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Remove Qty button click event
	public void onRemoveQty(View v){
		// Keeps the count at 0 or above.
		if(intQty != 0){
			intQty -= 1;
			tvQty.setText(String.valueOf(intQty));
		} else{
			Toast.makeText(SelectTicketCountActivity.this, "Negative values are not allowed", Toast.LENGTH_SHORT).show();
		}
	}
}
