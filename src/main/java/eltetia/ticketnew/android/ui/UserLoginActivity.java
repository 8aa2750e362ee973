/*
 * Shows a login screen that checks an e-mail and password, sends them to the "UserLogin" service
 * off the main thread and, on a match, forwards the user to the transaction screen or on to seat
 * or ticket-count selection. The login listener validates input, shows progressDialog and starts
 * GetDataTask. doInBackground returns either the raw JSON reply or one of the markers
 * "networkerror" or "Error", and onPostExecute branches on that string before dismissing the
 * dialog. The launching intent's extras are shared state: "bookhistory" picks the header text and
 * the target screen, and the show details are copied unchanged into the next intent.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;
import eltetia.ticketnew.android.common.TicketnewValidation;

@SuppressWarnings("deprecation")
public class UserLoginActivity extends MasterActivity {

	ServiceCall serviceCall = new ServiceCall();
	// for App Details
	TicketNewApplication appDetails = null;
	
	
	/**
	 * Read again inside GetDataTask, so the request always carries the text present when the task
	 * runs.
	 */
	EditText etUserName, etPassword;
	CheckBox chkRemember;
	/**
	 * strUserID, strUserName, strFirstName and strPassword are overwritten from the server reply
	 * before they are stored or forwarded.
	 */
	String strUserID, strUserName, strPassword,strFirstName,tmpBookingHistory;

	/**
	 * Created by the login listener and dismissed at the end of onPostExecute, so each task run
	 * pairs with exactly one dialog.
	 */
	public ProgressDialog progressDialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);

		setActivityTitle("User Login");
		
		appDetails=(TicketNewApplication)this.getApplicationContext();

		TextView tvLoginTheatreName=(TextView)findViewById(R.id.tvlogintheatrename);
		TextView tvLoginMovie=(TextView)findViewById(R.id.tvloginmovie);
		TextView tvLoginDatetime=(TextView)findViewById(R.id.tvlogindate);
		TextView tvLoginTime=(TextView)findViewById(R.id.tvlogintime);
		TextView tvLoginScreen=(TextView)findViewById(R.id.tvlogincreen);
		
		
		// The caller must supply "bookhistory"; if it is absent, getString returns null and equals
		// throws here. The value "1" marks the history flow, which has no show details, so the
		// labels stay bare.
		tmpBookingHistory=getIntent().getExtras().getString("bookhistory");
		if(tmpBookingHistory.equals("1")){
			tvLoginTheatreName.setText("Theatre : ");
			tvLoginMovie.setText("Movie : ");
			tvLoginDatetime.setText("Show Date : ");
			tvLoginTime.setText("Show Time : ");
			tvLoginScreen.setText("Screen : ");
		}else{
			tvLoginTheatreName.setText("Theatre : " + getIntent().getExtras().getString("TheatreName"));
			tvLoginMovie.setText("Movie : "+ getIntent().getExtras().getString("MovieName"));
			// EventDate is passed through CustomDateFormat before display, while the raw value is
			// the one forwarded later.
			tvLoginDatetime.setText("Show Date : "+ new CustomDateFormat().DateFormat(getIntent().getExtras().getString("EventDate")));
			tvLoginTime.setText("Show Time : "+ getIntent().getExtras().getString("ShowTime"));
			tvLoginScreen.setText("Screen : "+ getIntent().getExtras().getString("ScreenName"));
		}

		// Placeholders only; a successful reply replaces both in onPostExecute.
		strUserID = "0";
		strPassword = "0";
		
		
		 etUserName = (EditText) findViewById(R.id.etUsername);
		 etPassword = (EditText) findViewById(R.id.etPassword);

		 chkRemember = (CheckBox) findViewById(R.id.chkRemember);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);

		// Listening to Login ClickListener
		btnLogin.setOnClickListener(LoginOnClickListener);

		Button btnRegister = (Button) findViewById(R.id.btnRegister);

		// Listening for Register click
		btnRegister.setOnClickListener(RegisterOnClickListener);

	}
	public void GetIntentFromClassSelection() {

		
	}

	private View.OnClickListener LoginOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			strUserName=etUserName.getText().toString();
			strPassword=etPassword.getText().toString();
			
			// The e-mail test runs first and the empty check second, so an empty name is rejected
			// either way and the same message is shown.
			if(new TicketnewValidation().Email(strUserName) && !strUserName.equals(""))
			{
				 // check for password
				if (strPassword.equals("")) {
						etPassword.setError("Please enter password");
				}else{
					
					// The dialog must exist before execute, because onPostExecute dismisses it
					// unconditionally.
					progressDialog = ProgressDialog.show(UserLoginActivity.this, "", "Loading...");
					progressDialog.setContentView(R.layout.progress_dialog);
					new GetDataTask().execute();
				}
		   }else{
			   etUserName.setError("Please enter a valid e-mail");
		   }
		
		}
	};
	private View.OnClickListener RegisterOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(UserLoginActivity.this,
					RegistrationActivity.class);

			startActivity(intent);

		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Starts at the no-network marker, so any path that skips the call still returns a
			// value onPostExecute knows.
			String strGetResponse = "networkerror";
			
			if(!serviceCall.isOnline(UserLoginActivity.this)){
				strGetResponse="networkerror";
			}else{
				Map<String, String> request_parameters = new HashMap<String, String>();
				try {
					request_parameters.put("MobileType", "Request from Android");
					request_parameters.put("UserName",
							etUserName.getText().toString());
					request_parameters.put("Password",
							etPassword.getText().toString());
					strGetResponse = serviceCall
							.GetJSONData(appDetails.WSURL,
									"UserLogin", request_parameters,
									UserLoginActivity.this);
												
					
					
				} catch (Exception e) {
					// Any failure in building or sending the request is collapsed into the "Error"
					// marker; the exception itself is not kept.
					strGetResponse = "Error";
				}
			}
			return strGetResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// The two markers are checked before parsing, because neither is valid JSON and
				// would otherwise reach the JSONException handler with a less specific message.
				if(result.equals("networkerror")){
					serviceCall.ErrorMessage(UserLoginActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
				}else if (result.equals("Error")) {
					serviceCall.ErrorMessage(UserLoginActivity.this, "Error!", "Could not connect to the server.");
				} else {
					// A reply lacking any of the four keys makes getString throw JSONException,
					// which shows the generic processing error.
					JSONObject jsonobjLogin = new JSONObject(result);
					strUserID = jsonobjLogin.getString("User_Id");
					strFirstName=jsonobjLogin.getString("First_Name");
					strUserName = jsonobjLogin.getString("User_Email");
					strPassword = jsonobjLogin.getString("User_Password");
					// The typed password is lowercased before comparison, so typing "Abc1" is
					// compared as "abc1" against User_Password; a mismatch keeps the user on this
					// screen with an alert.
					if (etPassword.getText().toString().toLowerCase().equals(strPassword)) {
						if (tmpBookingHistory.equals("1")) {
							
							// The remembered values are written the same way in both branches, and
							// only ID, e-mail and first name are stored.
							if (chkRemember.isChecked()) {
								SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor = sharedPref.edit();
								editor.putString("ticketnewUserID",strUserID);
								editor.putString("ticketnewUserName",strUserName);
								editor.putString("ticketnewFirstName",strFirstName);
								// commit writes synchronously, so the values are stored before the
								// next activity starts.
								editor.commit();
							}
							
							Intent intent = new Intent(getApplicationContext(),LastTransactionActivity.class);
							intent.putExtra("userid",strUserID);
							startActivity(intent);

						} else {

							if (chkRemember.isChecked()) {
								SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor = sharedPref.edit();

								editor.putString("ticketnewUserID",strUserID);
								editor.putString("ticketnewUserName",strUserName);
								editor.putString("ticketnewFirstName",strFirstName);
								editor.commit();
							}
							
							// Checking whether SeatCount value is 1 or 0 and Selection Mode is Both
							if (getIntent().getExtras().getString("SelectionMode").toLowerCase().equals("both") && getIntent().getExtras().getString("IsSeatCount").equals("0")) {
								// For example, SelectionMode "Both" with IsSeatCount "0" arrives
								// here and opens the seat layout; RequestedNoSeat goes only to
								// this screen.
								Intent intent = new Intent(getApplicationContext(),SeatLayoutActivity.class);

								intent.putExtra("EventID",getIntent().getExtras().getString("EventID"));
								intent.putExtra("MovieID",getIntent().getExtras().getString("MovieID"));
								intent.putExtra("MovieName",getIntent().getExtras().getString("MovieName"));
								intent.putExtra("EventDate",getIntent().getExtras().getString("EventDate"));
								intent.putExtra("ShowTime",getIntent().getExtras().getString("ShowTime"));
								intent.putExtra("ShowDateTime",getIntent().getExtras().getString("ShowDateTime"));
								intent.putExtra("ScreenName",getIntent().getExtras().getString("ScreenName"));
								intent.putExtra("IsClosed",getIntent().getExtras().getString("IsClosed"));
								intent.putExtra("LevelID",getIntent().getExtras().getString("LevelID"));
								intent.putExtra("LevelDesc",getIntent().getExtras().getString("LevelDesc"));
								intent.putExtra("UserID",strUserID);
								intent.putExtra("UserName",strUserName);
								intent.putExtra("FirstName",strFirstName);
								intent.putExtra("Rate",getIntent().getExtras().getString("Rate"));
								intent.putExtra("ShowID",getIntent().getExtras().getString("ShowID"));
								intent.putExtra("ShowName",getIntent().getExtras().getString("ShowName"));
								intent.putExtra("VenueID",getIntent().getExtras().getString("VenueID"));
								intent.putExtra("TheatreName",getIntent().getExtras().getString("TheatreName"));
								intent.putExtra("ScreenID",getIntent().getExtras().getString("ScreenID"));
								intent.putExtra("SelectionMode",getIntent().getExtras().getString("SelectionMode"));
								intent.putExtra("IsSeatCount",getIntent().getExtras().getString("IsSeatCount"));
								intent.putExtra("RequestedNoSeat",getIntent().getExtras().getString("RequestedNoSeat"));
								startActivity(intent);
							}else if(!getIntent().getExtras().getString("SelectionMode").toLowerCase().equals("both") || getIntent().getExtras().getString("IsSeatCount").equals("1")){
								Intent intent = new Intent(getApplicationContext(), SelectTicketCountActivity.class);
								// Only the ticket-count screen gets NO_HISTORY, so it is not kept
								// on the back stack once the user leaves it.
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.putExtra("EventID",getIntent().getExtras().getString("EventID"));
								intent.putExtra("MovieID",getIntent().getExtras().getString("MovieID"));
								intent.putExtra("MovieName",getIntent().getExtras().getString("MovieName"));
								intent.putExtra("EventDate",getIntent().getExtras().getString("EventDate"));
								intent.putExtra("ShowTime",getIntent().getExtras().getString("ShowTime"));
								intent.putExtra("ShowDateTime",getIntent().getExtras().getString("ShowDateTime"));
								intent.putExtra("ScreenName",getIntent().getExtras().getString("ScreenName"));
								intent.putExtra("IsClosed",getIntent().getExtras().getString("IsClosed"));
								intent.putExtra("LevelID",getIntent().getExtras().getString("LevelID"));
								intent.putExtra("LevelDesc",getIntent().getExtras().getString("LevelDesc"));
								intent.putExtra("UserID",strUserID);
								intent.putExtra("UserName",strUserName);
								intent.putExtra("FirstName",strFirstName);
								intent.putExtra("Rate",getIntent().getExtras().getString("Rate"));
								intent.putExtra("ShowID",getIntent().getExtras().getString("ShowID"));
								intent.putExtra("ShowName",getIntent().getExtras().getString("ShowName"));
								intent.putExtra("VenueID",getIntent().getExtras().getString("VenueID"));
								intent.putExtra("TheatreName",getIntent().getExtras().getString("TheatreName"));
								intent.putExtra("ScreenID",getIntent().getExtras().getString("ScreenID"));
								intent.putExtra("IsSeatCount",getIntent().getExtras().getString("IsSeatCount"));
								intent.putExtra("SelectionMode",getIntent().getExtras().getString("SelectionMode"));
								// MaxTickets is sent only on this path, and RequestedNoSeat only
								// on the seat-layout path.
								intent.putExtra("MaxTickets",getIntent().getExtras().getString("MaxTickets"));
								
								startActivity(intent);	
		
							}
						}
						// Reached after any successful match in either flow, so back navigation
						// from the next screen skips this login screen.
						finish();
					} else {
						serviceCall.AlertMessage(UserLoginActivity.this, "Error!", "Please enter valid E-mail & Password.");
					}

				}
			} catch (JSONException e) {
				// Both handlers show the same message; the separate JSONException branch only
				// makes the parse failure case explicit.
				serviceCall.ErrorMessage(UserLoginActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
			} catch (Exception e) {
				serviceCall.ErrorMessage(UserLoginActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
			}
			
			// Runs after every outcome above, because each exception is caught, so the dialog
			// never stays on screen after the task ends.
			progressDialog.dismiss();
			super.onPostExecute(result);
			
		}
	}

}
