/*
 * Shows a list of schedule dates, either for one theatre or for one movie in a region, depending
 * on whether the "FromDateActivityID" extra is "1" or "2". onCreate and onClickRefresh both show a
 * progress dialog and start the matching AsyncTask. That task fetches JSON from a web service in
 * the background. Then, on the UI thread, it dismisses the dialog and either refills the shared
 * row list and attaches the adapter or shows an error message. Tapping a row opens the next
 * screen, passing the row's raw date and values copied from this activity's intent.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.AppAnimation;
import eltetia.ticketnew.android.common.ServiceCall;

public class ScheduleDatesActivity extends MasterActivity
{
	/**
	 * Gets the adapter only after a fetch returns at least one row; the click listener reads rows
	 * back from it by position.
	 */
	private ListView lv;
	
	  public ListAdapter adapter;
	  /**
	   * Shared by the adapter and both tasks. Each map holds "date" (raw server value) and
	   * "custdate" (formatted for display), and on the theatre path also "venueid".
	   */
	  public ArrayList<HashMap<String, String>> list;
	  /**
	   * A new dialog is shown before each fetch; the task's onPostExecute dismisses it first,
	   * whatever the result.
	   */
	  public ProgressDialog progressDialog;
	  ServiceCall serviceCall = new ServiceCall();
	  TicketNewApplication appDetails = null;
	  /**
	   * Decides the flow: "1" for theatre and "2" for movie-wise. It is checked again on refresh
	   * and on row click, so both stay on the same path.
	   */
	  String strFromActivityID;
	
	  public void onCreate(Bundle savedInstanceState)
	  {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.home);
		  setActivityTitle("Theatre Schedules");
		  setActivityIcon(R.drawable.history_icon_silver); 
		  appDetails = ((TicketNewApplication)getApplicationContext());
		  
		  try
		  {
		  		TextView listText = (TextView) findViewById(R.id.tvListViewText);
				listText.setText("Theatre Schedules");
				// An exception here, for example when the intent has no extras, is caught below
				// and only printed, so no fetch is started.
				strFromActivityID = this.getIntent().getExtras().getString("FromDateActivityID");
				lv = (ListView)findViewById(R.id.lvListItems); 
				lv.setOnItemClickListener(onItemClickListener);
				lv.setLayoutAnimation(new AppAnimation().ListCascade()); 
				
				  
				  list = new ArrayList<HashMap<String, String>>();

				    // Binds "venueid" to R.id.stateid and "custdate" to R.id.statename in each
				    // statelist_layout row. The adapter is not attached to the list yet.
				    adapter = new SimpleAdapter(this,list,
							        R.layout.statelist_layout,
							        new String[] { "venueid", "custdate" },
							        new int[] { R.id.stateid, R.id.statename }){
	        		
	        		 @Override
		        	    public View getView(int position, View convertView, ViewGroup parent) {
		        			 // super.getView still handles view reuse and text binding; this
		        			 // override only sets the row's background.
		        			 View v = super.getView(position, convertView, parent);
		        					 LinearLayout layout= (LinearLayout) v.findViewById(R.id.llListLayout);
		        					 layout.setBackgroundResource(R.drawable.lv_layout_bg);
		        			    return v;
		        			}
	        		 
	       		};
	   		 
	   		 // The dialog is shown first and then its content is swapped for the custom progress
	   		 // layout.
	   		 progressDialog = ProgressDialog.show(ScheduleDatesActivity.this, "",
						"Loading...");
				progressDialog.setContentView(R.layout.progress_dialog);
	   		 
				if (strFromActivityID.equals("1")) /* Theatre Clicked */
			    {
					new GetDataTask().execute();	
			    }
				else if (strFromActivityID.equals("2")) /* Moviewise Clicked */
			    {
					new GetDatesByMovieID_RegionID().execute();
			    }
		  }
		  catch (Exception ex)
		  {
			  ex.printStackTrace();
		  }
	  }
	  
	  /**
	   * Repeats the load from onCreate for the same flow. Both tasks clear the list before
	   * refilling it, so rows are replaced rather than duplicated.
	   */
	  public void onClickRefresh(View v)
	  {
		  	progressDialog = ProgressDialog.show(ScheduleDatesActivity.this, "",
							"Loading...");
					progressDialog.setContentView(R.layout.progress_dialog);
					
					if (strFromActivityID.equals("1")) /* Theatre Clicked */
				    {
						new GetDataTask().execute();	
				    }
					else if (strFromActivityID.equals("2")) /* Moviewise Clicked */
				    {
						new GetDatesByMovieID_RegionID().execute();
				    }
		  
	  }
	  
	  private class GetDataTask extends AsyncTask<Void, Void, String>
		{
		  	
			/**
			 * Returned unchanged when isOnline is false or getJSON throws, because the catch is
			 * empty; onPostExecute turns it into the no-connection message.
			 */
			String strGetResponse = "networkerror";
			@Override
			protected String doInBackground(final Void... params)
			{
				final Map<String, String> requestParameters = new HashMap<String, String>();
				if (serviceCall.isOnline(ScheduleDatesActivity.this))
				{
					try
					{
						// The theatre id from the incoming intent is sent as "VenueID" to the
						// "GetScheduleDatesForVenue" method.
						requestParameters.put("VenueID", getIntent().getExtras().getString("ticketnewTheatreID"));
						strGetResponse = serviceCall.getJSON(appDetails.WSURL,
								"GetScheduleDatesForVenue", requestParameters,
								ScheduleDatesActivity.this);
					}
					catch (final Exception e)
					{
					}
				}
				return strGetResponse;

			}

			@Override
			protected void onPostExecute(final String result)
			{
				progressDialog.dismiss();
				try
				{
					// Two sentinel strings are checked before parsing; any other result is treated
					// as a JSON object.
					if (result.equals("networkerror"))
					{
						serviceCall
						.ErrorMessage(
								ScheduleDatesActivity.this,
								"No Internet Connection",
								"Cannot connect to Internet.\nPlease check your connection settings and try again.");
						
					} else if (result.equals("Error")) {
						serviceCall.ErrorMessage(ScheduleDatesActivity.this, "Error!", "Could not connect to the server."); 
					}
					else
					{
					final JSONObject obj = new JSONObject(result);
					// Expects {"TheatreScheduleDateItems":[{"Venue_ID":..,"ScheduleDate":..},..]}.
					// A missing key throws JSONException, which is handled by the first catch
					// below.
					JSONArray dateArray = obj.getJSONArray("TheatreScheduleDateItems");
					final int length = dateArray.length();
					// Cleared here, on the UI thread, so a refresh replaces the rows instead of
					// appending duplicates; when offline or on an error the old rows are kept.
					list.clear();

					for (int i = 0; i < length; i++)
					{
						final HashMap<String, String> map = new HashMap<String, String>();
						JSONObject jsonObj = dateArray.getJSONObject(i);
						map.put("venueid", jsonObj.getString("Venue_ID"));
						// The raw date is kept so it can be forwarded on click, while "custdate"
						// is what the row displays.
						map.put("date", jsonObj.getString("ScheduleDate"));
						CustomDateFormat customDate = new CustomDateFormat();
						map.put("custdate", customDate.DateFormat(jsonObj.getString("ScheduleDate")));
						list.add(map);
					} 
					// For an empty array, notifyDataSetChanged lets an adapter attached by an
					// earlier load show the cleared list before the alert. Otherwise setAdapter
					// attaches the adapter, or re-attaches it on refresh so the new rows are
					// drawn.
					if(list.size()==0)
					{
						((SimpleAdapter) adapter).notifyDataSetChanged();
						serviceCall
						.ErrorMessage(
								ScheduleDatesActivity.this,
								"Alert!",
								"No schedules in the selected theatre.");
					}
					else 
					{
					lv.setAdapter(adapter);
					}
					}

				}
				catch (final JSONException e)
				{
					serviceCall
							.ErrorMessage(
									ScheduleDatesActivity.this,
									"Error!",
									"Problem occured when processing your request. Please try again later.");
					 
				} 
				catch (Exception e)
				{
					serviceCall.ErrorMessage(ScheduleDatesActivity.this,
							"Error!",
							"Problem occured when processing your request. Please try again later.");
				}
				super.onPostExecute(result); 
			}
		}
	  
	  
	  
	  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				  // Each item is one of the HashMaps added to list, so the unchecked cast matches
				  // what the adapter holds.
				  @SuppressWarnings("unchecked")
				  HashMap<String, String> o = (HashMap<String, String>) lv.getItemAtPosition(position);
					
				  // Theatre flow: MovieListActivity gets the venue id, the raw date, and the
				  // theatre name, seat-count and max-ticket extras forwarded unchanged.
				  if (strFromActivityID.equals("1")) /* Theatre Clicked */
				  {
				    	Intent intent = new Intent(ScheduleDatesActivity.this, MovieListActivity.class);	
				    	intent.putExtra("VenueID", getIntent().getExtras().getString("ticketnewTheatreID"));
				    	intent.putExtra("ScheduleDate", o.get("date"));
				    	intent.putExtra("TheatreName", getIntent().getExtras().getString("ticketnewTheatreName"));
				    	intent.putExtra("IsSeatCount", getIntent().getExtras().getString("IsSeatCount"));
				    	intent.putExtra("MaxTickets", getIntent().getExtras().getString("MaxTickets"));
				    	startActivity(intent);
				  }
				  else if (strFromActivityID.equals("2"))  /* Moviewise Clicked */
				  {
					   // Movie flow: both the raw date and its display form are forwarded, along
					   // with the region, movie id and movie name from the incoming intent.
					   Intent intent = new Intent(ScheduleDatesActivity.this, MoviewiseSchedule.class);
					   intent.putExtra("MoviewiseRegionID", getIntent().getExtras().getString("MoviewiseRegionID"));
					   intent.putExtra("MoviewiseMovieID", getIntent().getExtras().getString("MoviewiseMovieID"));
					   intent.putExtra("MoviewiseMovieName", getIntent().getExtras().getString("MoviewiseMovieName"));
					   intent.putExtra("MoviewiseScheduleDate", o.get("date"));
					   intent.putExtra("MoviewiseCustomDate", o.get("custdate"));
					   startActivity(intent);
				  }
			}
			};
	
	 // Moviewise
				  
				  private class GetDatesByMovieID_RegionID extends AsyncTask<Void, Void, String>
					{
					    /**
					     * Same default as the theatre task: returned when the device is offline or
					     * getJSON throws.
					     */
					    String strGetResponse = "networkerror";
						@Override
						protected String doInBackground(final Void... params)
						{
							final Map<String, String> requestParameters = new HashMap<String, String>();
							if (serviceCall.isOnline(ScheduleDatesActivity.this))
							{
								try
								{			
                                    // Sends the movie and region ids from the intent to
                                    // "GetScheduleDates_MovieId_RegionIds".
                                    requestParameters.put("MovieId", getIntent().getExtras().getString("MoviewiseMovieID"));
									requestParameters.put("RegionId", getIntent().getExtras().getString("MoviewiseRegionID"));
									strGetResponse = serviceCall.getJSON(appDetails.WSURL,
											"GetScheduleDates_MovieId_RegionIds", requestParameters,
											ScheduleDatesActivity.this);
								}
								catch (final Exception e)
								{
								}
							}
							return strGetResponse;

						}

						@Override 
						protected void onPostExecute(final String result)
						{
							progressDialog.dismiss();
							try
							{
								if (result.equals("networkerror"))
								{
									serviceCall
									.ErrorMessage(
											ScheduleDatesActivity.this,
											"No Internet Connection",
											"Cannot connect to Internet.\nPlease check your connection settings and try again.");
									
								} else if (result.equals("Error")) {
									serviceCall.ErrorMessage(ScheduleDatesActivity.this, "Error!", "Could not connect to the server."); 
								}
								else
								{
								final JSONObject obj = new JSONObject(result);
								// Each item in this array has only "strDate", so rows built here
								// carry no "venueid" key.
								JSONArray dateArray = obj.getJSONArray("JsonDateDTOItems");
								final int length = dateArray.length();
								// Cleared on the UI thread before refilling, so a refresh replaces
								// the rows, while the offline and error branches leave the old
								// rows in place.
								list.clear();
								for (int i = 0; i < length; i++)
								{
									final HashMap<String, String> map = new HashMap<String, String>();
									JSONObject jsonObj = dateArray.getJSONObject(i);
									map.put("date", jsonObj.getString("strDate"));
									CustomDateFormat customDate = new CustomDateFormat();
									map.put("custdate", customDate.DateFormat(jsonObj.getString("strDate")));
									list.add(map);
								}
								// Uses the same empty-result handling and alert text as the
								// theatre task.
								if(list.size()==0)
								{
									((SimpleAdapter) adapter).notifyDataSetChanged();
									serviceCall
									.ErrorMessage(
											ScheduleDatesActivity.this,
											"Alert!",
											"No schedules in the selected theatre.");
								}
								else 
								{
								lv.setAdapter(adapter);
								}
								}

							}
							catch (final JSONException e)
							{
								// A parse failure in this flow shows a different message from the
								// theatre task's JSONException branch.
								serviceCall
										.ErrorMessage(
												ScheduleDatesActivity.this,
												"Error!",
												"Could not connect to the theatre system."); 
												
								 
							} 
							catch (Exception e)
							{
								serviceCall.ErrorMessage(ScheduleDatesActivity.this,
										"Error!",
										"Problem occured when processing your request. Please try again later.");
							}
							super.onPostExecute(result); 
						}
					}

}
