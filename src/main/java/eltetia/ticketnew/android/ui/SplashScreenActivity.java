/*
 * Startup screen that loads the service settings before the main screen opens. onCreate writes a
 * fixed region into the default shared preferences, reads the package version code and then starts
 * GetDataTask, which sends that code to GetWSVersion1 and returns the response or a sentinel
 * string. On a JSON response whose WSURL is not "null", onPostExecute stores the market version,
 * copies WSURL, AppURL and Description into the application object, opens TicketNewActivity and
 * finishes. Every failure path only shows an error dialog and leaves the splash on screen, and the
 * back key is held back.
 */
package eltetia.ticketnew.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.MovieAdapter;
import eltetia.ticketnew.android.common.ServiceCall;

public class SplashScreenActivity extends Activity {
	// ProgressBar splash screen
	ProgressBar pbSplashScreen;

	ServiceCall serviceCall = new ServiceCall();

	// App version code
	int versionCode;
	// Shared Preferences variables
	SharedPreferences sharedPref = null;
	String strMarketVersionCode;
	/**
	 * Always "1" after onCreate, because the same key is written just before it is read.
	 */
	String tmpRegionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.splash);
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The region is overwritten on every launch, so any value stored earlier is replaced.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("ticketnewRegionID", "1");
		editor.putString("ticketnewRegionName", "Chennai");
		editor.commit();

		// Get Region ID Shared Preferences variables
		tmpRegionID = sharedPref.getString("ticketnewRegionID", "");
				
		try {					
			// versionCode stays 0 if the lookup fails, and "0" is then sent as VersionCode.
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
				
		pbSplashScreen = (ProgressBar) findViewById(R.id.pbSplashScreen);	

		// Started last because doInBackground reads versionCode, which is set above.
		new GetDataTask().execute();
	}

	// Display splash screen for 3 second
	public void ShowSplashThenDashboard() {
		// Polls in 100 ms steps until 3000 ms have passed (30 sleeps), and the finally block opens
		// the main screen even if a sleep is interrupted.
		Thread welcomeThread = new Thread() {
			int wait = 0;

			@Override
			public void run() {
				try {
					super.run();
					while (wait < 3000) {
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc=" + e);
				} finally {
					startActivity(new Intent(SplashScreenActivity.this,
							TicketNewActivity.class));
					finish();
				}
			}
		};
		welcomeThread.start();
	}
	
	//Disable the back button 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    

	    // Back returns false without calling super.onKeyDown, so the activity's default back
	    // handling is not triggered from here; every other key is passed on.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			String strGetResponse;
			if (serviceCall.isOnline(SplashScreenActivity.this) == false) {
				strGetResponse = "networkerror";
			} else {
				// As in the offline branch, "networkerror" stays the result if building or sending
				// the request throws.
				strGetResponse = "networkerror";
				try {
					requestParameters.put("MobileType", "Android");
					requestParameters.put("VersionCode", String.valueOf(versionCode));
					requestParameters.put("Code", "16");
					strGetResponse = serviceCall.GetWSData(
							"GetWSVersion1", requestParameters, SplashScreenActivity.this);

				} catch (Exception e) {
				}
			}
			return strGetResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result.equals("networkerror")) {
					serviceCall.ErrorMessage(SplashScreenActivity.this,
							"No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
				} else if (result.equals("Error")) {
					serviceCall.ErrorMessage(SplashScreenActivity.this,
							"Error!", "Could not connect to the server.");
				} else {
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// The adapter is built over an empty list only to reach its image loader and
					// clear that cache on each non-error response.
					MovieAdapter movieAdapter = new MovieAdapter(
							SplashScreenActivity.this, list);
					movieAdapter.imageLoader.clearCache();

					// store fetched content... Identify errors...
					JSONObject obj = new JSONObject(result);
					// getString returns the text "null" for a JSON null, so a null CurrentVersion
					// is stored as "0".
					String MarketVersionCode = "0";
					if (!obj.getString("CurrentVersion").equals("null")) {
						MarketVersionCode = obj.getString("CurrentVersion");
					}
					
					// A null WSURL counts as a server failure, and the app stays on the splash
					// screen.
					if (obj.getString("WSURL").equals("null")) {
						serviceCall.ErrorMessage(
								SplashScreenActivity.this, "Error!",
								"Could not connect to the server.");
					} else {
						
						String WSURL = obj.getString("WSURL");

						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("MarketVersionCode", MarketVersionCode);
						editor.commit();
						
						// The application fields are set before startActivity so the next screens
						// can read WSURL and the others.
						TicketNewApplication appDetails = (TicketNewApplication) getApplicationContext();
						appDetails.WSURL = WSURL;
						appDetails.AppURL = obj.getString("AppURL");
						appDetails.Description = obj.getString("Description");
					
						Intent in = new Intent(SplashScreenActivity.this, TicketNewActivity.class);
						in.putExtra("MarketVersionState", "0");
						startActivity(in);
						finish();
					}
				}
			} catch (JSONException e) {
				// Both catches show the same server error as a failed connection.
				serviceCall.ErrorMessage(SplashScreenActivity.this,
						"Error!", "Could not connect to the server.");
			} catch (Exception e) {
				serviceCall.ErrorMessage(SplashScreenActivity.this,
						"Error!", "Could not connect to the server.");
			}
			super.onPostExecute(result);
		}
		
		
	}
}
