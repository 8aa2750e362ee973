/*
 * Shows the seating classes of one show as a table of tappable rows and hands the chosen class on
 * to the next booking screen. The incoming intent decides where the class list comes from: "1"
 * means it arrives as JSON text in the intent, and "2" means GetTheatreClassDetails fetches it
 * from the web service. Both paths build the same kind of row, tagged with
 * "LevelID,Rate,LevelDescription,mode", and the listener parses that tag back. A tap reads the
 * stored login and then opens the login, seat layout or ticket count screen. Each of those screens
 * receives the show fields held on this activity.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

/**
 * The Class TheatreClassSelectionActivity is responsible for the theatre class selection,
 * Show seat layout or Auto generate seat mode.
 */
public class TheatreClassSelectionActivity extends MasterActivity {

    /** The listener. The class mode is Seat Layout or Auto generate seat mode */
    private View.OnClickListener listener;
    
    /** Theatre Class Layout via xml */
    private TableLayout tlClass;
    /**
     * Attached to rows whose AvailableTickets is "0", so a sold-out class only shows a toast and
     * never starts booking.
     */
    private View.OnClickListener closedclasslistener;
    /**
     * Shown in onCreate for the movie-wise path before the task starts and dismissed in
     * onPostExecute; the task needs it to exist.
     */
    public ProgressDialog progressDialog;
   
    /** Initialize parameters */
    ServiceCall serviceCall = new ServiceCall();

    /**
     * Show details filled by GetIntentsFromSchedule or GetIntentsForMoviewise, then copied into
     * every outgoing intent; strClassDetails is set only on the schedule path.
     */
    String strEventID, strMovieID, strMovieName, strEventDate, strShowTime, strShowDateTime, strScreenName, strIsClosed, strClassDetails, strShowID, strShowDesc, strTheatreID, strTheatreName, strScreenID;
    /**
     * The user fields are read from default shared preferences on each tap, so a login made after
     * this screen opened is picked up; strLevelID holds the raw row tag.
     */
    String strUserID, strUserName, strFirstName, strLevelID, strIsSeatCount, strReqSeat;
    /**
     * The application object; the movie-wise request takes its service base URL from WSURL.
     */
    TicketNewApplication appDetails = null;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.theatreclass_layout);
        
        setActivityTitle("Theatre Class");
        setActivityIcon(R.drawable.theatre_silver_small);
        
        // The cast holds only if the manifest names TicketNewApplication as the application class.
        appDetails = (TicketNewApplication) getApplicationContext();
        
        // The launching intent must carry extras, and this key must be present, because equals is
        // called on the result further down; a null here throws.
        String strFromClassActivityID = getIntent().getExtras().getString("FromClassActivityID");
        
        listener = new View.OnClickListener() {
            public void onClick(View v) {
                
                SharedPreferences sharedPref = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                strUserID = sharedPref.getString("ticketnewUserID", "");
                strUserName = sharedPref.getString("ticketnewUserName", "");
                strFirstName = sharedPref.getString("ticketnewFirstName", "");
                
                // The tag was built by one of the row builders as
                // "LevelID,Rate,LevelDescription,mode", with the mode already lower-cased.
                strLevelID = String.valueOf(v.getTag());

                // Split LevelId,rate,description,selectionmode by comma seperated. ie.1,100.00,Balcony,auto
                // The description may hold commas itself, so the mode is taken after the last one.
                String[] arrTag = strLevelID.split(",", 3);
                // Example: tag "1,100.00,Balcony, Upper,auto" splits into "1", "100.00" and
                // "Balcony, Upper,auto"; the last comma is at index 14, giving description
                // "Balcony, Upper" and mode "auto". LevelID and Rate must contain no commas for
                // this to work.
                int modeStart = arrTag[2].lastIndexOf(",");
                // Order is id, rate, description, mode, and the three Load methods read these
                // positions.
                final String[] arrLevel = { arrTag[0], arrTag[1], arrTag[2].substring(0, modeStart), arrTag[2].substring(modeStart + 1) };
                
                // An empty user ID, the preference default, means nobody is logged in, so the
                // login screen opens without a prompt.
                if (!strUserID.equals(""))
                {
                    new AlertDialog.Builder(TheatreClassSelectionActivity.this).setTitle("Alert!")
                    .setMessage("Your already logged in with "+strUserName+" Do you want to continue with this account?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { 
                            	
                            	 // Trace: mode "both" with IsSeatCount "0" opens the seat layout.
                            	 // Mode "both" with "1", mode "both" with any other value, and any
                            	 // mode other than "both" all open ticket count selection.
                            	 if(arrLevel[3].equals("both") && strIsSeatCount.equals("0")) //0 =  SeatLocation, 1 = Autoseat, both - manual selection of either types
                                 {
                            		 LoadSeatLayoutActivity(arrLevel);
                                 }
                                 else if(arrLevel[3].equals("both") && strIsSeatCount.equals("1"))
                                 {
                                	 LoadAutoSeatActivity(arrLevel);
                                 }
                                 else //non manual selection - autoseat
                                 {
                                	 LoadAutoSeatActivity(arrLevel);
                                 }
                            }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // Declining the stored account sends the user to login with the chosen
                        // class, the same as when no user is stored.
                        public void onClick(DialogInterface dialog, int id) {
                        	   LoadUserLoginActivity(arrLevel);
                        }
                    }).show();
                }
                else
                {
                	LoadUserLoginActivity(arrLevel);
                }
             }
		
        };
        
        closedclasslistener = new View.OnClickListener() {
            public void onClick(View v) {  
            	// Sold-out classes stay visible but only report that no tickets remain.
            	Toast.makeText(TheatreClassSelectionActivity.this, "No tickets available in this class.", Toast.LENGTH_SHORT).show();
            	
            }
		
		};
           
        
        
        //From Class Activity, 1 = Schedule, 2 = Movie Wise Schedule
        
        TextView tvClassMovie = (TextView) findViewById(R.id.tvClassmovie);
        TextView tvClassDatetime = (TextView) findViewById(R.id.tvClassdate);
        TextView tvClassTime = (TextView) findViewById(R.id.tvClasstime);
        TextView tvClassScreen = (TextView) findViewById(R.id.tvClassscreen);
        
        tlClass = (TableLayout) findViewById(R.id.tlTheatreClass);
        
        // The schedule path already has the class list in the intent, so it builds rows at once on
        // the UI thread with no progress dialog.
        if (strFromClassActivityID.equals("1"))
        {
        	GetIntentsFromSchedule();
        	tvClassMovie.setText(strMovieName);
        	tvClassDatetime.setText("Show Date : "+new CustomDateFormat().DateFormat(strEventDate));
        	tvClassTime.setText("Show Time : "+strShowTime);
        	tvClassScreen.setText("Screen : "+strScreenName);
        	//dynamic table layout display theatre class
        	try {
                // strClassDetails must be JSON array text; a malformed value goes to the
                // JSONException handler and leaves the table empty.
                JSONArray jsonArrayClass = new JSONArray(strClassDetails);
                int classlength = jsonArrayClass.length();
                for (int itheatreclass = 0; itheatreclass < classlength; itheatreclass++) {
                    TableRow tr = new TableRow(this);
                    JSONObject jsonObjClass = jsonArrayClass.getJSONObject(itheatreclass);
                    // Classes flagged IsMassageChair "true" get no row. org.json getString throws
                    // when a key is missing, and rows added before that stay on screen under the
                    // error dialog.
                    if (!jsonObjClass.getString("IsMassageChair").equals("true")) {
                        tr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        TextView tvClass = new TextView(this);
                        tvClass.setTextSize(17);
                        tvClass.setTypeface(Typeface.MONOSPACE);
                        tvClass.setGravity(Gravity.CENTER);
                        tvClass.setPadding(16, 16, 16, 16);
                        tvClass.setTextColor(Color.BLACK);
                        tvClass.setText(jsonObjClass.getString("LevelDescription") + "\n(Rs." + jsonObjClass.getString("Rate") + ")");
                        
                        // This tag format must stay in step with the split in the listener and
                        // with the matching builder in onPostExecute.
                        tvClass.setTag(jsonObjClass.getString("LevelID") + "," + jsonObjClass.getString("Rate") + ","
                                + jsonObjClass.getString("LevelDescription") + ","
                                + jsonObjClass.getString("SelectionMode").toLowerCase());
             
                        //AvailableTickets - 0 indicates closed show, show with 0 tickets;
                        if (jsonObjClass.getString("AvailableTickets").equals("0"))
                        {
                            // Only the exact string "0" marks a class closed, and any other value
                            // makes it bookable.
                            tvClass.setBackgroundResource(R.drawable.timing_closed);
                            tvClass.setOnClickListener(closedclasslistener);
                        }
                        else
                        {
                        	tvClass.setBackgroundResource(R.drawable.timing_available);
                            tvClass.setOnClickListener(listener);
                        }
                        // Every class gets its own row holding a single TextView, so the classes
                        // stack vertically.
                        LinearLayout.LayoutParams lpcClass = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lpcClass.weight = 1.0f;
                        tr.removeView(tvClass);
                        tr.addView(tvClass);
                        tlClass.removeView(tr);
                        tlClass.addView(tr, lpcClass);
                    }
                }

            } catch (JSONException e) {
                serviceCall.ErrorMessage(this, "Error!",
                        "Problem occured when processing your request. Please try again later.");
                
            }
            catch (Exception e) {
                serviceCall.ErrorMessage(this, "Error!",
                        "Problem occured when processing your request. Please try again later.");
                
            }        	
        }
        else if (strFromClassActivityID.equals("2"))
        {
        	// The movie-wise caller uses "Moviewise"-prefixed keys, but IsSeatCount and MaxTickets
        	// use the same keys on both paths.
        	GetIntentsForMoviewise();
        	tvClassMovie.setText(strMovieName);
        	tvClassDatetime.setText("Show Date : "+new CustomDateFormat().DateFormat(strEventDate));
        	tvClassTime.setText("Show Time : "+strShowTime);
        	tvClassScreen.setText("Screen : "+strScreenName);
        	
        	// show progress bar
            progressDialog = ProgressDialog.show(this, null, "Loading...");
            // The custom content replaces the dialog's default look; the dialog stays up until
            // onPostExecute dismisses it.
            progressDialog.setContentView(R.layout.progress_dialog);
        	// The class list comes from the server, so rows appear only when the task finishes.
        	// Any other FromClassActivityID value leaves the header texts unset and the table
        	// empty.
        	new GetTheatreClassDetails().execute();        	
        }
    }

	/**
	 * Copies the schedule screen's extras into the fields; keys absent from the intent leave their
	 * field null.
	 */
	private void GetIntentsFromSchedule()
	{
		strEventID = getIntent().getExtras().getString("EventID");
		strMovieID = getIntent().getExtras().getString("MovieID");
		strMovieName = getIntent().getExtras().getString("MovieName");
		strEventDate = getIntent().getExtras().getString("EventDate");
		strShowTime = getIntent().getExtras().getString("ShowTime");
		strShowDateTime = getIntent().getExtras().getString("ShowDateTime");
		strScreenName = getIntent().getExtras().getString("ScreenName");
		strIsClosed = getIntent().getExtras().getString("IsClosed");
		strClassDetails = getIntent().getExtras().getString("ClassDetails");
		strShowID = getIntent().getExtras().getString("ShowID");
		strShowDesc = getIntent().getExtras().getString("ShowName");
		strTheatreID = getIntent().getExtras().getString("VenueID");
		strTheatreName = getIntent().getExtras().getString("TheatreName");
		strScreenID = getIntent().getExtras().getString("ScreenID");
		strIsSeatCount = getIntent().getExtras().getString("IsSeatCount");
	}
	
	/**
	 * Copies the movie-wise extras into the same fields, and the task later matches strEventID
	 * against the server's EventId.
	 */
	private void GetIntentsForMoviewise()
	{
		strTheatreID = getIntent().getExtras().getString("MoviewiseVenueID");
		strTheatreName = getIntent().getExtras().getString("MoviewiseVenueName");
		strEventID = getIntent().getExtras().getString("MoviewiseEventID");
		strMovieID = getIntent().getExtras().getString("MoviewiseVenueMovieID");
		strShowTime = getIntent().getExtras().getString("MoviewiseShowTime");
		strMovieName= getIntent().getExtras().getString("MoviewiseMovieName");
		strEventDate = getIntent().getExtras().getString("MoviewiseScheduleDate");
		strShowDateTime = getIntent().getExtras().getString("MoviewiseShowDate");
		strIsClosed = getIntent().getExtras().getString("MoviewiseIsClosed");
		strShowID = getIntent().getExtras().getString("MoviewiseShowID");
		strShowDesc = getIntent().getExtras().getString("MoviewiseShowDesc");
		strScreenID = getIntent().getExtras().getString("MoviewiseScreenID");
		strScreenName = getIntent().getExtras().getString("MoviewiseScreenName");
		strIsSeatCount= getIntent().getExtras().getString("IsSeatCount");
	}
	
    /**
     * Load activity - Seatplan visualisation & select seat(s) (covers Manual Selection by user)
     *
     * @param ArrayLevel the array level, containing parameters like classname, classId etc
     */
    private void LoadSeatLayoutActivity(String[] ArrayLevel) {

        // Opens manual seat picking, carrying the show fields and the chosen class's id,
        // description, rate and mode.
        Intent intent = new Intent(getApplicationContext(), SeatLayoutActivity.class);

        intent.putExtra("EventID", strEventID);
        intent.putExtra("MovieID", strMovieID);
        intent.putExtra("MovieName", strMovieName);
        intent.putExtra("EventDate", strEventDate);
        intent.putExtra("ShowTime", strShowTime);
        intent.putExtra("ShowDateTime", strShowDateTime);
        intent.putExtra("ScreenName", strScreenName);
        intent.putExtra("IsClosed", strIsClosed);
        intent.putExtra("LevelID", ArrayLevel[0]);
        intent.putExtra("LevelDesc", ArrayLevel[2]);
        intent.putExtra("UserID", strUserID);
        intent.putExtra("UserName", strUserName);
        intent.putExtra("FirstName", strFirstName);
        intent.putExtra("Rate", ArrayLevel[1]);
        
        intent.putExtra("ShowID", strShowID);
        intent.putExtra("ShowName", strShowDesc);
        intent.putExtra("VenueID", strTheatreID);
        intent.putExtra("TheatreName", strTheatreName);
        intent.putExtra("ScreenID", strScreenID);
        intent.putExtra("SelectionMode", ArrayLevel[3]);  // auto seat mode, seat layout or both mode.
        // IsSeatCount and MaxTickets are read again from the incoming intent rather than from the
        // fields; both entry paths use these same keys.
        intent.putExtra("IsSeatCount", getIntent().getExtras().getString("IsSeatCount"));
        intent.putExtra("MaxTickets", getIntent().getExtras().getString("MaxTickets"));
        // A fresh selection starts with no requested seat count.
        intent.putExtra("RequestedNoSeat", "0");
        
        startActivity(intent);
    }

	private void LoadUserLoginActivity(String[] ArrayLevel)
	{
		// Unlike the seat screens, this intent carries no user fields, since the user has not
		// confirmed a login yet.
		Intent intent = new Intent(this, UserLoginActivity.class);
        
        intent.putExtra("EventID", strEventID);
        intent.putExtra("MovieID", strMovieID);
        intent.putExtra("MovieName", strMovieName);
        intent.putExtra("EventDate", strEventDate);
        intent.putExtra("ShowTime", strShowTime);
        intent.putExtra("ShowDateTime", strShowDateTime);
        intent.putExtra("ScreenName", strScreenName);
        intent.putExtra("IsClosed", strIsClosed);
        intent.putExtra("LevelID", ArrayLevel[0]);
        intent.putExtra("LevelDesc", ArrayLevel[2]);
        intent.putExtra("Rate", ArrayLevel[1]);
        intent.putExtra("ShowID", strShowID);
        intent.putExtra("ShowName", strShowDesc);
        intent.putExtra("VenueID", strTheatreID);
        intent.putExtra("TheatreName", strTheatreName);
        intent.putExtra("ScreenID", strScreenID);
        intent.putExtra("SelectionMode", ArrayLevel[3]);
        intent.putExtra("IsSeatCount", getIntent().getExtras().getString("IsSeatCount"));
        intent.putExtra("MaxTickets", getIntent().getExtras().getString("MaxTickets"));
        intent.putExtra("RequestedNoSeat", "0");
        // "0" is passed for bookhistory on every login opened from class selection.
        intent.putExtra("bookhistory", "0");
                        
        startActivity(intent);
	}
	
	/**
	 * Load activity - select ticket count(s) (covers Auto Generated mode).
	 *
	 * @param ArrayLevel the array level, containing parameters like classname, classId etc
	 */
	private void LoadAutoSeatActivity(String[] ArrayLevel)
	{
	    // Opens ticket count selection for auto-assigned seats.
	    Intent intent = new Intent(getApplicationContext(), SelectTicketCountActivity.class);
	    // With NO_HISTORY the count screen leaves the back stack once the user moves on from it.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("EventID", strEventID);
        intent.putExtra("MovieID", strMovieID);
        intent.putExtra("MovieName", strMovieName);
        intent.putExtra("EventDate", strEventDate);
        intent.putExtra("ShowTime", strShowTime);
        intent.putExtra("ShowDateTime", strShowDateTime);
        intent.putExtra("ScreenName", strScreenName);
        intent.putExtra("IsClosed", strIsClosed);
        intent.putExtra("LevelID", ArrayLevel[0]);
        intent.putExtra("LevelDesc", ArrayLevel[2]);
        intent.putExtra("UserID", strUserID);
        intent.putExtra("UserName", strUserName);
        intent.putExtra("FirstName", strFirstName);
        intent.putExtra("Rate", ArrayLevel[1]);
        
        intent.putExtra("ShowID", strShowID);
        intent.putExtra("ShowName", strShowDesc);
        intent.putExtra("VenueID", strTheatreID);
        intent.putExtra("TheatreName", strTheatreName);
        intent.putExtra("ScreenID", strScreenID);
        intent.putExtra("SelectionMode", ArrayLevel[3]);  // auto seat mode, seat layout or both mode.
        // Takes IsSeatCount from the field, which holds the value from the same intent key the
        // seat layout path reads directly.
        intent.putExtra("IsSeatCount", strIsSeatCount);
        intent.putExtra("MaxTickets", getIntent().getExtras().getString("MaxTickets"));
        
        // Open seat count selection
        startActivity(intent);
	}

	/**
	 * Fetches the movie-wise schedule off the UI thread, then on the UI thread finds the show
	 * whose EventId equals strEventID and builds one row per class, the same way onCreate does for
	 * the schedule path.
	 */
	private class GetTheatreClassDetails extends AsyncTask<Void, Void, String> {
        
        @Override
        protected String doInBackground(Void... params) {
            // The returned string is either the service response or the marker "networkerror",
            // which onPostExecute checks before any parsing.
            String strICinemaSystem = "";
            Map<String, String> requestParameters = new HashMap<String, String>();

            // When the device is offline, no request is made.
            if (!serviceCall.isOnline(TheatreClassSelectionActivity.this)) {
                strICinemaSystem = "networkerror";

            } else {
                // a failed request is reported as a network error
                strICinemaSystem = "networkerror";
                try {
                    // These extras are the same values GetIntentsForMoviewise stored in
                    // strTheatreID, strMovieID and strEventDate.
                    requestParameters.put("VenueID", getIntent().getExtras().getString("MoviewiseVenueID"));
                    requestParameters.put("MovieID", getIntent().getExtras().getString("MoviewiseVenueMovieID"));
                    requestParameters.put("ScheduleDate", getIntent().getExtras().getString("MoviewiseScheduleDate"));

                    // "GetMovieWiseSchedule" is the service method name sent with the request, to
                    // the base URL held on the application object.
                    strICinemaSystem = serviceCall.getJSON(appDetails.WSURL, "GetMovieWiseSchedule", requestParameters,
                            TheatreClassSelectionActivity.this);

                } catch (Exception e) {
                }
            }
            return strICinemaSystem;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes on every outcome, including the error dialogs
            // below.
            progressDialog.dismiss();
            try {
                // Set by doInBackground both when offline and when the request threw.
                if (result.equals("networkerror")) {
                    serviceCall.ErrorMessage(TheatreClassSelectionActivity.this, "No Internet Connection",
                            "Cannot connect to Internet.\nPlease check your connection settings and try again.");
                    
                } else {
                    // The literal "Error" is treated as a server failure, and any other text is
                    // parsed as JSON.
                    if (result.equals("Error")) {
                        serviceCall.ErrorMessage(TheatreClassSelectionActivity.this, "Error!",
                                "Could not connect to the server.");
                    } else {
                        // Expected shape: a ScheduledTheatres array whose items hold
                        // ScheduledShows, itself JSON text with a ScheduleShowItem array of shows,
                        // each with EventId and ScheduleShowClassDetails.
                        JSONObject jsonObjectResult = new JSONObject(result);
                        JSONArray jsonArrayTheatre = jsonObjectResult.getJSONArray("ScheduledTheatres");
                        int length = jsonArrayTheatre.length();
                        // An empty theatre list builds no rows.
                        if (length != 0){
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObj = jsonArrayTheatre.getJSONObject(i);
                                // ScheduledShows arrives as a string that holds an object, so it
                                // is parsed a second time.
                                JSONObject jsonObjScheduleShow = new JSONObject(jsonObj.getString("ScheduledShows"));

                                int scheduleshowlength = jsonObjScheduleShow.length();
                                for (int intScheduleShow = 0; intScheduleShow < scheduleshowlength; intScheduleShow++) {
                                    JSONArray jsonArrayShow = jsonObjScheduleShow.getJSONArray("ScheduleShowItem");
                                    int showlength = jsonArrayShow.length();

                                    for (int intShow = 0; intShow < showlength; intShow++) {
                                        JSONObject jsonObjShow = jsonArrayShow.getJSONObject(intShow);

                                        // Only the show matching this activity's event builds
                                        // rows; if no EventId matches, the table stays empty with
                                        // no message.
                                        if (jsonObjShow.getString("EventId").equals(strEventID)) {
                                        	JSONArray jsonArrayClass = jsonObjShow
                                                    .getJSONArray("ScheduleShowClassDetails");
                                            int classlength = jsonArrayClass.length();

                                            for (int itheatreclass = 0; itheatreclass < classlength; itheatreclass++) {
                                                TableRow tr = new TableRow(TheatreClassSelectionActivity.this);
                                                JSONObject jsonObjClass = jsonArrayClass.getJSONObject(itheatreclass);
                                                if (!jsonObjClass.getString("IsMassageChair").equals("true")) {
                                                    tr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                            LayoutParams.WRAP_CONTENT));
                                                    TextView tvClass = new TextView(TheatreClassSelectionActivity.this);
                                                    tvClass.setTextSize(17);
                                                    tvClass.setTypeface(Typeface.MONOSPACE);
                                                    tvClass.setGravity(Gravity.CENTER);
                                                    tvClass.setPadding(16, 16, 16, 16);
                                                    tvClass.setTextColor(Color.BLACK);
                                                    // Same tag format as the schedule path, so the
                                                    // shared listener can parse rows from either source.
                                                    tvClass.setTag(jsonObjClass.getString("LevelID") + ","
                                                            + jsonObjClass.getString("Rate") + ","
                                                            + jsonObjClass.getString("LevelDescription") + ","
                                                            + jsonObjClass.getString("SelectionMode").toLowerCase());

                                                    // As on the schedule path, only the exact string "0"
                                                    // marks the class closed.
                                                    if (jsonObjClass.getString("AvailableTickets").equals("0")) {
                                                        tvClass.setText(jsonObjClass.getString("LevelDescription")
                                                                + "\n(Rs." + jsonObjClass.getString("Rate") + ")");
                                                        tvClass.setBackgroundResource(R.drawable.timing_closed);
                                                        tvClass.setOnClickListener(closedclasslistener);
                                                    } else {
                                                    	tvClass.setText(jsonObjClass.getString("LevelDescription")
                                                                + "\n(Rs." + jsonObjClass.getString("Rate") + ")");
                                                        tvClass.setBackgroundResource(R.drawable.timing_available);
                                                        tvClass.setOnClickListener(listener);
                                                    }

                                                    LinearLayout.LayoutParams lpcClass = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                                    lpcClass.weight = 1.0f;
                                                    tr.removeView(tvClass);
                                                    tr.addView(tvClass);
                                                    tlClass.removeView(tr);
                                                    tlClass.addView(tr, lpcClass);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }         
                    }
                }
            } catch (JSONException e) {
                // A parse failure shows a connection error. A null result also ends up here,
                // because calling equals on it throws a NullPointerException.
                e.printStackTrace();
                serviceCall.ErrorMessage(TheatreClassSelectionActivity.this, "Error!",
                        "Could not connect to the theatre system.");
            } catch (NullPointerException e) {
                e.printStackTrace();
                serviceCall.ErrorMessage(TheatreClassSelectionActivity.this, "Error!",
                        "Could not connect to the theatre system.");
            } catch (Exception e) {
                e.printStackTrace();
                serviceCall.ErrorMessage(TheatreClassSelectionActivity.this, "Error!",
                        "Problem occured when processing your request. Please try again later.");
            }

            super.onPostExecute(result);
        }
    }
}
