/*
 * Shows the show times of one movie on one date, grouped by venue, and passes a chosen show on to
 * the class-selection screen. onCreate fills the header from intent extras, opens a progress
 * dialog and starts a background task. That task calls the "GetVenueTimes_MovieId_RegionId" web
 * service with the movie, region and date extras and returns either the raw JSON or a marker
 * string. onPostExecute dismisses the dialog, then either shows an error or builds the table: one
 * bar per venue followed by rows of three show buttons. Each open show's button carries its
 * details packed into its tag, and the shared click listener splits them back into extras for the
 * next activity.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class MoviewiseSchedule extends MasterActivity {

	ServiceCall serviceCall = new ServiceCall();
	/**
	 * Assigned in onCreate before the task starts, because the task reads WSURL from it.
	 */
	TicketNewApplication appDetails = null;

	String strFromActivityID, strClosed;

	/**
	 * Created in onCreate before the task runs and dismissed in onPostExecute, so there is always
	 * a dialog to close when the result arrives.
	 */
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.movie_schedule);
		setActivityTitle("Movie Schedule");
		setActivityIcon(R.drawable.history_icon_silver);
		appDetails = (TicketNewApplication) getApplicationContext();
		TextView tvScheduleMovie = (TextView) findViewById(R.id.tvSchedulemovie);
		TextView tvScheduleDateTime = (TextView) findViewById(R.id.tvScheduledatetime);

		tvScheduleMovie.setText(getIntent().getExtras().getString("MoviewiseMovieName"));
		tvScheduleDateTime.setText("Show Date : " + getIntent().getExtras().getString("MoviewiseCustomDate"));

		// The empty title and message are replaced by the custom progress layout set on the next
		// line.
		progressDialog = ProgressDialog.show(this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);

		new GetMovieScheduleByMovieID_Date().execute();
	}

	private class GetMovieScheduleByMovieID_Date extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Stays "networkerror" when the device is offline and also when building or sending
			// the request throws, because the empty catch leaves it unchanged; in both cases the
			// user sees the no-connection message.
			String strGetResponse = "networkerror";
			Map<String, String> requestParameters = new HashMap<String, String>();

			if (!serviceCall.isOnline(MoviewiseSchedule.this))
				strGetResponse = "networkerror";
			else {
				try {
					requestParameters.put("MovieId", getIntent().getExtras()
							.getString("MoviewiseMovieID"));
					requestParameters.put("RegionId", getIntent().getExtras()
							.getString("MoviewiseRegionID"));
					requestParameters.put("ChoiceDate", getIntent().getExtras()
							.getString("MoviewiseScheduleDate"));
					strGetResponse = serviceCall.getJSON(appDetails.WSURL,
							"GetVenueTimes_MovieId_RegionId", requestParameters,
							MoviewiseSchedule.this);
				} catch (Exception e) {
				}
			}
			return strGetResponse;
		}

		/**
		 * Runs on the UI thread, so it is the one place that touches views: "networkerror" and
		 * "Error" each get a dialog, and anything else is parsed as JSON with a "Venues" array.
		 */
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			try {

				if (result.equals("networkerror"))
					serviceCall.ErrorMessage(MoviewiseSchedule.this,
							"No Internet Connection",
							"Cannot connect to Internet.\nPlease check your connection settings and try again.");

				else if (result.equals("Error"))
					serviceCall
							.ErrorMessage(MoviewiseSchedule.this, "Error!",
									"Could not connect to the server.");

				else {

					TableLayout tlMovieSchedule = (TableLayout) findViewById(R.id.tlMovieSchedule);
					JSONObject jsonObjectResult = new JSONObject(result);
					JSONArray jsonArrayVenues = jsonObjectResult.getJSONArray("Venues");

					int intVenues;
					// The first venue gets magenta_bar with nothing above it. Every later venue
					// gets magenta_bar_1 and a 10-pixel spacer row before its name, which
					// separates venue blocks.
					int firsttime = 1;
					for (intVenues = 0; intVenues < jsonArrayVenues.length(); intVenues++) {

						JSONObject jsonObjectVenues = jsonArrayVenues.getJSONObject(intVenues);

						// "1" when the venue limits the number of tickets, "0" otherwise
						String tmpseatcount;
						if (jsonObjectVenues.getString("Max_Tickets").equals("0"))
							tmpseatcount = "0";
						else
							tmpseatcount = "1";

						TextView tvVenueName = new TextView(MoviewiseSchedule.this);
						tvVenueName.setTextColor(Color.WHITE);
						tvVenueName.setGravity(Gravity.CENTER_VERTICAL);
						tvVenueName.setPadding(10, 0, 0, 0);
						if (firsttime== 1)
						{
							tvVenueName.setBackgroundResource(R.drawable.magenta_bar);
							tvVenueName.setTextColor(Color.WHITE);
							firsttime++;
						}
						else
						{
							tvVenueName.setBackgroundResource(R.drawable.magenta_bar_1);
							tvVenueName.setTextColor(Color.WHITE);
							LinearLayout ll = new LinearLayout(getApplicationContext());
							ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 10));
							tlMovieSchedule.addView(ll);
						}

						tvVenueName.setTextSize(15.0f);
						tvVenueName.setSingleLine(true);
						tvVenueName.setText(jsonObjectVenues.getString("VenueName"));

						tlMovieSchedule.addView(tvVenueName);

						JSONArray jsonArrayShows = jsonObjectVenues
								.getJSONArray("Shows");

						int intShows, showslength = jsonArrayShows.length();

						// Discarded unused at intShows 0, where the loop makes a fresh row, so
						// each venue's buttons start on a new row.
						TableRow trShows = new TableRow(MoviewiseSchedule.this);

						// With seven shows, new rows start at indexes 0, 3 and 6, giving rows of
						// 3, 3 and 1 buttons. A venue with no shows gets only its name bar.
						for (intShows = 0; intShows < showslength; intShows++) {
							// three show times per row
							if (intShows % 3 == 0)
								trShows = new TableRow(MoviewiseSchedule.this);
							JSONObject jsonObjectShowItem = jsonArrayShows
									.getJSONObject(intShows);

							// "0" means open. Any other value gives a grey "Closed" button with no
							// tag and no listener, so it cannot be clicked through.
							strClosed = jsonObjectShowItem.getString("IsClosed");
							Button tvShowTime = new Button(
									MoviewiseSchedule.this);
							tvShowTime.setTextSize(15.0f);
							tvShowTime.setTextColor(Color.BLACK);
							if(strClosed.equals("0"))
							{
								tvShowTime.setPadding(10, 10, 10, 10);
								tvShowTime.setBackgroundResource(R.drawable.timing_bg);
								tvShowTime.setText(jsonObjectShowItem
										.getString("ShowTime"));
								// Twelve fields joined with "&-", in exactly the order the click
								// listener reads them by index 0 to 11. Adding, removing or
								// reordering a field here needs the same change there. Field 10 is
								// the limited/unlimited flag computed above, and field 11 is the
								// raw Max_Tickets.
								tvShowTime
										.setTag(jsonObjectShowItem
												.getString("VenueId")
												+ "&-"
												+ jsonObjectShowItem
												.getString("EventId")
												+ "&-"
												+ jsonObjectShowItem
												.getString("VenueMovieId")
												+ "&-"
												+ jsonObjectShowItem
												.getString("ShowTime")
												+ "&-"
												+ jsonObjectShowItem
												.getString("ShowDate")
												+ "&-"
												+ jsonObjectShowItem
												.getString("ShowID")
												+ "&-"
												+ jsonObjectShowItem
												.getString("ShowDescription")
												+ "&-"
												+ jsonObjectVenues
												.getString("VenueName")
												+ "&-"
												+ jsonObjectShowItem
												.getString("TheatreID")
												+ "&-"
												+ jsonObjectShowItem
												.getString("TheatreName")
												+ "&-"
												+ tmpseatcount
												+ "&-"
												+ jsonObjectVenues
												.getString("Max_Tickets"));
								tvShowTime
										.setOnClickListener(onClickListener_ShowTime);
							}
							else
							{
								tvShowTime.setPadding(10, 10, 10, 10);
								tvShowTime.setBackgroundResource(R.drawable.timing_closed_grey);
								tvShowTime.setText("Closed");
								tvShowTime.setTextColor(Color.RED);
							}
							trShows.addView(tvShowTime);
							LinearLayout.LayoutParams lpcShowTime = new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT);
							lpcShowTime.leftMargin = 10;
							lpcShowTime.weight = 1;
							// The row is added to the table again after every button. Removing it
							// first keeps it attached only once and keeps it last, so it sits
							// below the venue bar and any earlier rows.
							tlMovieSchedule.removeView(trShows);
							tlMovieSchedule.addView(trShows, lpcShowTime);
						}
					}
					// A 15-pixel spacer after the last venue, added even when the venue list is
					// empty.
					LinearLayout ll = new LinearLayout(getApplicationContext());
					ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 15));
					tlMovieSchedule.addView(ll);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				serviceCall.ErrorMessage(MoviewiseSchedule.this, "Error!",
						"Could not connect to the theatre system.");
			} catch (Exception e) {
				e.printStackTrace();
				serviceCall
						.ErrorMessage(MoviewiseSchedule.this, "Error!",
								"Problem occured when processing your request. Please try again later.");
			}
			super.onPostExecute(result);
		}
	}

	private OnClickListener onClickListener_ShowTime = new OnClickListener() {
		public void onClick(View v) {
			// The indexes used below match the tag layout built in onPostExecute: 0 venue, 1
			// event, 2 venue-movie, 3 time, 4 date, 5 show ID, 6 description, 7 venue name, 8
			// theatre ID, 9 theatre name, 10 seat-count flag, 11 max tickets.
			String[] splitShowTime = String.valueOf(v.getTag()).split("&-");

			Intent intent = new Intent(MoviewiseSchedule.this,
					TheatreClassSelectionActivity.class);
			intent.putExtra("FromClassActivityID", "2");
			intent.putExtra("MoviewiseVenueID", splitShowTime[0]);
			intent.putExtra("MoviewiseEventID", splitShowTime[1]);
			intent.putExtra("MoviewiseVenueMovieID", splitShowTime[2]);
			intent.putExtra("MoviewiseShowTime", splitShowTime[3]);
			intent.putExtra("MoviewiseShowDate", splitShowTime[4]);
			// Region, movie, name and both dates are copied unchanged from this activity's own
			// intent, so the next screen receives the same selection context.
			intent.putExtra("MoviewiseRegionID", getIntent().getExtras()
					.getString("MoviewiseRegionID"));
			intent.putExtra("MoviewiseMovieID", getIntent().getExtras()
					.getString("MoviewiseMovieID"));
			intent.putExtra("MoviewiseMovieName", getIntent().getExtras()
					.getString("MoviewiseMovieName"));
			intent.putExtra("MoviewiseScheduleDate", getIntent().getExtras()
					.getString("MoviewiseScheduleDate"));
			intent.putExtra("MoviewiseCustomDate", getIntent().getExtras()
					.getString("MoviewiseCustomDate"));
			// Only open shows ("0") get this listener.
			intent.putExtra("MoviewiseIsClosed", "0");
			intent.putExtra("MoviewiseShowID", splitShowTime[5]);
			intent.putExtra("MoviewiseShowDesc", splitShowTime[6]);
			intent.putExtra("MoviewiseVenueName", splitShowTime[7]);
			// TheatreID and TheatreName from the show item are passed under the screen ID and
			// screen name keys.
			intent.putExtra("MoviewiseScreenID", splitShowTime[8]);
			intent.putExtra("MoviewiseScreenName", splitShowTime[9]);
			intent.putExtra("IsSeatCount", splitShowTime[10]);
			intent.putExtra("MaxTickets", splitShowTime[11]);
			startActivity(intent);
		}
	};
}
