/*
 * Shows a list of past bookings for the user ID passed in the launching intent, fetched from a web
 * service, and opens a detail screen for a tapped row. onCreate and onClickRefresh each show a
 * progress dialog and start GetDataTask. Its background step stores either the reply or a marker
 * string ("networkerror" or "Error") in the shared field strGetResponse. onPostExecute then runs
 * on the UI thread and either shows an error dialog or rebuilds the shared row list from the JSON,
 * and it dismisses the dialog either way. Each row map holds display strings for the adapter plus
 * raw Transid and ConfirmNo values that the click listener forwards.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class LastTransactionActivity extends MasterActivity {

	private SharedPreferences sharedPref;
	/**
	 * Written on the background thread and read in onPostExecute. onPostExecute reads this field
	 * rather than its result parameter, which holds the same value because doInBackground returns
	 * it.
	 */
	private String strGetResponse;
	ServiceCall serviceCall = new ServiceCall();
	TicketNewApplication appDetails = null;
	private ProgressDialog progressDialog;
	private HashMap<String, String> map;
	private ListAdapter adapter;
	/**
	 * Kept across refreshes; each run puts the same three keys again, so values are overwritten
	 * rather than accumulated.
	 */
	Map<String, String> requestParameters = new HashMap<String, String>();
	private ListView lv;
	/**
	 * The SimpleAdapter is built over this exact instance, so refreshes must clear and refill it;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<HashMap<String, String>> list;
	String strUserID, strUserName, strFirstName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		setActivityTitle("Booking History");
		setActivityIcon(R.drawable.history_icon_silver);

		appDetails = (TicketNewApplication) getApplicationContext();
		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		Bundle b = getIntent().getExtras();
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// this line would throw.
		strUserID = b.getString("userid");

		strUserName = sharedPref.getString("ticketnewUserName", "");
		strFirstName = sharedPref.getString("ticketnewFirstName", "");
		// getting listview from view
		lv = (ListView) findViewById(R.id.lvListItems);

		lv.setOnItemClickListener(onItemClickListener);

		// Hashmap for ListView
		list = new ArrayList<HashMap<String, String>>();

		/**
		 * Updating parsed JSON data into ListView
		 * */
		adapter = new SimpleAdapter(this, list,
				R.layout.movielist_layout, new String[] { "MovieName",
						"ShowDate", "TotalTickets", "ConfirmationNo" },
				new int[] { R.id.tvmoviename, R.id.tvreleasedate,
						R.id.tvlanguage, R.id.tvcertificate }) {
			// Rows reuse the movie list layout, so TotalTickets is shown in tvlanguage and
			// ConfirmationNo in tvcertificate. The override sets the row background on every call,
			// recycled views included.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				LinearLayout ll = (LinearLayout) v
						.findViewById(R.id.llmovielist0);

				ll.setBackgroundResource(R.drawable.lv_layout_bg);

				return v;

			}
		};
		// The dialog is shown with empty texts and then given a custom layout; onPostExecute
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);

		/**
		 * Calling a backgound thread that process web operation and shows a
		 * indeterminate progressdialog while doing your work
		 */
		new GetDataTask().execute();
	}

	/** Called when the user clicks the Refresh button */
	public void onClickRefresh(View view) {
		progressDialog = ProgressDialog.show(this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);

		/**
		 * Calling a backgound thread that process web operation and shows a
		 * indeterminate progressdialog while doing your work
		 */
		new GetDataTask().execute();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The item is one of the row maps in list, because the adapter is backed by that list.
			@SuppressWarnings("unchecked")
			HashMap<String, String> o = (HashMap<String, String>) lv
					.getItemAtPosition(position);

			Intent nextIntent = new Intent(LastTransactionActivity.this,
					ConfirmationDetailsActivity.class);

			// Uses the unprefixed keys; ConfirmationNo holds the "Confirmation Number : " display
			// text, while ConfirmNo holds the bare value.
			nextIntent.putExtra("Transid", o.get("Transid"));
			nextIntent.putExtra("ConfirmNo", o.get("ConfirmNo"));
			startActivity(nextIntent);

		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			if (!serviceCall.isOnline(LastTransactionActivity.this)) {
				strGetResponse = "networkerror";
			} else {

				try {
					requestParameters.put("MobileType", "Request from Android");
					requestParameters.put("UserID", strUserID);
					requestParameters.put("venueid", "11");

					// Any exception from the call, such as a network failure, is turned into the
					// "Error" marker below.
					strGetResponse = serviceCall.GetJSONData(
							appDetails.WSURL, "GetOrderStatus_TH",
							requestParameters, LastTransactionActivity.this);

				} catch (Exception e) {
					strGetResponse = "Error";
				}
			}
			return strGetResponse;

		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Dispatches on the marker strings set in doInBackground; anything else is parsed
				// as JSON.
				if (strGetResponse.equals("networkerror")) {
					serviceCall
							.ErrorMessage(
									LastTransactionActivity.this,
									"No Internet Connection",
									"Cannot connect to Internet.\nPlease check your connection settings and try again.");

				} else if (strGetResponse.equals("Error")) {

					serviceCall
							.ErrorMessage(LastTransactionActivity.this,
									"Error!",
									"Could not connect to the server.");

				} else {
					JSONObject jsonResponse = new JSONObject(strGetResponse);

					// A missing OrderStatusDTOItems array throws before the clear below, so the
					// rows already shown are kept.
					JSONArray jsonArrayStatus = jsonResponse
							.getJSONArray("OrderStatusDTOItems");
					// Clearing here, on the UI thread, makes a refresh replace rows rather than
					// append them. Offline or on an error, the list is left as it was.
					list.clear();

					for (int i = 0; i < jsonArrayStatus.length(); i++) {

						/* Adding JSONObject to HashMap */
						map = new HashMap<String, String>();
						JSONObject jsonObjectOrders = jsonArrayStatus
								.getJSONObject(i);

						// Each entry must have all five fields read here; a missing one throws
						// JSONException, which ends the loop and shows the generic error dialog.
						map.put("MovieName",
								jsonObjectOrders.getString("Movie_Description"));
						map.put("ShowDate",
								"Show datetime : "
										+ jsonObjectOrders
												.getString("ShowDate"));
						map.put("ConfirmationNo", "Confirmation Number : "
								+ jsonObjectOrders
										.getString("Confirmation_No"));

						map.put("Transid",
								jsonObjectOrders.getString("Trans_id"));
						map.put("TotalTickets", "Total Tickets : "
								+ jsonObjectOrders.getString("NoOfTickets"));

						map.put("ConfirmNo",
								jsonObjectOrders.getString("Confirmation_No"));

						/* These map keys will be used by listview adapterview */

						/* Adding HashList to ArrayList */
						list.add(map);
					}

					// When the result is empty, the notify call empties any rows still bound from
					// an earlier load before the alert is shown. Otherwise setAdapter binds the
					// filled list.
					if (list.size() == 0) {

						((SimpleAdapter) adapter).notifyDataSetChanged();
						serviceCall.ErrorMessage(LastTransactionActivity.this,
								"Alert!", "There are no upcoming orders.");
					} else {
						lv.setAdapter(adapter);
					}

				}
			} catch (JSONException e) {
				serviceCall
						.ErrorMessage(
								LastTransactionActivity.this,
								"Error!",
								"Problem occured when processing yout request. Please try again later.");

			} catch (Exception e) {
				serviceCall
						.ErrorMessage(
								LastTransactionActivity.this,
								"Error!",
								"Problem occured when processing yout request. Please try again later.");
			}
			// Reached after every branch, including both catch blocks, so the dialog always
			// closes.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}

}
