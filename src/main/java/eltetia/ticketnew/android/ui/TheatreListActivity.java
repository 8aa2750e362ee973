/*
 * Shows the theatres of the region saved in shared preferences as a tappable list and opens the
 * schedule dates screen for the chosen one. onCreate and onClickRefresh each show a progress
 * dialog and start GetDataTask. Its background step calls the web service, and its UI-thread step
 * parses the JSON into the shared list of row maps and binds that list to the ListView. A tap or
 * the Select context item passes the row's venue ID, name, ticket limit and seat-count flag to
 * ScheduleDatesActivity as string extras.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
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

public class TheatreListActivity extends MasterActivity {

	/**
	 * Region ID sent as RegionID on every fetch; it is the empty string when no region was saved.
	 */
	private String strRegionID;

	ServiceCall serviceCall = new ServiceCall();
	private ProgressDialog progressDialog;
	private ListAdapter adapter;
	/**
	 * Backing data for adapter; each row is a map of string keys VenueID, TheatreName, MaxTickets
	 * and IsSeatCount, read back by position in the click and context-menu handlers.
	 */
	private ArrayList<HashMap<String, String>> list;
	private ListView lv;
	TicketNewApplication appDetails = null;

	/**
	 * Context menu titles; each title's index becomes its item ID, which onContextItemSelected
	 * compares against 0 and 1.
	 */
	private String[] menu_text = { "Select", "Address" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		setActivityTitle("Theatres");
		setActivityIcon(R.drawable.theatre_silver_small);

		appDetails = (TicketNewApplication) getApplicationContext();

		TextView tvHeader = (TextView) findViewById(R.id.tvListViewText);

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Must be set before GetDataTask runs, since doInBackground sends it.
		strRegionID = sharedPref.getString("ticketnewRegionID", "");

		tvHeader.setText(sharedPref.getString("ticketnewRegionName", ""));

		lv = (ListView) findViewById(R.id.lvListItems);

		lv.setOnItemClickListener(onItemClickListener);
		registerForContextMenu(lv);
		lv.setLayoutAnimation(new AppAnimation().ListCascade());

		list = new ArrayList<HashMap<String, String>>();
		// The adapter wraps list itself, so clearing and refilling list in onPostExecute changes
		// what it shows; only VenueID and TheatreName are bound, to the stateid and statename
		// views.
		adapter = new SimpleAdapter(this, list, R.layout.statelist_layout,
				new String[] { "VenueID", "TheatreName" }, new int[] {
						R.id.stateid, R.id.statename }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every row view, new or recycled, gets the list background set again.
				View view = super.getView(position, convertView, parent);
				((LinearLayout) view.findViewById(R.id.llListLayout))
						.setBackgroundResource(R.drawable.lv_layout_bg);
				return view;
			}
		};

		// The dialog is shown before the task starts, and onPostExecute dismisses it first.
		progressDialog = ProgressDialog.show(this, "", "Loading...");
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetDataTask().execute();
	}

	public void onClickRefresh(View v) {

		// Reassigns progressDialog so that this task's onPostExecute dismisses the dialog opened
		// here.
		progressDialog = ProgressDialog.show(this, "", "Loading...");
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetDataTask().execute();
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Only the theatre list gets this menu, headed by the long-pressed row's TheatreName.
		if (v.getId() == R.id.lvListItems) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap<String, String> o = (HashMap<String, String>) lv
					.getItemAtPosition(info.position);
			menu.setHeaderTitle(o.get("TheatreName"));

			for (int i = 0; i < menu_text.length; i++) {
				menu.add(Menu.NONE, i, i, menu_text[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes the same list the adapter shows, so o is that row's map.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		HashMap<String, String> o = (HashMap<String, String>) lv
				.getItemAtPosition(info.position);

		int menuItemIndex = item.getItemId();

		// Select sends the same extras as a plain tap.
		if (menuItemIndex == 0) {
			Intent i = new Intent(this, ScheduleDatesActivity.class);
			i.putExtra("FromDateActivityID", "1");
			i.putExtra("ticketnewTheatreID", o.get("VenueID"));
			i.putExtra("ticketnewTheatreName", o.get("TheatreName"));
			i.putExtra("IsSeatCount", o.get("IsSeatCount"));
			i.putExtra("MaxTickets", o.get("MaxTickets"));
			startActivity(i);
		} else if (menuItemIndex == 1) {
			// Address shows only the row's TheatreName; the OK listener is empty, so the button
			// just closes the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Theatre Info").setMessage(o.get("TheatreName"))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}
					}).show();
		}

		// Returns true for any item ID, marking the selection as handled.
		return true;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			String strGetResponse = "";

			if (!serviceCall.isOnline(TheatreListActivity.this)) {
				strGetResponse = "networkerror";
			} else {
				// Preset to "networkerror" so that an exception from getJSON, which is swallowed,
				// ends in the same no-connection message as being offline.
				strGetResponse = "networkerror";
				try {
					requestParameters.put("RegionID", strRegionID);
					requestParameters.put("MID", "9");
					strGetResponse = serviceCall.getJSON(appDetails.WSURL,
							"GetAllTheatresForRegion_JSON", requestParameters,
							TheatreListActivity.this);
				} catch (Exception e) {
				}
			}
			return strGetResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			try {

				// Two sentinel strings are checked before parsing, "networkerror" and "Error",
				// each shown as a dialog; anything else must be a JSON object holding
				// TheatreListDTOItems, or the JSONException catch below handles it.
				if (result.equals("networkerror")) {
					serviceCall
							.ErrorMessage(
									TheatreListActivity.this,
									"No Internet Connection",
									"Cannot connect to Internet.\nPlease check your connection settings and try again.");
				} else if (result.equals("Error")) {
					serviceCall.ErrorMessage(TheatreListActivity.this,
							"Error!", "Could not connect to the server.");
				} else {
					JSONObject obj = new JSONObject(result);
					JSONArray theatreArray = obj.getJSONArray("TheatreListDTOItems");
					int length = theatreArray.length();
					// Emptied here, on the UI thread, so a refresh replaces the rows instead of
					// appending to them; a failed refresh keeps them.
					list.clear();

					for (int i = 0; i < length; i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject jsonObj = theatreArray.getJSONObject(i);
						map.put("VenueID", jsonObj.getString("Venue_ID"));
						map.put("TheatreName", jsonObj.getString("Multiplex_Name"));
						map.put("MaxTickets", jsonObj.getString("Max_Tickets"));
						// Example: Max_Tickets "0" gives IsSeatCount "0", while "6" gives "1"; the
						// test compares strings, not numbers.
						if (jsonObj.getString("Max_Tickets").equals("0")) {
							map.put("IsSeatCount", "0");
						} else {
							map.put("IsSeatCount", "1");
						}

						list.add(map);
					}

					// With no rows, notifyDataSetChanged removes rows an earlier load showed
					// through the same adapter before the alert appears; otherwise setAdapter
					// binds the filled list.
					if (list.size() == 0) {
						((SimpleAdapter) adapter).notifyDataSetChanged();
						serviceCall.ErrorMessage(TheatreListActivity.this,
								"Alert!", "No cities in the selected state.");
					} else {
						lv.setAdapter(adapter);
					}

				}

			} catch (JSONException e) {
				serviceCall
						.ErrorMessage(TheatreListActivity.this, "Error!",
								"Problem occured when processing your request. Please try again later.");
			} catch (java.lang.UnknownError e) {
				serviceCall.ErrorMessage(TheatreListActivity.this, "Error!",
						"Could not connect to the server.");
			} catch (Exception e) {
				serviceCall
						.ErrorMessage(TheatreListActivity.this, "Error!",
								"Problem occured when processing your request. Please try again later.");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the same extras as the Select context item.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HashMap<String, String> o = (HashMap<String, String>) lv
					.getItemAtPosition(position);
			Intent i = new Intent(TheatreListActivity.this,
					ScheduleDatesActivity.class);
			i.putExtra("FromDateActivityID", "1");
			i.putExtra("ticketnewTheatreID", o.get("VenueID"));
			i.putExtra("ticketnewTheatreName", o.get("TheatreName"));
			i.putExtra("IsSeatCount", o.get("IsSeatCount"));
			i.putExtra("MaxTickets", o.get("MaxTickets"));
			startActivity(i);
		}
	};

}
