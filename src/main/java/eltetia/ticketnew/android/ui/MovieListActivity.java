/*
 * Lists the movies scheduled at a venue on a date, both taken from the launching intent, and opens
 * the schedule screen for a tapped movie. onCreate and onClickRefresh show a progress dialog and
 * run GetDataTask. Its background step returns the service reply or a marker string, and
 * onPostExecute turns the JSON array into row maps in the shared list, binds MovieAdapter to the
 * list view and dismisses the dialog. Tapping a row rated "A" first asks for confirmation. After
 * that, or straight away for other rows, the row's movie ID and description are forwarded to
 * MovieScheduleActivity with the venue, theatre, date and seat settings from the incoming intent.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
import eltetia.ticketnew.android.common.MovieAdapter;
import eltetia.ticketnew.android.common.ServiceCall;

public class MovieListActivity extends MasterActivity {

	public ProgressDialog progressDialog;

	ServiceCall serviceCall = new ServiceCall();
	TicketNewApplication appDetails = null;

	private ListView lv;
	MovieAdapter movieAdapter;
	/**
	 * Both adapters are built over this one instance, so refreshes clear and refill it rather than
	 * replacing it.
	 */
	public ArrayList<HashMap<String, String>> list;

	public ListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		setActivityTitle("Movies");
		setActivityIcon(R.drawable.reel_icon_silver_small);

		appDetails = (TicketNewApplication) getApplicationContext();

		((TextView) findViewById(R.id.tvListViewText)).setText("Movies");
		lv = (ListView) findViewById(R.id.lvListItems);

		lv.setOnItemClickListener(onItemClickListener);

		lv.setLayoutAnimation(new AppAnimation().ListCascade());

		list = new ArrayList<HashMap<String, String>>();
		// This adapter is the one bound to the list view in onPostExecute.
		movieAdapter = new MovieAdapter(this, list);

		adapter = new SimpleAdapter(this, list, R.layout.movielist_layout,
				new String[] { "MovieId", "MovieDescription", "releasedate",
						"language", "certificate" }, new int[] {
						R.id.tvmovieid, R.id.tvmoviename, R.id.tvreleasedate,
						R.id.tvlanguage, R.id.tvcertificate }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				LinearLayout ll = (LinearLayout) v
						.findViewById(R.id.llmovielist0);
				ll.setBackgroundResource(R.drawable.lv_layout_bg);

				return v;

			}
		};

		progressDialog = ProgressDialog.show(this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);

		new GetDataTask().execute();
	}

	/** Called when the user clicks the Refresh button */
	public void onClickRefresh(View view) {
		progressDialog = ProgressDialog.show(this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);

		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Created fresh on each run, so no values carry over between refreshes.
			Map<String, String> requestParameters = new HashMap<String, String>();

			String strReturnValue;

			if (!serviceCall.isOnline(MovieListActivity.this)) {
				strReturnValue = "networkerror";
			} else {

				// Preset so that an exception thrown anywhere in the try leaves the "Error"
				// marker.
				strReturnValue = "Error";

				try {

					// VenueID and ScheduleDate come from the launching intent's extras and are
					// sent unchanged as request parameters.
					requestParameters.put("VenueID", getIntent().getExtras()
							.getString("VenueID"));

					requestParameters.put("ScheduleDate", getIntent()
							.getExtras().getString("ScheduleDate"));

					strReturnValue = serviceCall.getJSON(
							appDetails.WSURL, "GetScheduleMoviesForDate",
							requestParameters, MovieListActivity.this);

				} catch (Exception e) {

					strReturnValue = "Error";
				}
			}
			return strReturnValue;

		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// If the reply were null, this call would throw and the generic catch below would
				// show the error dialog.
				if (result.equals("networkerror")) {

					serviceCall
							.ErrorMessage(
									MovieListActivity.this,
									"No Internet Connection",
									"Cannot connect to Internet.\nPlease check your connection settings and try again.");

				} else if (result.equals("Error")) {

					serviceCall.ErrorMessage(MovieListActivity.this, "Error!",
							"Could not connect to the server.");

				} else {
					JSONObject jsonObjResult = new JSONObject(result);

					// A missing MovieMasterDTOItem array throws before the clear, so rows from an
					// earlier load stay in place.
					JSONArray jArray = jsonObjResult
							.getJSONArray("MovieMasterDTOItem");

					// Cleared here, on the UI thread, so an offline or failed refresh keeps the
					// rows already shown.
					list.clear();

					// count is read once; the array is not changed inside the loop.
					for (int i = 0, count = jArray.length(); i < count; i++) {

						/* Adding JSONObject to HashMap */
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject jsonObj = jArray.getJSONObject(i);

						map.put("MovieId", jsonObj.getString("MovieId"));
						map.put("MovieDescription",
								jsonObj.getString("MovieDescription"));
						map.put("MovieGenre", "Genre: "
								+ jsonObj.getString("MovieGenre"));
						map.put("language",
								"Language: " + jsonObj.getString("MovieLanguage"));
						// The "Certificate: " prefix is part of the stored value, and the click
						// check relies on it. For example, a server value "A" becomes
						// "Certificate: A", which lowercases to "certificate: a" and matches; "UA"
						// becomes "certificate: ua" and does not.
						map.put("certificate",
								"Certificate: "
										+ jsonObj.getString("Certificate"));

						// The image URL is built by placing ExternalMovieID between a fixed prefix
						// and "/mp1.jpg". If that field is missing, JSONException ends parsing for
						// all rows.
						map.put("imageurl",
								"http://cdn.moviebooking.example/Movie/"
										+ jsonObj.getString("ExternalMovieID")
										+ "/mp1.jpg");

						/* These map keys will be used by listview adapterview */

						/* Adding HashList to ArrayList */
						list.add(map);
					}

					// When the result is empty, the notify call clears rows that are still bound
					// from an earlier load. When it is not empty, MovieAdapter is attached to show
					// the new rows.
					if (list.size() == 0) {

						movieAdapter.notifyDataSetChanged();
						serviceCall.ErrorMessage(MovieListActivity.this,
								"Alert!", "No schedules in the selected theatre.");
					} else {
						lv.setAdapter(movieAdapter);
					}
				}
			} catch (JSONException e) {
				serviceCall.ErrorMessage(MovieListActivity.this, "Error!",
						"Problem occured when processing your request.");

			} catch (Exception e) {
				serviceCall.ErrorMessage(MovieListActivity.this, "Error!",
						"Problem occured when processing your request.");
			}
			// Runs after every branch, including both catch blocks, so the progress dialog always
			// closes.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			@SuppressWarnings("unchecked")
			final HashMap<String, String> o = (HashMap<String, String>) lv
					.getItemAtPosition(position);

			// The cast assumes that MovieAdapter returns the row map for a position. Only the
			// exact stored text "Certificate: A", in any letter case, triggers the confirmation
			// dialog.
			if (o.get("certificate").toLowerCase().equals("certificate: a")) {
				// Create Alert Dialog
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MovieListActivity.this);
				alertDialogBuilder
						.setTitle("Alert!")
						.setMessage(
								Html.fromHtml("The movie is Rated as &quot;A&quot;.\n Persons below the Age of 18 will Not Be Allowed. \n Do u Wish To Continue ?"))

						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// Create Intent
										Intent intent = new Intent(
												MovieListActivity.this,
												MovieScheduleActivity.class);
										// This Yes path forwards the same extras as the unrated
										// path below; the two lists must be kept in step when
										// either changes.
										intent.putExtra(
												"VenueID",
												getIntent().getExtras()
														.getString("VenueID"));
										intent.putExtra("TheatreName",
												getIntent().getExtras()
														.getString(
																"TheatreName"));
										intent.putExtra("MovieID",
												o.get("MovieId"));
										intent.putExtra("MovieDesc",
												o.get("MovieDescription"));
										intent.putExtra(
												"ScheduleDate",
												getIntent()
														.getExtras()
														.getString(
																"ScheduleDate"));
										intent.putExtra(
												"IsSeatCount",
												getIntent()
														.getExtras()
														.getString(
																"IsSeatCount"));
										intent.putExtra("MaxTickets",
												getIntent().getExtras()
														.getString("MaxTickets"));
										// Start Activity
										startActivity(intent);

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Closing the dialog leaves the user on the movie list
										// without starting any screen.
										dialog.cancel();
									}
								}).show();

			} else {
				// Movies without an "A" rating go straight to the schedule screen with the same
				// extras as the confirmed path.
				Intent intent = new Intent(MovieListActivity.this,
						MovieScheduleActivity.class);
				intent.putExtra("VenueID", getIntent().getExtras().getString(
						"VenueID"));
				intent.putExtra("TheatreName", getIntent().getExtras()
						.getString("TheatreName"));
				intent.putExtra("MovieID", o.get("MovieId"));
				intent.putExtra("MovieDesc", o.get("MovieDescription"));
				intent.putExtra("ScheduleDate", getIntent().getExtras()
						.getString("ScheduleDate"));
				intent.putExtra("IsSeatCount", getIntent().getExtras()
						.getString("IsSeatCount"));
				intent.putExtra("MaxTickets", getIntent().getExtras()
						.getString("MaxTickets"));
				// Start Activity
				startActivity(intent);
			}
		}
	};

}
