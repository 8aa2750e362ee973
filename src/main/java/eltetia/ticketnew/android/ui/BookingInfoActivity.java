/*
 * Confirms picked seats before payment. onCreate reads the booking extras, adds the other charges
 * to the fare and fills the labels. Proceed shows a modal progress dialog and starts BlockSeats.
 * Its background step calls the BlockSeats web method, and onPostExecute runs back on the UI
 * thread. There it dismisses the dialog, then either opens PaymentGatewayActivity with the
 * server's transaction IDs or shows an alert. The launch intent feeds both the labels and the
 * request, so both always describe the same seats.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

/**
 * Shows the seats picked on the seat map with their amounts. Proceed blocks those seats on the
 * server and goes on to payment; Back closes the screen.
 */
public class BookingInfoActivity extends MasterActivity
{
	/**
	 * Shown by the Proceed handler just before the task starts and dismissed in onPostExecute; one
	 * reference is held, so each click replaces it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Fare plus charges, kept as a String because it is passed on as the payment amount.
	 */
	String strTotalAmount;
	String strOtherCharges;
	CustomDateFormat cdf = new CustomDateFormat();
	ServiceCall serviceCall = new ServiceCall();
	/**
	 * Set in onCreate; its WSURL is where the BlockSeats request goes.
	 */
	TicketNewApplication appDetails = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookinginfo);
		setActivityTitle("Booking Info");
		setActivityIcon(R.drawable.history_icon_silver);
		appDetails = ((TicketNewApplication)getApplicationContext());

		Bundle extras = getIntent().getExtras();
		// TotalAmount is the fare alone (rate times seats); abiOtherCharges is the charges for
		// all the seats. The total with charges is what payment takes.
		strOtherCharges = extras.getString("abiOtherCharges");
		// parseDouble throws on a missing or non-numeric extra, so onCreate needs both.
		// String.valueOf prints the double as is, so "240.0" and "31.0" give "271.0", not a
		// currency format.
		strTotalAmount = String.valueOf(Double.parseDouble(extras.getString("TotalAmount")) + Double.parseDouble(strOtherCharges));

		((TextView)findViewById(R.id.lblMovieName)).setText("Movie : "+extras.getString("MovieDesc"));
		((TextView)findViewById(R.id.lblTheater)).setText("Theatre : "+extras.getString("TheatreName"));
		((TextView)findViewById(R.id.lblScreenName)).setText("Screen Name : "+extras.getString("ScreenName"));
		((TextView)findViewById(R.id.lblShowDate)).setText("Show Date : "+cdf.DateFormat(extras.getString("EventDate")));
		((TextView)findViewById(R.id.lblShowTime)).setText("Show Time : "+extras.getString("ShowTime"));
		((TextView)findViewById(R.id.lblclass)).setText("Class : "+extras.getString("LevelDesc"));
		((TextView)findViewById(R.id.lblQuantity)).setText("Total Tickets : "+extras.getString("TicketCount"));
		((TextView)findViewById(R.id.lblSeatInfo)).setText("Seats : "+extras.getString("SeatDesc"));
		((TextView)findViewById(R.id.lblTicketAmount)).setText("Total Amount : Rs. "+extras.getString("TotalAmount"));
		((TextView)findViewById(R.id.vabicharges)).setText("Rs. "+strOtherCharges);
		((TextView)findViewById(R.id.lblTotalCost)).setText("Total Amount(Incl. Charges) : Rs. "+strTotalAmount);

		((Button)findViewById(R.id.btnBookProceed)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				progressDialog = ProgressDialog.show(BookingInfoActivity.this, "", "Loading...");
				// Replaces the dialog's content after show, so the custom progress layout is what
				// appears.
				progressDialog.setContentView(R.layout.progress_dialog);
				// A fresh task per click, because an AsyncTask instance can be executed only once.
				new BlockSeats().execute();
			}
		});
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Blocks the picked seats under a new transaction. The result is the response text or one of
	 * the sentinels "networkerror" or "Error".
	 */
	private class BlockSeats extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			Map<String, String> requestParameters = new HashMap<String, String>();
			// Offline devices get the "networkerror" sentinel without any request being built.
			if(!serviceCall.isOnline(BookingInfoActivity.this))
			{
				return "networkerror";
			}
			// Stays "Error" if anything below throws, since the catch is empty; onPostExecute
			// turns it into the server error alert.
			String strGetResponse = "Error";
			try
			{
				requestParameters.put("MobileType", "Android");
				// Each value is read from the launch intent, the same extras onCreate used for the
				// labels.
				requestParameters.put("VenueID", getIntent().getExtras().getString("VenueID"));
				requestParameters.put("EventID", getIntent().getExtras().getString("EventID"));
				requestParameters.put("LevelID", getIntent().getExtras().getString("LevelID"));
				requestParameters.put("SeatIDs", getIntent().getExtras().getString("SeatIDs"));
				requestParameters.put("TicketCount", getIntent().getExtras().getString("TicketCount"));
				// The request key is spelled iUserId while the extra is iUserID; both spellings
				// must stay as they are.
				requestParameters.put("iUserId", getIntent().getExtras().getString("iUserID"));
				requestParameters.put("iUserName", getIntent().getExtras().getString("iUserName"));
				strGetResponse = serviceCall.GetJSONData(appDetails.WSURL, "BlockSeats", requestParameters, BookingInfoActivity.this);
			}
			catch(Exception e)
			{
			}
			return strGetResponse;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Dismissed before any branch, so the dialog is gone whichever message follows.
			progressDialog.dismiss();
			try
			{
				if(result.equals("networkerror"))
				{
					serviceCall.ErrorMessage(BookingInfoActivity.this, "No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
				}
				else if(result.equals("Error"))
				{
					serviceCall.ErrorMessage(BookingInfoActivity.this, "Error!","Could not connect to the server.");
				}
				else
				{
					// Any other text must be a JSON object with TransResult; a parse failure or
					// missing key lands in the JSONException handler.
					JSONObject objJSON = new JSONObject(result);
					// Only "1" counts as blocked; any other value is reported as the seats being
					// taken.
					if(objJSON.getString("TransResult").equals("1"))
					{
						Intent intent = new Intent(BookingInfoActivity.this, PaymentGatewayActivity.class);
						// NO_HISTORY keeps the payment screen off the back stack once the user
						// leaves it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("VenueID", getIntent().getExtras().getString("VenueID"));
						intent.putExtra("TicketnewUserID", getIntent().getExtras().getString("iUserID"));
						intent.putExtra("TheatreTransID", objJSON.getString("TheatreTransactionID"));
						// TicketnewTransID and TicketnewiTransID both carry the same
						// TicketNewTransactionID.
						intent.putExtra("TicketnewTransID", objJSON.getString("TicketNewTransactionID"));
						intent.putExtra("TicketnewiTransID", objJSON.getString("TicketNewTransactionID"));
						intent.putExtra("TicketnewTotalAmt", strTotalAmount);
						intent.putExtra("ScreenName", getIntent().getExtras().getString("ScreenName"));
						intent.putExtra("MovieName", getIntent().getExtras().getString("MovieDesc"));
						intent.putExtra("ShowTime", getIntent().getExtras().getString("ShowTime"));
						intent.putExtra("Class", getIntent().getExtras().getString("LevelDesc"));
						intent.putExtra("TotalTickets", getIntent().getExtras().getString("TicketCount"));
						intent.putExtra("Seats", getIntent().getExtras().getString("SeatDesc"));
						// As on the auto-seat screen, the charges go in all three of these.
						intent.putExtra("ServiceProviderFee", strOtherCharges);
						intent.putExtra("ConfirmationNo", strOtherCharges);
						intent.putExtra("SecretCode", strOtherCharges);
						startActivity(intent);
						// Finishing means Back from payment cannot return here and block the same
						// seats a second time.
						finish();
					}
					else
					{
						serviceCall.AlertMessage(BookingInfoActivity.this, "Alert!", "Selected seats are no longer available. Please select other seats.");
					}
				}
			}
			catch(JSONException jsonEx)
			{
				serviceCall.ErrorMessage(BookingInfoActivity.this, "Error!","Problem occured when processing your request. Please try again later.");
			}
			super.onPostExecute(result);
		}
	}
}
