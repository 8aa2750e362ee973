/*
 * Lets the user pick a bank for a payment gateway and either carries the booking on to the payment
 * step or aborts the transaction. On create and on refresh, GetBankCodeForPGID fetches the banks
 * for the PGID extra into list, and the SimpleAdapter shows that list. Tapping a row stores
 * BankName and BankCode in fields. UpdatePGID then reports the bank and, on success, starts
 * PaymentProcessActivity with the incoming extras passed along. The back key and the four header
 * buttons ask for confirmation, set iScreen to choose where to go, and run AbortTransaction. Every
 * task shares progressDialog, which the caller shows just before execute and onPostExecute
 * dismisses.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class PGBankActivity extends MasterActivity{

	// Progress Dialog Declaration
	public ProgressDialog progressDialog;

	// Adapter Declaration
	public ArrayList<HashMap<String, String>> list;
	/**
	 * Maps each row's PGdetailsid and Pgdetails onto the stateid and statename views; the Bankcode
	 * entry in each map is not shown but is read back when a row is tapped.
	 */
	public ListAdapter adapter;

	// Service Call Declaration
	ServiceCall serviceCall = new ServiceCall();

	// Application Class details
	TicketNewApplication appDetails = null;

	// Initialization
	String BankName = "";
	/**
	 * Set by the row click and read later by UpdatePGID, both for the request and for the intent
	 * extras, so a tap must happen before that task runs.
	 */
	String BankCode = "";
	/**
	 * Every confirm handler sets this to the same value just before AbortTransaction runs, which
	 * sends it as TransStatus.
	 */
	String strAbortStatus = "";

	private ListView lv;
	
	/**
	 * Chooses where AbortTransaction goes after a successful reply: 1 home, 2 help, 3 contact, 4
	 * about; 0 (the back key) starts nothing and only finishes.
	 */
	int iScreen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// getExtras() is dereferenced without a check here and in every task, so the starting
		// intent must carry a Bundle or this throws NullPointerException.
		setActivityTitle(getIntent().getExtras().getString("TicketnewPGName"));
		setActivityIcon(R.drawable.payment);
		// Application Class Object Initialization
		appDetails =  (TicketNewApplication) getApplicationContext();
		lv = (ListView) findViewById(R.id.lvListItems);
		lv.setOnItemClickListener(onItemClickListener);
		list = new ArrayList<HashMap<String, String>>();
		// The adapter wraps the same list object that GetBankCodeForPGID later clears and refills,
		// so rows change by mutating list and not by replacing it.
		adapter = new SimpleAdapter(PGBankActivity.this, list, R.layout.statelist_layout, new String[] { "PGdetailsid", "Pgdetails" }, new int[] { R.id.stateid, R.id.statename }){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView may hand back a recycled convertView, so the background is set on
				// every call rather than only when a row is first inflated.
				View row = super.getView(position, convertView, parent);
				LinearLayout ll = (LinearLayout)row.findViewById(R.id.llListLayout);
				ll.setBackgroundResource(R.drawable.lv_layout_bg);
				return row;
			}
		};
		
		// Show Progress Dialog
		progressDialog = ProgressDialog.show(PGBankActivity.this, "", "");
		// Replaces the dialog's default content with the custom progress layout; the empty title
		// and message strings are never seen.
		progressDialog.setContentView(R.layout.progress_dialog);
		
		// The result arrives in onPostExecute on the UI thread, where list is refilled and
		// progressDialog is dismissed.
		new GetBankCodeForPGID().execute();
	}
	
	/**
	 * Repeats the load from onCreate; the old rows are replaced only when the reply parses, so a
	 * failed refresh keeps what is on screen.
	 */
	public void onClickRefresh(View view) {
		// Show Progress Dialog
		progressDialog = ProgressDialog.show(PGBankActivity.this, "", "");
		progressDialog.setContentView(R.layout.progress_dialog);
		
		new GetBankCodeForPGID().execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only through
		// AbortTransaction's finish, or through the default handling of other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(
    				PGBankActivity.this);
    		builder.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
    				.setPositiveButton("Yes",
    						new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog, int id) {
    								// 0 matches no branch in AbortTransaction, so a successful
    								// abort from back only finishes this screen.
    								iScreen = 0;
    								strAbortStatus = "5";
    								progressDialog = ProgressDialog.show(PGBankActivity.this, "", "Processing your request");
    								progressDialog.setContentView(R.layout.progress_dialog);
    								new AbortTransaction().execute();
    							}
    						})
    				.setNegativeButton("No",
    						new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog, int id) {
    								dialog.cancel();
    							}
    						}).show();
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClickHome(View view) {
		// Same confirm and abort flow as the back key, differing only in iScreen, which here sends
		// the user home after the abort.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PGBankActivity.this);
		builder.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								iScreen = 1;
								strAbortStatus = "5";
								progressDialog = ProgressDialog.show(PGBankActivity.this, "", "Processing your request");
								progressDialog.setContentView(R.layout.progress_dialog);
								new AbortTransaction().execute();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	@Override
	public void onClickHelp(View view) {
		// Same abort flow; iScreen 2 opens HelpActivity once the server replies.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PGBankActivity.this);
		builder.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								iScreen = 2;
								strAbortStatus = "5";
								progressDialog = ProgressDialog.show(PGBankActivity.this, "", "Processing your request");
								progressDialog.setContentView(R.layout.progress_dialog);
								new AbortTransaction().execute();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	@Override
	public void onClickContact(View view) {
		// Same abort flow; iScreen 3 opens ContactActivity once the server replies.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PGBankActivity.this);
		builder.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								iScreen = 3;
								strAbortStatus = "5";
								progressDialog = ProgressDialog.show(PGBankActivity.this, "", "Processing your request");
								progressDialog.setContentView(R.layout.progress_dialog);
								new AbortTransaction().execute();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	@Override
	public void onClickAbout(View view) {
		// Same abort flow; iScreen 4 opens AboutActivity once the server replies.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PGBankActivity.this);
		builder.setTitle("Alert!").setMessage("Do want to cancel this transaction?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								iScreen = 4;
								strAbortStatus = "5";
								progressDialog = ProgressDialog.show(PGBankActivity.this, "", "Processing your request");
								progressDialog.setContentView(R.layout.progress_dialog);
								new AbortTransaction().execute();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Each item is one of the maps built in GetBankCodeForPGID, so the keys read below are
			// those put there.
			HashMap<String, String> o = (HashMap<String, String>) lv
					.getItemAtPosition(position);
			BankName = o.get("Pgdetails");
			BankCode = o.get("Bankcode");
			
			// Show Progress Dialog
				progressDialog = ProgressDialog.show(PGBankActivity.this, "", "");
				progressDialog.setContentView(R.layout.progress_dialog);
				
				// Calling Service AsyncTask
				new UpdatePGID().execute();
		}
	};
	

	/**
	 * Returns "networkerror", "Error" or the raw server reply; any other string counts as success
	 * and is not parsed.
	 */
	private class UpdatePGID extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			if (!serviceCall.isOnline(PGBankActivity.this)) {
				return "networkerror";
			} else {
				// Stays "Error" when GetJSONData throws, because the catch below is empty and
				// relies on this default.
				String strGetResult = "Error";
				try {
					requestParameters.put("MobileType", "Request from android");
					requestParameters.put("PGProviderid", getIntent().getExtras().getString("PGID"));
					requestParameters.put("TicketNewTransID", getIntent().getExtras().getString("TicketnewiTransID"));
					requestParameters.put("BankName", BankName);
					
					strGetResult = serviceCall.GetJSONData(appDetails.WSURL,"UpdatePGID", requestParameters, PGBankActivity.this);

				} catch (Exception e) {

				}
				return strGetResult;
			}
		}

		@Override
		protected void onPostExecute(String strGetResult) {

			if (strGetResult.equals("networkerror")) {
				serviceCall.ErrorMessage(PGBankActivity.this,
						"No Internet Connection",
						"Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if (strGetResult.equals("Error")) {
				serviceCall.ErrorMessage(PGBankActivity.this, "Error!",
						"Could not connect to the server.");
			} else {

				// Passes the booking details from the incoming extras to the payment step;
				// TheatreTransID, TicketnewTransID and TicketnewPGURL are sent blank.
				Intent i = new Intent(PGBankActivity.this,
						PaymentProcessActivity.class);
				i.putExtra("VenueID", getIntent().getExtras().getString("VenueID"));
				i.putExtra("TicketnewUserID", getIntent().getExtras().getString("TicketnewUserID"));
				i.putExtra("TheatreTransID", "");
				i.putExtra("TicketnewTransID", "");
				i.putExtra("TicketnewiTransID", getIntent().getExtras().getString("TicketnewiTransID"));
				i.putExtra("TicketnewTotalAmt", getIntent().getExtras().getString("TicketnewTotalAmt"));
				i.putExtra("TicketnewPGID", getIntent().getExtras().getString("TicketnewPGID"));
				i.putExtra("BankName", BankName);
				i.putExtra("BankCode", BankCode);
				i.putExtra("TicketnewPGName", getIntent().getExtras().getString("TicketnewPGName"));
				i.putExtra("TicketnewPGURL", "");
				i.putExtra("ScreenName", getIntent().getExtras().getString("ScreenName"));
				i.putExtra("MovieName", getIntent().getExtras().getString("MovieName"));
				i.putExtra("ShowTime", getIntent().getExtras().getString("ShowTime"));
				i.putExtra("Class", getIntent().getExtras().getString("Class"));
				i.putExtra("TotalTickets", getIntent().getExtras().getString("TotalTickets"));
				i.putExtra("Seats", getIntent().getExtras().getString("Seats"));
				i.putExtra("ServiceProviderFee", getIntent().getExtras().getString("ServiceProviderFee"));
				i.putExtra("ConfirmationNo", getIntent().getExtras().getString("ConfirmationNo"));
				i.putExtra("SecretCode", getIntent().getExtras().getString("SecretCode"));

				startActivity(i);
				// Result code 2 reaches the caller only if this activity was started for a result;
				// finish closes this screen so back from payment skips the bank list.
				setResult(2);
				finish();
			}

			// Close Progress Dialog
			progressDialog.dismiss();
			super.onPostExecute(strGetResult);
		}
	}
	
	/**
	 * Fetches the bank list with getJSON, unlike the other tasks, which use GetJSONData; the same
	 * three sentinel strings select the branch in onPostExecute.
	 */
	private class GetBankCodeForPGID extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			if (!serviceCall.isOnline(PGBankActivity.this)) {
				return "networkerror";
			} else {
				String strGetBankCodeResponse = "Error";
				try {
					requestParameters.put("PGID", getIntent().getExtras().getString("PGID"));

					strGetBankCodeResponse = serviceCall.getJSON(appDetails.WSURL,"GetBankCodesByPGID", requestParameters, PGBankActivity.this);

				} catch (Exception e) {

				}
				
				return strGetBankCodeResponse;
			}
		}

		@Override
		protected void onPostExecute(String strGetResult) {

			if (strGetResult.equals("networkerror")) {
				serviceCall.ErrorMessage(PGBankActivity.this,
						"No Internet Connection",
						"Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if (strGetResult.equals("Error")) {
				serviceCall.ErrorMessage(PGBankActivity.this, "Error!",
						"Could not connect to the server.");
			} else {

				try {
					// Expects an object whose TechPGDTOItems array holds objects that each have
					// PGdetailsid, Pgdetails and Bankcode; a missing key makes getString throw
					// JSONException, which is caught below.
					JSONObject values = new JSONObject(strGetResult);
					JSONArray bankArray = values.getJSONArray("TechPGDTOItems");
					int length = bankArray.length();
					// Cleared here, on the UI thread, so that a refresh replaces the rows instead
					// of appending to them; a failed refresh keeps them.
					list.clear();
					for (int i = 0; i < length; i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject bank = bankArray.getJSONObject(i);
						map.put("PGdetailsid", bank.getString("PGdetailsid"));
						map.put("Pgdetails", bank.getString("Pgdetails"));
						map.put("Bankcode", bank.getString("Bankcode"));
						list.add(map);
					}

					// Close Progress Dialog
					progressDialog.dismiss();
					
					// When the list is empty, notifyDataSetChanged clears rows still shown by an
					// adapter attached on an earlier load, and the alert explains the empty
					// screen.
					if (list.size() == 0) {
						((SimpleAdapter) adapter).notifyDataSetChanged();
						serviceCall.ErrorMessage(PGBankActivity.this, "Alert!",
								"No Banks available in Net Banking.");
					} else {
						// Setting the adapter, even the same one again, makes the ListView redraw
						// from the refilled list.
						lv.setAdapter(adapter);
					}

				} catch (JSONException e) {
					serviceCall.ErrorMessage(PGBankActivity.this, "Error!",
					"Problem occured when processing your request. Please try again later.");
				}catch (Exception e){
					serviceCall.ErrorMessage(PGBankActivity.this, "Error!",
					"Problem occured when processing your request. Please try again later.");
				}
			}

			// Close Progress Dialog on error paths as well
			progressDialog.dismiss();
			super.onPostExecute(strGetResult);
		}
	}

	/**
	 * Tells the server the transaction is abandoned, then opens the screen chosen by iScreen and
	 * finishes.
	 */
	private class AbortTransaction extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> requestParameters = new HashMap<String, String>();
			// Returned as it is when offline. If the call throws, the user sees the server error,
			// as with the other tasks.
			String strGetResponse = "networkerror";
			// Set before the online check, so the result code is set even when the device is
			// offline and the screen stays open.
			setResult(2);
			if (!serviceCall.isOnline(PGBankActivity.this)) {
				return strGetResponse;
			} else {
				try {
					requestParameters.put("MobileType", "Request from android");
					requestParameters.put("VenueID", getIntent().getExtras().getString("VenueID"));
					requestParameters.put("TicketNewTransID", getIntent().getExtras().getString("TicketnewiTransID"));
					// strAbortStatus and iScreen are written on the UI thread before execute, so
					// the background thread reads the values the confirm handler set.
					requestParameters.put("TransStatus", strAbortStatus);

					strGetResponse = serviceCall.GetJSONData(appDetails.WSURL,"AbortTransaction", requestParameters, PGBankActivity.this);

				} catch (Exception e) {
					// Unlike the other tasks, the catch writes "Error" itself because the default
					// here is "networkerror".
					strGetResponse = "Error";
				}
				return strGetResponse;
			}
		}

		@Override
		protected void onPostExecute(String strGetResponse) {

			if (strGetResponse.equals("networkerror")) {
				serviceCall.ErrorMessage(PGBankActivity.this,
						"No Internet Connection",
						"Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if (strGetResponse.equals("Error")) {
				serviceCall.ErrorMessage(PGBankActivity.this, "Error!",
						"Could not connect to the server.");
			} else {
				if (iScreen == 1) {
					Intent i = new Intent(PGBankActivity.this,
							TicketNewActivity.class);
					i.putExtra("MarketVersionState", "1");
					// CLEAR_TOP brings an existing TicketNewActivity forward and finishes the
					// activities above it, this one included.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (iScreen == 2) {
					Intent i = new Intent(PGBankActivity.this,
							HelpActivity.class);
					// NO_HISTORY keeps the help screen off the back stack, so leaving it does not
					// return to it.
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
				} else if (iScreen == 3) {
					Intent i = new Intent(PGBankActivity.this,
							ContactActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
				} else if (iScreen == 4) {
					Intent i = new Intent(PGBankActivity.this,
							AboutActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
				}
				// Runs on every successful reply, including iScreen 0, where no new activity is
				// started.
				finish();
			}

			// Close Progress Dialog
			progressDialog.dismiss();
			super.onPostExecute(strGetResponse);
		}
	}
}
