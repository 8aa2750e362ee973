/*
 * Lists the movies scheduled in the region saved in preferences and lets the user switch between
 * an "All" view and a language view with section rows. Tapping a movie opens ScheduleDatesActivity
 * for it. onCreate wires the list, radio and toggle buttons, then starts GetMoviesList behind a
 * progress dialog. Each loader fetches on a background thread, then on the UI thread dismisses the
 * dialog, rebuilds its row maps and installs its adapter. The load-status fields let a toggle
 * reuse data already loaded, and listvieweventid tells refresh and item clicks which adapter is
 * showing.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.AppAnimation;
import eltetia.ticketnew.android.common.LanguageItem;
import eltetia.ticketnew.android.common.MovieAdapter;
import eltetia.ticketnew.android.common.MovieLanguageAdapter;
import eltetia.ticketnew.android.common.ServiceCall;

public class MoviesActivity extends MasterActivity {


	/**
	 * Replaced by each new load; onPostExecute and onDestroy dismiss whichever dialog the field
	 * holds at that moment.
	 */
	private ProgressDialog progressDialog;
	private ListView lv;
	MovieAdapter movieAdapter;
	Button btn_toggle_all,btn_toggle_lang;
	MovieLanguageAdapter movieLanguageAdapter;
	String strRegionID;
	/**
	 * Rows for the "All" view, each a map of display strings keyed "ExtMovieId",
	 * "MovieDescription", "MovieGenre", "language", "certificate" and "imageurl"; movieAdapter is
	 * built once over this same list.
	 */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Rows for the language view, with the same keys plus "languageid"; each non-empty load builds
	 * a new MovieLanguageAdapter over it.
	 */
	private ArrayList<HashMap<String, String>> listbylang;
	String strIsSeatCount;
	ServiceCall serviceCall=new ServiceCall();
	TicketNewApplication appDetails = null;
	/**
	 * The two load flags are 1 once that view has loaded at least one movie, else 0.
	 * listvieweventid is 1 while the All adapter shows, 2 for the language adapter, and 0 before
	 * any non-empty load, when refresh and item taps do nothing.
	 */
	int movieloadstatus,moviebylangloadstatus,listvieweventid;
	/** The load started last; onDestroy cancels it so it never touches a destroyed screen. */
	AsyncTask<Void, Void, String> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_list);
		setActivityTitle("Movies");
		setActivityIcon(R.drawable.reel_icon_silver_small);
		appDetails = (TicketNewApplication)getApplicationContext();

		lv= (ListView) findViewById(R.id.lvListItems);
		lv.setOnItemClickListener(onItemClickListener);
		// Set listview animation
		lv.setLayoutAnimation(new AppAnimation().ListCascade());


		RadioButton radAll = (RadioButton) findViewById(R.id.radioAll);
		RadioButton radLanguage = (RadioButton) findViewById(R.id.radioLanguage);

		radAll.setOnClickListener(radio_listener);
		radLanguage.setOnClickListener(radio_listener);

		btn_toggle_all=(Button) findViewById(R.id.btn_toggle_all);
		btn_toggle_lang=(Button) findViewById(R.id.btn_toggle_language);

		btn_toggle_all.setOnClickListener(radio_listener);
		btn_toggle_lang.setOnClickListener(radio_listener);

		list = new ArrayList<HashMap<String, String>>();
		listbylang = new ArrayList<HashMap<String, String>>();
		// The adapter is not attached to lv here; GetMoviesList attaches it only once a non-empty
		// result arrives.
		movieAdapter = new MovieAdapter(MoviesActivity.this, list);

		progressDialog = ProgressDialog.show(MoviesActivity.this, "", "Loading...");
		progressDialog.setContentView(R.layout.progress_dialog);

		// The All view loads first; the language view loads only when first chosen.
		loadTask = new GetMoviesList().execute();

	}

	@Override
	protected void onDestroy() {
		// With cancel(false) a running doInBackground may finish, but AsyncTask then calls
		// onCancelled instead of onPostExecute, so no result reaches the destroyed screen. Both
		// fields are set in onCreate, so they are non-null here.
		loadTask.cancel(false);
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Reloads whichever view is showing, chosen by listvieweventid; with 0 no dialog opens and
	 * nothing loads.
	 */
	public void onClickRefresh(View v){


		if (listvieweventid==1) {
			progressDialog = ProgressDialog.show(MoviesActivity.this, "", "");
			progressDialog.setContentView(R.layout.progress_dialog);

			loadTask = new GetMoviesList().execute();
		}else if (listvieweventid==2) {
			progressDialog = ProgressDialog.show(MoviesActivity.this, "", "");
			progressDialog.setContentView(R.layout.progress_dialog);

			loadTask = new GetMoviesListByLanguage().execute();
		}

	}



	/**
	 * Shared by the radio buttons and toggle buttons; the cast to Button also holds for
	 * RadioButton, a Button subclass. It acts on the button text: "Language" or "All". Any other
	 * text does nothing.
	 */
	private View.OnClickListener radio_listener = new View.OnClickListener(){

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {

			Button btn_toggle=(Button) v;
			if (btn_toggle.getText().equals("Language")) {

				btn_toggle.setBackgroundResource(R.drawable.toggle_right);
				btn_toggle.setTextColor(Color.WHITE);
				btn_toggle_all.setBackgroundResource(R.drawable.toggle_left_g);
				btn_toggle_all.setTextColor(Color.BLACK);

				// Already loaded data is shown again without a request; otherwise the load's
				// onPostExecute sets the adapter and both state fields.
				if (moviebylangloadstatus==1) {

					listvieweventid=2;
					lv.setAdapter(movieLanguageAdapter);

				}else {
					progressDialog = ProgressDialog.show(MoviesActivity.this, "", "");
					progressDialog.setContentView(R.layout.progress_dialog);

					loadTask = new GetMoviesListByLanguage().execute();

				}
			}else if (btn_toggle.getText().equals("All")) {
				btn_toggle.setBackgroundResource(R.drawable.toggle_left);
				btn_toggle.setTextColor(Color.WHITE);
				btn_toggle_lang.setBackgroundResource(R.drawable.toggle_right_g);
				btn_toggle_lang.setTextColor(Color.BLACK);

				if (movieloadstatus==1) {
					listvieweventid=1;
					lv.setAdapter(movieAdapter);
				}else {
					progressDialog = ProgressDialog.show(MoviesActivity.this, "", "");
					progressDialog.setContentView(R.layout.progress_dialog);

					loadTask = new GetMoviesList().execute();
				}

			}

		}
	};

	private	class GetMoviesListByLanguage extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {

			// "networkerror" and "Error" are sentinels matched exactly in onPostExecute; any other
			// string is parsed as JSON. An exception in the request leaves "Error", which shows
			// the server message.
			String strGetResponse="Error";
			Map<String, String> requestParameters = new HashMap<String, String>();

			if(!serviceCall.isOnline(MoviesActivity.this))

				strGetResponse="networkerror";

			else{
				strGetResponse="Error";
				try{
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// Kept for the intents started from item taps; empty when no region has been
					// saved.
					strRegionID = sharedPref.getString("ticketnewRegionID", "");
					requestParameters.put("RegionID", sharedPref.getString("ticketnewRegionID", ""));
					// OrderBy "2" is the only request difference from GetMoviesList, which sends
					// "1" to the same service method.
					requestParameters.put("OrderBy", "2");

					strGetResponse = serviceCall.getJSON(appDetails.WSURL, "GetScheduleMoviesForRegion", requestParameters,MoviesActivity.this);


				}catch (Exception e) {
				}
			}

			return strGetResponse;


		}
		@Override
		protected void onPostExecute(String result) {

			// Close the loading dialog on every outcome, including errors
			progressDialog.dismiss();
			// The reply must be an object holding the array "MovieMasterDTOItem"; a missing key or
			// field throws JSONException, caught below with a generic message, and rows already
			// added stay in the list.
			try {
				if(result.equals("networkerror")){
					serviceCall.ErrorMessage(MoviesActivity.this,"No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
				}else{
					if(result.equals("Error")){

						serviceCall.ErrorMessage(MoviesActivity.this, "Error!","Could not connect to the server.");
					}else{

						JSONObject json=new JSONObject(result);
						JSONArray movieArray = json.getJSONArray("MovieMasterDTOItem");
						int count=movieArray.length();
						// Emptied here, on the UI thread, as the "All" list is, so a reload replaces
						// the rows instead of adding to them.
						listbylang.clear();
						// json to listview
						for (int i = 0; i < count; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObj = movieArray.getJSONObject(i);

							map.put("ExtMovieId", jsonObj.getString("MovieId"));
							// Only "&amp;" is turned back into "&"; other entities stay as they
							// are.
							map.put("MovieDescription", jsonObj.getString("MovieDescription").replace("&amp;", "&"));
							map.put("MovieGenre", "Genre: " + jsonObj.getString("MovieGenre"));
							map.put("languageid", jsonObj.getString("LanguageId"));
							String languagename=jsonObj.getString("MovieLanguage");
							languagename=languagename.trim();
							// A blank or whitespace-only name becomes "Others", e.g. "  " trims to
							// "" and is shown as "Language: Others".
							if (languagename.trim().equals(""))
								languagename="Others";
							map.put("language", "Language: " + languagename);
							map.put("certificate", "Certificate: " + jsonObj.getString("Certificate"));
							// The poster address is built from the movie id alone.
							map.put("imageurl", "http://cdn.cinema.example/Movie/"+jsonObj.getString("MovieId")+"/mp1.jpg" );
							listbylang.add(map);

						}

						// On an empty result only an alert shows; the adapter, listvieweventid and
						// moviebylangloadstatus keep their earlier values.
						if (count==0) {
							serviceCall.ErrorMessage(MoviesActivity.this, "Alert!","No movie scheduled in the selected region.");
						}else {

							// A new adapter per load, unlike the All view, which reuses
							// movieAdapter over the refilled list.
							movieLanguageAdapter = new MovieLanguageAdapter(MoviesActivity.this, listbylang);
							listvieweventid=2;
							moviebylangloadstatus=1;
							lv.setAdapter(movieLanguageAdapter);
						}

					}
				}


			}catch (JSONException e) {e.printStackTrace();serviceCall.ErrorMessage(MoviesActivity.this, "Error!","Problem occured when processing your request.");}
			catch (Exception e) {e.printStackTrace();serviceCall.ErrorMessage(MoviesActivity.this, "Error!","Problem occured when processing your request.");}

			super.onPostExecute(result);
		}
	}

	private	class GetMoviesList extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {

			String strGetResponse="Error";
			Map<String, String> requestParameters = new HashMap<String, String>();

			if(!serviceCall.isOnline(MoviesActivity.this))

				strGetResponse="networkerror";

			else{
				try{
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					strRegionID = sharedPref.getString("ticketnewRegionID", "");
					requestParameters.put("RegionID", sharedPref.getString("ticketnewRegionID", ""));
					requestParameters.put("OrderBy", "1");

					strGetResponse = serviceCall.getJSON(appDetails.WSURL, "GetScheduleMoviesForRegion", requestParameters,MoviesActivity.this);


				}catch (Exception e) {
				}
			}

			return strGetResponse;


		}
		@Override
		protected void onPostExecute(String result) {

			// Close the loading dialog on every outcome, including errors
			progressDialog.dismiss();
			try {
				if(result.equals("networkerror")){
					serviceCall.ErrorMessage(MoviesActivity.this,"No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
				}else{
					if(result.equals("Error")){

						serviceCall.ErrorMessage(MoviesActivity.this, "Error!","Could not connect to the server.");
					}else{

						JSONObject json=new JSONObject(result);
						JSONArray movieArray = json.getJSONArray("MovieMasterDTOItem");

						int count=movieArray.length();
						// The same list backs movieAdapter, so refilling it here, on the UI thread,
						// is enough for the adapter to show the new rows.
						list.clear();
						// json to listview
						for (int i = 0; i < count; i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObj = movieArray.getJSONObject(i);

							map.put("ExtMovieId", jsonObj.getString("MovieId"));
							map.put("MovieDescription", jsonObj.getString("MovieDescription").replace("&amp;", "&"));
							map.put("MovieGenre", "Genre: " + jsonObj.getString("MovieGenre"));
							// LanguageId "0" shows "Others" whatever MovieLanguage holds; the
							// language view instead tests whether the name is blank.
							if (jsonObj.getString("LanguageId").equals("0"))
								map.put("language", "Language: " + "Others");
							else
								map.put("language", "Language: " + jsonObj.getString("MovieLanguage"));
							// Only a certificate of exactly one space becomes "-", giving
							// "Certificate: -"; an empty string stays "Certificate: ".
							if (jsonObj.getString("Certificate").equals(" "))
								map.put("certificate", "Certificate: " + "-");
							else
								map.put("certificate", "Certificate: " + jsonObj.getString("Certificate"));
							map.put("imageurl", "http://cdn.cinema.example/Movie/"+jsonObj.getString("MovieId")+"/mp1.jpg" );
							list.add(map);

						}

						// Resetting movieloadstatus to 0 makes the next switch to All load again,
						// and notifyDataSetChanged lets an attached movieAdapter, which shares the
						// cleared list, show no rows. listvieweventid is left unchanged.
						if (list.size()==0) {
							movieloadstatus=0;
							movieAdapter.notifyDataSetChanged();
							serviceCall.ErrorMessage(MoviesActivity.this, "Alert!","No movie scheduled in the selected region.");
						}else {
							listvieweventid=1;
							movieloadstatus=1;
							lv.setAdapter(movieAdapter);
						}


					}
				}


			}catch (JSONException e) {e.printStackTrace();serviceCall.ErrorMessage(MoviesActivity.this, "Error!","Problem occured when processing your request.");}
			catch (Exception e) {e.printStackTrace();serviceCall.ErrorMessage(MoviesActivity.this, "Error!","Problem occured when processing your request.");}

			super.onPostExecute(result);
		}
	}

	// Opens the schedule dates of the tapped movie, asking first for "A" rated movies
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		{
			// The view in use decides how a position maps to a movie: the All view reads the row
			// map through lv, the language view indexes the adapter's items, which include section
			// rows.
			if (listvieweventid==1) {
				@SuppressWarnings("unchecked")
				final HashMap<String, String> movie = (HashMap<String, String>) lv.getItemAtPosition(position);
				Intent intent;
				// The comparison is lowercased, so "Certificate: A" and "Certificate: a" both ask
				// for confirmation, while "Certificate: UA" goes straight through.
				if (movie.get("certificate").toLowerCase().equals("certificate: a")){
					new AlertDialog.Builder(MoviesActivity.this)
					.setTitle("Alert!")
					.setMessage(Html.fromHtml("The movie is Rated as &quot;A&quot;.\n Persons below the Age of 18 will Not Be Allowed. \n Do u Wish To Continue ?"))
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// "Yes" builds the same intent as the unrated branch below, so the
							// extras keys must stay matched in both places.
							Intent intent=new Intent(MoviesActivity.this,ScheduleDatesActivity.class);
							intent.putExtra("FromDateActivityID", "2");
							intent.putExtra("MoviewiseMovieID",movie.get("ExtMovieId"));
							intent.putExtra("MoviewiseMovieName", movie.get("MovieDescription"));
							intent.putExtra("MoviewiseRegionID", strRegionID);
							startActivity(intent);
						}

					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							// "No" only closes the dialog; no activity starts.
							dialog.cancel();
						}

					}).show();

				}else{
					intent=new Intent(MoviesActivity.this,ScheduleDatesActivity.class);
					intent.putExtra("FromDateActivityID", "2");
					intent.putExtra("MoviewiseMovieID",movie.get("ExtMovieId"));
					intent.putExtra("MoviewiseMovieName", movie.get("MovieDescription"));
					intent.putExtra("MoviewiseRegionID", strRegionID);
					startActivity(intent);
				}

			}else if (listvieweventid==2) {

				// Section rows carry no movie, so a tap on one is ignored.
				if (movieLanguageAdapter.items.get(position).isSection()) {
					return;
				}else{

					// The cast holds only because section rows returned above.
					final LanguageItem item = (LanguageItem)movieLanguageAdapter.items.get(position);
					Intent intent;
					// The same lowercased certificate test as the All view, read from the item's
					// certificate field.
					if (item.certificate.toLowerCase().equals("certificate: a")){
						new AlertDialog.Builder(MoviesActivity.this)
						.setTitle("Alert!")
						.setMessage(Html.fromHtml("The movie is Rated as &quot;A&quot;.\n Persons below the Age of 18 will Not Be Allowed. \n Do u Wish To Continue ?"))
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent=new Intent(MoviesActivity.this,ScheduleDatesActivity.class);
								intent.putExtra("FromDateActivityID", "2");
								intent.putExtra("MoviewiseMovieID",item.movieid);
								intent.putExtra("MoviewiseMovieName", item.moviedescription);
								intent.putExtra("MoviewiseRegionID", strRegionID);
								startActivity(intent);
							}

						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}

						}).show();

					}else{
						// Carries the same extras as the All view, read from the item's movieid
						// and moviedescription fields.
						intent=new Intent(MoviesActivity.this,ScheduleDatesActivity.class);
						intent.putExtra("FromDateActivityID", "2");
						intent.putExtra("MoviewiseMovieID",item.movieid);
						intent.putExtra("MoviewiseMovieName", item.moviedescription);
						intent.putExtra("MoviewiseRegionID", strRegionID);
						startActivity(intent);
					}
				}


			}
		}
	};

}
