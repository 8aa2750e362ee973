/*
 * Shows one movie's show times for a venue and date as a grid of buttons, and opens seat class
 * selection for the show that is tapped. onCreate and onClickRefresh each open a progress dialog
 * and run GetDataTask. The task calls the GetMovieWiseSchedule service off the UI thread, using
 * VenueID, MovieID and ScheduleDate from the launching intent. onPostExecute turns the JSON into
 * rows in tlSchedule and packs each show's details into its button tag. The shared click listener
 * splits that tag back into extras for TheatreClassSelectionActivity.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class MovieScheduleActivity extends MasterActivity 
{
	private TableLayout tlSchedule;
	ServiceCall serviceCall = new ServiceCall();
	public ListAdapter adapter;
    public ArrayList<HashMap<String, String>> list; 
    public ProgressDialog progressDialog;
	TicketNewApplication appDetails = null;	
    /**
     * Click handler shared by every open show button; it depends on the tag layout built in
     * onPostExecute.
     */
    private View.OnClickListener ShowTimeOnClickListener = new View.OnClickListener() 
    {  	
	    @Override
	    public void onClick(View v) 
	    {	    	
	    	String strShowTime=String.valueOf(v.getTag());
	    	
	    	// The tag holds eleven fields in this order: EventId, Movie_Description, EventDate,
	    	// Show_Time, TheatreName, IsClosed, ScheduleShowClassDetails, Show_ID,
	    	// Show_Description, TheatreId, ShowDateTime, so indices 0 to 10 map to them. A field
	    	// value containing the separator would shift every later index.
	    	String[] splitShowTime = strShowTime.split("&-");
	    	String showclosed = splitShowTime[5];
	    	if("1".equals(showclosed)){
				Toast.makeText(MovieScheduleActivity.this, "Show Closed. Please try another show.", Toast.LENGTH_SHORT).show();
			}else{
				// Show fields come from the tag, while movie, venue, theatre, seat count and
				// ticket limit extras are copied from this activity's own launching intent. Index
				// 1 is not forwarded, and MovieDesc is passed on under the name MovieName.
				Intent intent = new Intent(MovieScheduleActivity.this, TheatreClassSelectionActivity.class);   
				intent.putExtra("FromClassActivityID", "1");
				intent.putExtra("EventID", splitShowTime[0]);					
				intent.putExtra("MovieID", getIntent().getExtras().getString("MovieID"));	
				intent.putExtra("MovieName", getIntent().getExtras().getString("MovieDesc"));	
				intent.putExtra("EventDate", splitShowTime[2]);
				intent.putExtra("ShowTime", splitShowTime[3]);				
				intent.putExtra("ScreenName", splitShowTime[4]);	
				intent.putExtra("IsClosed", splitShowTime[5]);	
				intent.putExtra("ClassDetails", splitShowTime[6]);		
				intent.putExtra("ShowID", splitShowTime[7]);
				intent.putExtra("ShowName", splitShowTime[8]);
				intent.putExtra("ShowDateTime", splitShowTime[10]);
				intent.putExtra("VenueID", getIntent().getExtras().getString("VenueID"));
				intent.putExtra("TheatreName", getIntent().getExtras().getString("TheatreName"));
				// ScreenID is the TheatreId of the enclosing schedule block, taken from index 9 of
				// the tag.
				intent.putExtra("ScreenID", splitShowTime[9]);
				intent.putExtra("IsSeatCount", getIntent().getExtras().getString("IsSeatCount"));	
				intent.putExtra("MaxTickets", getIntent().getExtras().getString("MaxTickets"));
				startActivity(intent);
			}
		}
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_layout);
		
		setActivityTitle("Movie Show Time");
		setActivityIcon(R.drawable.reel_small);
	
		// appDetails supplies WSURL for the service call made in GetDataTask.
		appDetails = (TicketNewApplication)getApplicationContext();		
		tlSchedule = (TableLayout)findViewById(R.id.tlMovieSchedule);
		
		TextView tvScheMovie = (TextView)findViewById(R.id.tvSchedulemovie);
		// The launching intent must carry extras: MovieDesc and ScheduleDate are read here, and
		// the other keys later in the task and the click handler.
		tvScheMovie.setText(getIntent().getExtras().getString("MovieDesc"));
		
		TextView tvScheDatetime = (TextView)findViewById(R.id.tvScheduledatetime);
		tvScheDatetime.setText("Show Date : " + new CustomDateFormat().DateFormat(getIntent().getExtras().getString("ScheduleDate")));
		
		//Start Loading
		progressDialog = ProgressDialog.show(this, "", "");
		// The dialog stays up until the end of onPostExecute, which dismisses it on every branch,
		// including caught exceptions.
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetDataTask().execute();
		
	}

	public void onClickRefresh(View v)
	{
		// Refresh replaces the progressDialog field with a new dialog, and the task started here
		// dismisses whatever that field holds when the task finishes.
		progressDialog = ProgressDialog.show(this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetDataTask().execute();
	}
		
	/**
	 * The worker returns either a marker or the raw JSON: "networkerror" when offline, "Error"
	 * when the call throws, otherwise whatever getJSON returns.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> 
	{
 		protected String doInBackground(Void... args) 
 		{ 
 			Map<String, String> requestParameters = new HashMap<String, String>();
			String strGetResponse ="";
 			if (serviceCall.isOnline(MovieScheduleActivity.this))
 			{
 				// Preset so that an exception while reading extras or calling the service leaves
 				// "Error" as the result.
 				strGetResponse ="Error";
 				try{
 					requestParameters.put("VenueID", getIntent().getExtras().getString("VenueID"));
 					requestParameters.put("MovieID", getIntent().getExtras().getString("MovieID"));
 					requestParameters.put("ScheduleDate", getIntent().getExtras().getString("ScheduleDate"));
 					strGetResponse = serviceCall.getJSON(appDetails.WSURL, "GetMovieWiseSchedule", requestParameters, MovieScheduleActivity.this);
 				}catch(Exception ex){	  	
 				} 
 			}
 			else{ strGetResponse ="networkerror";}
			return strGetResponse;
 		}
 		
 		
 		/**
 		 * Runs on the UI thread and picks a message from the result marker. A result of
 		 * "Connection Error" builds nothing and only dismisses the dialog. A null result makes the
 		 * first equals throw, which the general catch handles.
 		 */
 		protected void onPostExecute(String  result)
 		{ 			
 			
 			try
 			{
 				if(result.equals("networkerror")){
		    		serviceCall.ErrorMessage(MovieScheduleActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
				}
 				else if(result.equals("Error")){
 					serviceCall.ErrorMessage(MovieScheduleActivity.this, "Error!", "Could not connect to the theatre system.");
 				}
 				else if(!result.equals("Connection Error")){
 					JSONObject obj = new JSONObject(result);
 					// Rows are cleared here, on the UI thread, so an offline or failed refresh leaves
 					// the previous schedule on screen.
 					tlSchedule.removeAllViewsInLayout();
					// Each ScheduledTheatres entry yields a "Screen:" header, rows of show buttons
					// and a 15-pixel spacer. An empty array shows the no-schedule alert instead,
					// after the old rows have already been cleared.
					JSONArray jsonArrayTheatre = obj.getJSONArray("ScheduledTheatres");
					int length = jsonArrayTheatre.length();
					if (length != 0)
					{					
						for (int i = 0; i < length; i++)
						{
							JSONObject jsonObj = jsonArrayTheatre.getJSONObject(i);					
							TextView tv = new TextView(MovieScheduleActivity.this);
							tv.setBackgroundResource(R.drawable.show_timings);
							tv.setTextColor(Color.WHITE);
							tv.setTextSize(15);
							tv.setPadding(10, 5, 5, 5);				
							tv.setText("Screen: " + jsonObj.getString("TheatreName"));
							RelativeLayout.LayoutParams lpcTheatName = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
							lpcTheatName.addRule(RelativeLayout.CENTER_VERTICAL);						
							tlSchedule.addView(tv, lpcTheatName);
							
							// ScheduledShows arrives as a string holding a JSON object. The loop
							// runs once per key in that object, and each pass reads its
							// "ScheduleShowItem" array and then adds a 10-pixel spacer.
							JSONObject jsonObjScheduleShow = new JSONObject(jsonObj.getString("ScheduledShows"));
							int scheduleshowlength = jsonObjScheduleShow.length();
							for (int intScheduleShow = 0; intScheduleShow<scheduleshowlength; intScheduleShow++){
								
								 JSONArray jsonArrayShow = jsonObjScheduleShow.getJSONArray("ScheduleShowItem");
								 
								 TableRow tr = new TableRow(MovieScheduleActivity.this);
								 int showlength = jsonArrayShow.length();
								 for(int intShow = 0; intShow < showlength; intShow++){
									 //up to 3 buttons in each rows
									if(intShow % 3==0){
										// With five shows, indices 0 and 3 start new rows, giving
										// one row of three buttons and one of two.
										tr = new TableRow(MovieScheduleActivity.this);
									}
									JSONObject jsonObjShow = jsonArrayShow.getJSONObject(intShow);
									String strClosed = jsonObjShow.getString("IsClosed");
									Button tvShowTime = new Button(MovieScheduleActivity.this);	
									tvShowTime.setTextColor(Color.BLACK);
									// The screen name and TheatreId in the tag come from the
									// enclosing theatre object, not from the show itself.
									tvShowTime.setTag(jsonObjShow.getString("EventId")+"&-"+ jsonObjShow.getString("Movie_Description") + "&-"+ jsonObjShow.getString("EventDate") + "&-"+
											jsonObjShow.getString("Show_Time") + "&-"+ jsonObj.getString("TheatreName") + "&-"+ jsonObjShow.getString("IsClosed") 
											+ "&-"+ jsonObjShow.getString("ScheduleShowClassDetails")+ "&-"+ jsonObjShow.getString("Show_ID")+ "&-"+ jsonObjShow.getString("Show_Description") + 
											 "&-"+ jsonObj.getString("TheatreId") + "&-"+ jsonObjShow.getString("ShowDateTime"));
									tvShowTime.setText(jsonObjShow.getString("Show_Time"));
									//style for closed button
									if(strClosed.equals("1")){
										tvShowTime.setPadding(14, 14, 14, 14);
										tvShowTime.setEnabled(false);
										tvShowTime.setText("Closed");
										tvShowTime.setBackgroundResource(R.drawable.timing_closed_grey);
									}
									else{
										tvShowTime.setPadding(20, 14, 20, 14);
										tvShowTime.setBackgroundResource(R.drawable.timing_bg);
										tvShowTime.setOnClickListener(ShowTimeOnClickListener);
									}									
									tr.addView(tvShowTime);
									LinearLayout.LayoutParams lpcShowTime = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
									lpcShowTime.leftMargin =10;
									lpcShowTime.weight = 1;
									// The row is re-added after every button. Because addView
									// throws when the view already has a parent, the row is
									// removed first; as it is already the last child, its position
									// does not change.
									tlSchedule.removeView(tr); //avoid duplicates
									tlSchedule.addView(tr,lpcShowTime);								   
								}
								LinearLayout ll = new LinearLayout(getApplicationContext());
						 		ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 10));
						 		tlSchedule.addView(ll);
							}
							LinearLayout ll = new LinearLayout(getApplicationContext());
					 		ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 15));
					 		tlSchedule.addView(ll);
						}
					}else{
						serviceCall.ErrorMessage(MovieScheduleActivity.this, "Alert!", "No schedule available for the selected date.");
					}
				}
 			}
 			catch (JSONException e) 
 			{
 				// Malformed text or a missing key in any show or theatre object ends here, leaving
 				// whatever rows were already added.
 				serviceCall.ErrorMessage(MovieScheduleActivity.this, "Error!", "Problem occured when processing your request. Please try again later."); 				       
		    }                      
 			catch (Exception e) 
 			{
 				serviceCall.ErrorMessage(MovieScheduleActivity.this, "Error!", "Problem occured when processing your request. Please try again later."); 				
			} 			
 			// Reached after every path, since both catch blocks complete normally.
 			progressDialog.dismiss();
 			super.onPostExecute(result);
 		}	
 	}
	
}
