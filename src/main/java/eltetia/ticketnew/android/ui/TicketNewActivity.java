/*
 * Dashboard screen that reads the saved region and user from shared preferences, shows the region
 * name or a prompt to select one, and may block with an update dialog. Its click handlers each
 * check connectivity through ServiceCall first, then either start the next screen or show a
 * no-connection alert. Book history goes to login when no user ID is stored; otherwise it asks
 * whether to use the stored account, starting LastTransactionActivity with that ID, or login
 * again.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eltetia.ticketnew.android.common.ServiceCall;

public class TicketNewActivity extends MasterActivity {

	/**
	 * Filled in onCreate; tmpUserID and tmpUserName are read later by onBookHistoryClick and its
	 * dialog listeners.
	 */
	String tmpRegionID, tmpRegionName, tmpUserID, tmpUserName;
	LinearLayout llmenulist;

	TicketNewApplication appDetails = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_layout);
		setActivityTitle("Dashboard");
		setActivityIcon(R.drawable.settings_silver);

		appDetails = (TicketNewApplication) getApplicationContext();

		llmenulist = (LinearLayout) findViewById(R.id.llmenulist);

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Overwritten by the preference read below, so after onCreate an unset user ID is the
		// empty string, which is what onBookHistoryClick tests.
		tmpUserID = "0";
		tmpRegionID = sharedPref.getString("ticketnewRegionID", "");
		tmpRegionName = sharedPref.getString("ticketnewRegionName", "");
		tmpUserID = sharedPref.getString("ticketnewUserID", "");
		tmpUserName = sharedPref.getString("ticketnewUserName", "");

		TextView tvCurrentLocation = (TextView) findViewById(R.id.tvCurrentLocation);

		// An empty region ID means no region has been chosen yet.
		if ("".equals(tmpRegionID)) {
			tvCurrentLocation.setText("Select location");
		} else {
			tvCurrentLocation.setText(tmpRegionName);
		}

		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;

			int versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;

			int MarketVersionCode = Integer.parseInt(sharedPref.getString(
					"MarketVersionCode", ""));

			// The dialog appears only when the stored market code is higher than the installed
			// versionCode and the launching intent's MarketVersionState extra is "0"; for example,
			// 12 against 10 with state "0" shows it. It cannot be cancelled, and both buttons
			// finish this activity, Update after opening appDetails.AppURL.
			if (MarketVersionCode > versionCode
					&& getIntent().getExtras().getString("MarketVersionState")
							.equals("0")) {
				new AlertDialog.Builder(this)
						.setTitle("Alert!")
						.setCancelable(false)
						.setMessage(appDetails.Description)
						.setPositiveButton("Update",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(appDetails.AppURL));
										startActivity(browserIntent);
										finish();
									}
								})
						.setNegativeButton("Exit",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								}).show();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void onTheatresClick(View v) {
		
		ServiceCall serviceCall = new ServiceCall();
		if (serviceCall.isOnline(this)) {
			
			// Opens schedule dates for one fixed theatre ID, with IsSeatCount and MaxTickets both
			// "0", using the same extra keys the theatre list sends.
			Intent i = new Intent(this, ScheduleDatesActivity.class);
			i.putExtra("FromDateActivityID", "1");
			i.putExtra("ticketnewTheatreID", "11");
			i.putExtra("ticketnewTheatreName", "Northgate Picture House");
			i.putExtra("IsSeatCount","0");
			i.putExtra("MaxTickets", "0");
			startActivity(i);
		} else {
			serviceCall
					.AlertMessage(
							this,
							"No Internet Connection",
							"Cannot connect to Internet.\nPlease check your connection settings and try again.");
		}

	}

	public void onMoviesClick(View v) {

		ServiceCall serviceCall = new ServiceCall();
		if (serviceCall.isOnline(this)) {
			Intent i = new Intent(this, MoviesActivity.class);
			startActivity(i);
		} else {
			serviceCall
					.AlertMessage(
							this,
							"No Internet Connection",
							"Cannot connect to Internet.\nPlease check your connection settings and try again.");
		}
	}

	public void onBookHistoryClick(View v) {

		ServiceCall serviceCall = new ServiceCall();
		if (serviceCall.isOnline(this)) {
			// An empty stored user ID means nobody is logged in; the bookhistory extra is passed
			// to the login screen.
			if (tmpUserID.equals("")) {
				Intent i = new Intent(this, UserLoginActivity.class);
				i.putExtra("bookhistory", "1");
				startActivity(i);
			} else {

				new AlertDialog.Builder(this)
						.setTitle("Alert!")
						.setMessage(
								"Your already logged in with " + tmpUserName
										+ " Do you want to check order status for this account?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Uses the stored user ID without logging in again.
										Intent i = new Intent(
												TicketNewActivity.this,
												LastTransactionActivity.class);
										i.putExtra("userid",tmpUserID);
										startActivity(i);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Choosing No goes through login as if no user were
										// stored.
										Intent i = new Intent(
												TicketNewActivity.this,
												UserLoginActivity.class);
										i.putExtra("bookhistory", "1");
										startActivity(i);
									}
								}).show();

			}
		} else {
			serviceCall
					.AlertMessage(
							this,
							"No Internet Connection",
							"Cannot connect to Internet.\nPlease check your connection settings and try again.");
		}
	}

	public void onChangeLocationClick(View v) {
	}

}
