/*
 * Shows the details of an auto-allocated seat booking and lets the user either continue to payment
 * or abort the transaction. onCreate shows a progress dialog and starts AutoSeatTransactionDetail.
 * That task fetches the transaction by the id in the launching intent's extras, fills the labels
 * from both the extras and the JSON reply, and stores the total and the convenience charge.
 * onProceedClick forwards those stored values to PaymentGatewayActivity, so it only carries real
 * amounts after the fetch has succeeded. The back key, the cancel button and the home, help,
 * contact and about buttons each ask for confirmation, record a destination in strnavscreen and
 * run AbortTransaction, whose onPostExecute navigates by that field.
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
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class AutoSeatBookingInfoActivity extends MasterActivity 
{
	private Button btnBack;
    private Button btnProceed;
    /**
     * Filled from the reply's TotalAmount, which already includes charges, and sent to payment as
     * TicketnewTotalAmt; it stays null until a non-empty reply is parsed.
     */
    String strTotalAmount;
    /**
     * Filled from the reply's ConvChrgs and sent under three extra keys in onProceedClick.
     */
    String strServiceCharge;
    /**
     * Destination picked by a confirmation dialog: "class", "home", "help", "contact" or "about".
     * It must be set before AbortTransaction runs, because that task's onPostExecute reads it.
     */
    String strnavscreen;
    String strTheatreTransidAuto;
    String strTicketnewTransidAuto;
    String strTransResult;
    /**
     * Shared by both tasks and every dialog handler; each handler replaces it, and the running
     * task's onPostExecute dismisses whichever dialog it holds at that moment.
     */
    private ProgressDialog progressDialog;
    private TextView tvMovieName;
    private TextView tvTheatre;
    private TextView tvScreenName;
    private TextView tvShowDate;
    private TextView tvShowTime;
    private TextView tvClass;
    private TextView tvTheatreDesc;
    private TextView tvQuantity;
    private TextView tvSeatInfo;
    private TextView tvTicketAmount;
    private TextView tvTotalCost;
    private TextView tvConvCharge;
    /**
     * Formats the EventDate extra for the show-date label.
     */
    CustomDateFormat cdf = new CustomDateFormat();
    /**
     * Does the connectivity checks and web-service calls and shows the error dialogs for this
     * screen.
     */
    ServiceCall serviceCall = new ServiceCall();
    /**
     * Supplies WSURL for every service call; it is assigned in onCreate before any task starts.
     */
    TicketNewApplication appDetails = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.autoseat_layout);
        setActivityTitle("Booking History");
        setActivityIcon(R.drawable.history_icon_silver);
        // The cast throws unless the app's application object is a TicketNewApplication.
        appDetails = ((TicketNewApplication)getApplicationContext());
        tvMovieName = (TextView)findViewById(R.id.lblMovieName);
        tvTheatre = (TextView)findViewById(R.id.lblTheater);
        tvScreenName = (TextView)findViewById(R.id.lblScreenName);
        tvShowDate = (TextView)findViewById(R.id.lblShowDate);
        tvShowTime = (TextView)findViewById(R.id.lblShowTime);
        tvClass = (TextView)findViewById(R.id.lblclass);
        tvQuantity = (TextView)findViewById(R.id.lblQuantity);
        tvSeatInfo = (TextView)findViewById(R.id.lblSeatInfo);
        tvTicketAmount = (TextView)findViewById(R.id.lblTicketAmount);
        tvTotalCost = (TextView)findViewById(R.id.lblTotalCost);
        tvConvCharge = (TextView)findViewById(R.id.lblConvCharges);
        // The dialog is created with empty texts and its content is swapped for the custom layout;
        // AutoSeatTransactionDetail.onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this,"","");
        progressDialog.setContentView(R.layout.progress_dialog);
        
        // Runs after all views are looked up, so onPostExecute can write to them.
        new AutoSeatTransactionDetail().execute();
    }
        
     /**
      * Builds the payment intent from the launching extras, renaming several keys (UserID becomes
      * TicketnewUserID, LevelDesc becomes Class, TicketQty becomes TotalTickets), plus the two
      * amounts fetched by AutoSeatTransactionDetail. NO_HISTORY keeps the gateway screen off the
      * back stack once the user leaves it.
      */
     public void onProceedClick(View v)
    {
    	Intent intent = new Intent(AutoSeatBookingInfoActivity.this,PaymentGatewayActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	intent.putExtra("VenueID", getIntent().getExtras().getString("VenueID"));
    	intent.putExtra("TicketnewUserID", getIntent().getExtras().getString("UserID"));
    	intent.putExtra("TheatreTransID", getIntent().getExtras().getString("iTheatreAutoTransId"));
    	intent.putExtra("TicketnewTransID", getIntent().getExtras().getString("iTicketNewAutoTransId"));
    	intent.putExtra("TicketnewiTransID", getIntent().getExtras().getString("TicketNewAutoTransId"));
    	intent.putExtra("TicketnewTotalAmt", strTotalAmount);
    	intent.putExtra("ScreenName", getIntent().getExtras().getString("ScreenName"));
    	intent.putExtra("MovieName", getIntent().getExtras().getString("MovieName"));
    	intent.putExtra("ShowTime", getIntent().getExtras().getString("ShowTime"));
    	intent.putExtra("Class", getIntent().getExtras().getString("LevelDesc"));
    	intent.putExtra("TotalTickets", getIntent().getExtras().getString("TicketQty"));
    	// No seat list is forwarded; the Seats extra is always empty here.
    	intent.putExtra("Seats", "");
    	intent.putExtra("ServiceProviderFee", strServiceCharge);
    	intent.putExtra("ConfirmationNo", strServiceCharge);// Using as service charge if want to send confirmation no please change here.
    	intent.putExtra("SecretCode", strServiceCharge);// Using as service charge if want to send confirmation no please change here.
		startActivity(intent);
    }
    
     /**
      * Makes a blocking EncodeTransactionID call and returns the raw reply. It returns null, after
      * showing the connection error dialog, when the call throws.
      */
     public String GetTransactionID(String TheatreTransactionID)
     {
    	 String strTheatreTransID = null;
    	 Map<String, String> requestParameters = new HashMap<String, String>();
    	 requestParameters.put("MobileType", "Request from Android");
    	 requestParameters.put("TransactionID", TheatreTransactionID);
    	 try
   		 {
    		 strTheatreTransID = serviceCall.GetJSONData(appDetails.WSURL,"EncodeTransactionID", requestParameters,this);
   		 }
   		 catch(Exception ex)
   		 {
   			serviceCall.ErrorMessage(this, "No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
   		 }
    	 return strTheatreTransID;
     }
    
    
    /**
     * Choosing "class" makes AbortTransaction simply finish this activity, which returns to the
     * previous screen.
     */
    public void onClickCancel(View v)
     {
    	 new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Do want to cancel this transaction?")
    		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
                 public void onClick(DialogInterface dialog,int id)
                 {
                	 // Stored in the shared field so AbortTransaction.onPostExecute dismisses this
                	 // dialog.
                	 progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this, "", "Loading...");
                	 progressDialog.setContentView(R.layout.progress_dialog);
                	 // Must be set before execute, because the task's onPostExecute reads it on
                	 // completion.
                	 strnavscreen = "class";
                	 new AbortTransaction().execute();
                	 
                 }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() 
             {
             public void onClick(DialogInterface dialog, int id) 
             {
                 dialog.cancel();
             }
			}).show();
     }
     
     public void onClickAutoSeatHome(View v)
     {
    	new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Do want to cancel this transaction?")
    	.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    	{
                 public void onClick(DialogInterface dialog,int id)
                 {
                	 progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this, "", "Loading...");
                	 progressDialog.setContentView(R.layout.progress_dialog);
                	 // After the abort, "home" opens TicketNewActivity with CLEAR_TOP instead of
                	 // finishing this activity.
                	 strnavscreen = "home";
                	 new AbortTransaction().execute();
                	 
                 }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() 
             {
             public void onClick(DialogInterface dialog, int id) 
             {
                 dialog.cancel();
             }
			}).show();
     }
     
     public void onClickAutoSeatHelp(View v)
     {
    	 new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Do want to cancel this transaction?")
    		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
                 public void onClick(DialogInterface dialog,int id)
                 {
                	 progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this, "", "Loading...");
                	 progressDialog.setContentView(R.layout.progress_dialog);
                	 // After the abort, "help" opens HelpActivity and finishes this screen.
                	 strnavscreen = "help";
                	 new AbortTransaction().execute();
                 }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() 
             {
             public void onClick(DialogInterface dialog, int id) 
             {
                 dialog.cancel();
             }
			}).show();
     }
     
     public void onClickAutoSeatContact(View v)
     {
    	 new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Do want to cancel this transaction?")
    		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
                 public void onClick(DialogInterface dialog,int id)
                 {
                	 progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this, "", "Loading...");
                	 progressDialog.setContentView(R.layout.progress_dialog);
                	 // After the abort, "contact" opens ContactActivity and finishes this screen.
                	 strnavscreen = "contact";
                	 new AbortTransaction().execute();
                 }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() 
             {
             public void onClick(DialogInterface dialog, int id) 
             {
                 dialog.cancel();
             }
			}).show();
     }
     
     public void onClickAutoSeatAbout(View v)
     {
    	 new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Do want to cancel this transaction?")
    		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
                 public void onClick(DialogInterface dialog,int id)
                 {
                	 progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this, "", "Loading...");
                	 progressDialog.setContentView(R.layout.progress_dialog);
                	 // After the abort, "about" opens AboutActivity and finishes this screen.
                	 strnavscreen = "about";
                	 new AbortTransaction().execute();
                 }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() 
             {
             public void onClick(DialogInterface dialog, int id) 
             {
                 dialog.cancel();
             }
			}).show();
     }
     
     @Override
     public boolean onKeyDown(final int keyCode, final KeyEvent event)
     {
   	  // Returns true for the back key so the default finish does not happen, since leaving must go
   	  // through the abort call. Every other key goes to the superclass.
   	  boolean flag = true;
   	  if(keyCode == KeyEvent.KEYCODE_BACK)
   	  {
   		  new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Do want to cancel this transaction?")
   		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
                 public void onClick(DialogInterface dialog,int id)
                 {
                	 	progressDialog = ProgressDialog.show(AutoSeatBookingInfoActivity.this, "", "Loading...");
		            	progressDialog.setContentView(R.layout.progress_dialog);
		            	// Same as the cancel button: a successful abort just finishes the
		            	// activity.
		            	strnavscreen = "class";
		            	new AbortTransaction().execute();
                 }
             }).setNegativeButton("No", new DialogInterface.OnClickListener() 
             {
             public void onClick(DialogInterface dialog, int id) 
             {
                 dialog.cancel();
             }
			}).show(); 
   	    
   	  }
   	  else
   	  {
   		  flag = super.onKeyDown(keyCode, event);
   	  }		  
   	  return flag;
     }
     
    /**
     * Returns "networkerror" when offline, "Error" when the call throws, or otherwise the raw JSON
     * text of the transaction.
     */
    private class AutoSeatTransactionDetail extends AsyncTask<Void, Void, String>
	 {
		@Override
		protected String doInBackground(Void... params) 
		{
			Map<String, String> requestTransParameters = new HashMap<String, String>();
			String strAutoSeatTransResponse = null;
			
			if(!serviceCall.isOnline(AutoSeatBookingInfoActivity.this))
			{
				strAutoSeatTransResponse = "networkerror";
			}
			else
			{
				// Preset so that an exception inside the try, which the empty catch swallows,
				// still yields the "Error" sentinel.
				strAutoSeatTransResponse = "Error";
				
				try
		    	{
					requestTransParameters.put("MobileType", "Android");
					// TicketNewAutoTransId is the same extra that AbortTransaction sends as
					// TicketNewTransID.
					requestTransParameters.put("TransactionID", getIntent().getExtras().getString("TicketNewAutoTransId"));
					strAutoSeatTransResponse = serviceCall.GetJSONData(appDetails.WSURL,"GetTransactionDeatils",requestTransParameters,AutoSeatBookingInfoActivity.this);
		    	}
		    	catch(Exception e)
		    	{
		    		
		    	}
			}
			return strAutoSeatTransResponse;
		}
		
		 @Override
	     protected void onPostExecute(String result) 
	     { 	
			 try
			 {			
				 // Both sentinels are checked first; any other string is treated as JSON.
				 if(result.equals("networkerror"))
				 {
					  serviceCall.ErrorMessage(AutoSeatBookingInfoActivity.this, "No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
				 }
				 else if(result.equals("Error")) 
				 {
					  serviceCall.ErrorMessage(AutoSeatBookingInfoActivity.this, "Error!","Could not connect to the server.");
				 }
				 else
				 {
					JSONObject objJSON = new JSONObject(result);
					
					// An empty object leaves every label blank and both amounts null.
					if(objJSON.length() != 0 )
					{
						// The ticket subtotal is computed locally from count times rate, for
						// example TicketCount "3" and levelRate "120" give "360". A value that is
						// not an integer throws NumberFormatException, which the generic catch
						// turns into the error dialog.
						String tmpTotalAmount = String.valueOf(Integer.parseInt(objJSON.getString("TicketCount")) * Integer.parseInt(objJSON.getString("levelRate")));
						     
						tvMovieName.setText("Movie : "+getIntent().getExtras().getString("MovieName"));
				    	tvTheatre.setText("Theatre : "+getIntent().getExtras().getString("TheatreName"));
				    	tvScreenName.setText("Screen Name : "+getIntent().getExtras().getString("ScreenName"));
				    	tvShowDate.setText("Show Date : "+cdf.DateFormat(getIntent().getExtras().getString("EventDate")));
				    	tvShowTime.setText("Show Time : "+getIntent().getExtras().getString("ShowTime"));
				    	tvClass.setText("Class : "+objJSON.getString("level_Description"));
				    	tvQuantity.setText("Total Tickets : "+objJSON.getString("TicketCount"));
				    	tvSeatInfo.setText("Seats : "+objJSON.getString("Selectedseats"));
				    	tvTicketAmount.setText("Total Amount : Rs. "+tmpTotalAmount);
				    	// The total including charges comes from the server and is not recomputed
				    	// here.
				    	tvTotalCost.setText("Total Amount(Incl. Charges) : Rs. "+objJSON.getString("TotalAmount"));
				    	
				    	strTotalAmount = objJSON.getString("TotalAmount");
					    strServiceCharge = objJSON.getString("ConvChrgs");
					}         
				 }
			 }
			 catch(JSONException jsonEx)
			 {
				 serviceCall.ErrorMessage(AutoSeatBookingInfoActivity.this, "Error!","Problem occured when processing your request. Please try again later.");
			 }
			 catch (Exception e) 
			 {
		    	 serviceCall.ErrorMessage(AutoSeatBookingInfoActivity.this, "Error!","Problem occured when processing your request. Please try again later.");
	         }
			 
			 // Placed after the try/catch so the dialog closes whether parsing succeeded or an
			 // error dialog was shown.
			 progressDialog.dismiss();
			 super.onPostExecute(result);
	     } 
	 }
	    
	/**
	 * Asks the server to abort the auto transaction, passing venue, transaction id and status code
	 * "5" as given. It returns the same sentinels as AutoSeatTransactionDetail.
	 */
	private class AbortTransaction extends AsyncTask<Void, Void, String>
    {
		@Override
		protected String doInBackground(Void... params) 
		{
		 Map<String, String> requestParameters = new HashMap<String, String>();
		 String strGetResponse = null;
		 if(!serviceCall.isOnline(AutoSeatBookingInfoActivity.this))
			{
			    strGetResponse = "networkerror";
			}
			else
			{
		
				 // Preset so that a swallowed exception reports "Error".
				 strGetResponse = "Error";
		    	 try
		    	 {			
		    		 requestParameters.put("MobileType", "Request from android");	    		 
		    		 requestParameters.put("VenueID",getIntent().getExtras().getString("VenueID"));
		    		 requestParameters.put("TicketNewTransID",getIntent().getExtras().getString("TicketNewAutoTransId"));
		    		 requestParameters.put("TransStatus","5");
		    		 strGetResponse = serviceCall.GetJSONData(appDetails.WSURL,"AbortTransaction",requestParameters,AutoSeatBookingInfoActivity.this);
		    		  		
		    	 }
		    	 catch(Exception ex)
		    	 {
		    		
		    	 }
			}
        	return strGetResponse;
		}
		
		 @Override
	     protected void onPostExecute(String result) 
		 { 	
			 // Close the loading dialog on every outcome, including errors
			 progressDialog.dismiss();
			 if(result.equals("networkerror"))
		     {
		           serviceCall.ErrorMessage(AutoSeatBookingInfoActivity.this, "No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
		     }
		     else if(result.equals("Error")) 
		     {
		          serviceCall.ErrorMessage(AutoSeatBookingInfoActivity.this, "Error!","Could not connect to the server.");
		     }
		     else
		     {
		    	 // Navigation happens only on a non-sentinel reply; after an error dialog the user
		    	 // stays on this screen with the transaction still open.
		    	 if(strnavscreen.equals("class"))
		    	 {
		    		 // Ends this screen, returning to whatever launched it.
		    		 finish();
		    	 }
		    	 else if(strnavscreen.equals("home"))
		    	 {
					 Intent intent = new Intent(AutoSeatBookingInfoActivity.this,TicketNewActivity.class); 
					 // MarketVersionState is passed as "1" unchanged. CLEAR_TOP removes this
					 // activity only if a TicketNewActivity instance is already below it in the
					 // task.
					 intent.putExtra("MarketVersionState","1");
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(intent);
		    	 }
		    	 else if(strnavscreen.equals("help"))
		    	 {
		    		 Intent intent = new Intent(AutoSeatBookingInfoActivity.this,HelpActivity.class);
					 // NO_HISTORY keeps the help screen off the back stack, and finish closes this
					 // screen, so back does not return to the aborted booking.
					 intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					 startActivity(intent);
					 finish();
		    	 }
		    	 else if(strnavscreen.equals("contact"))
		    	 {
		    		 Intent intent = new Intent(AutoSeatBookingInfoActivity.this,ContactActivity.class);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					 startActivity(intent);
					 finish();
		    	 }
		    	 else if(strnavscreen.equals("about"))
		    	 {
		    		 Intent intent = new Intent(AutoSeatBookingInfoActivity.this,AboutActivity.class);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					 startActivity(intent);
		    		 finish();
		    	 }
		    	 // Reached only on the navigation branch; the error branches skip the superclass
		    	 // call.
		    	 super.onPostExecute(result);
		    }	  		          
        } 
    }
}
