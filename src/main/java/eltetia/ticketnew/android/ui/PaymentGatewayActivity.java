/*
 * Shows the payment gateways returned by the booking web service as a list, and sends the chosen
 * one on to the next payment step together with the booking details this screen received.
 * GetPGList fetches and parses the gateway list in the background, then fills the shared list that
 * the adapter shows. A tap on a row opens bank selection, or for gateway "6" runs UpdatePGID first
 * and then opens payment processing directly. The back key and the home, help, contact and about
 * handlers each ask for confirmation before AbortTransaction reports the cancellation. After that,
 * iScreen decides where the app goes next. Every network task shows progressDialog before it
 * starts and dismisses it in its onPostExecute.
 */
package eltetia.ticketnew.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class PaymentGatewayActivity extends MasterActivity {
	
	private ListView lv;
	/**
	 * Rows of the gateway list, each with the keys "PGID" and "PGName". GetPGList.onPostExecute
	 * fills it, and the click listener reads it back through lv.getItemAtPosition.
	 */
	public ArrayList<HashMap<String, String>> list;
	public ListAdapter adapter; 
	/**
	 * Each network task replaces this with a fresh dialog before it starts and dismisses it when
	 * it finishes, so the field only refers to the most recent dialog.
	 */
	public ProgressDialog progressDialog;
	
	ServiceCall serviceCall=new ServiceCall();
	TicketNewApplication appDetails = null;

	/**
	 * strPGID and strPGName are set on each row tap and read later by UpdatePGID.onPostExecute.
	 * The other strings hold booking details copied from the intent in onCreate.
	 */
	String strPGID,strPGName,strVenueID,striUserID,striTicketnewTransID,strTotalAmt;
	
	String strTicketnewTransID,strTheatreTransID,strlevel_Description,strTicketCount,strRowDesc;
	
	/**
	 * Booking details that this screen never changes; they are passed unchanged as extras to
	 * whichever screen comes next.
	 */
	String strOtherCharges1,strShowTime,strTheatreId,strConfirmNo,strSecretCode,strMovie_Description;
	/**
	 * strAbortStatus is set to "5" by every cancel confirmation before AbortTransaction sends it
	 * as TransStatus.
	 */
	String strAbortStatus,strScreenName;
	/**
	 * Chooses where a successful AbortTransaction goes: 1 home, 2 help, 3 contact, 4 about. The
	 * back key sets 0, which matches no branch and only finishes this screen.
	 */
	int iScreen;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home);
		
		setActivityTitle("Payment Mode");
		setActivityIcon(R.drawable.payment);
		
		// The application object supplies WSURL, the base address used by all three web service
		// calls.
		appDetails = (TicketNewApplication)getApplicationContext();
		
		//Read the booking details from the intent extras
		strVenueID=getIntent().getExtras().getString("VenueID");
		// Bundle.getString returns null for a missing key, and that null is forwarded as it is to
		// the next screen.
		striUserID=getIntent().getExtras().getString("TicketnewUserID");
		striTicketnewTransID=getIntent().getExtras().getString("TicketnewiTransID");
		strTotalAmt=getIntent().getExtras().getString("TicketnewTotalAmt");
		strScreenName=getIntent().getExtras().getString("ScreenName");
		strMovie_Description=getIntent().getExtras().getString("MovieName");
		strShowTime=getIntent().getExtras().getString("ShowTime");
		strlevel_Description=getIntent().getExtras().getString("Class");
		strTicketCount=getIntent().getExtras().getString("TotalTickets");
		strRowDesc=getIntent().getExtras().getString("Seats");
		strOtherCharges1=getIntent().getExtras().getString("ServiceProviderFee");
		strConfirmNo=getIntent().getExtras().getString("ConfirmationNo");
		strSecretCode=getIntent().getExtras().getString("SecretCode");
		
		//Find ListView Object
		lv = (ListView) findViewById(R.id.lvListItems);
		// The listener is attached before any rows exist; taps only become possible once GetPGList
		// attaches the adapter.
		lv.setOnItemClickListener(onItemClickListener);

		list = new ArrayList<HashMap<String, String>>();
		
		// The adapter wraps the same list object that GetPGList later clears and refills. "PGID"
		// is bound to stateid and "PGName" to statename.
		adapter = new SimpleAdapter(this, list, R.layout.statelist_layout, new String[] {"PGID","PGName"}, new int[] {R.id.stateid,R.id.statename} ) {
			@Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the row view and set its background
                View view = super.getView(position, convertView, parent); 
                // The row background is set again on every getView because the row views are
                // recycled through convertView.
                LinearLayout llListLayout = (LinearLayout) view.findViewById(R.id.llListLayout);
                llListLayout.setBackgroundResource(R.drawable.lv_layout_bg);
                return view;
            }
        };

		// The dialog stays up until GetPGList.onPostExecute dismisses it, on success and on every
		// error path.
		progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","");
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetPGList().execute();
		
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself connected. Only
	 * GetPGList uses this check; the other two tasks ask serviceCall.isOnline instead.
	 */
	private Boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
				return true;
		} else {
				return false;
		} 
	}
	
	/**
	 * Repeats the load from onCreate; because onPostExecute clears the list before refilling it,
	 * repeated refreshes do not pile up rows.
	 */
	public void onClickRefresh(View v)	{
		progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","");
		progressDialog.setContentView(R.layout.progress_dialog);
		new GetPGList().execute();
	}
	
	/**
	 * PGBankActivity is started with request code 2; a result code of 2 closes this screen as
	 * well. The request code itself is not checked, and any other result leaves the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode==2)
			finish();
			
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {  
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {  
            // Get the object of HashMap
        	 HashMap<String, String > o = (HashMap<String, String>) lv.getItemAtPosition(position);
        	 strPGID = o.get("PGID");
        	 strPGName=o.get("PGName");
        	 
        	 // Gateway "6" skips bank selection. For example, a row with PGID "3" opens
        	 // PGBankActivity, while "6" shows progress and runs UpdatePGID, which goes straight
        	 // to PaymentProcessActivity.
        	 if(!strPGID.equals("6"))
        	 {	 
		        //PGBankActivity Form
		 		Intent intent = new Intent(PaymentGatewayActivity.this, PGBankActivity.class);
		 		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 		intent.putExtra("PGID",strPGID);
				intent.putExtra("VenueID",strVenueID);
				intent.putExtra("TicketnewUserID",striUserID);
				// Transaction IDs, bank name, bank code and gateway URL are sent as empty strings.
				// The gateway ID is sent under both "PGID" and "TicketnewPGID".
				intent.putExtra("TheatreTransID","");
				intent.putExtra("TicketnewTransID","");
				intent.putExtra("TicketnewiTransID",striTicketnewTransID);
				intent.putExtra("TicketnewTotalAmt",strTotalAmt);
				intent.putExtra("TicketnewPGID",strPGID);
				intent.putExtra("BankName","");
				intent.putExtra("BankCode","");
				intent.putExtra("TicketnewPGName",strPGName);
				intent.putExtra("TicketnewPGURL","");
				intent.putExtra("ScreenName",strScreenName);
				intent.putExtra("MovieName",strMovie_Description);
				intent.putExtra("ShowTime",strShowTime);
				intent.putExtra("Class",strlevel_Description);
				intent.putExtra("TotalTickets",strTicketCount);
				intent.putExtra("Seats",strRowDesc);
				intent.putExtra("ServiceProviderFee",strOtherCharges1);
				intent.putExtra("ConfirmationNo",strConfirmNo);
				intent.putExtra("SecretCode",strSecretCode);
				// The result comes back in onActivityResult, where resultCode 2 finishes this
				// screen.
				startActivityForResult(intent,2);
        	 }
        	 else
        	 {
        		 progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","");
        		 progressDialog.setContentView(R.layout.progress_dialog);
        		 new UpdatePGID().execute();
        	 }
        }
      };
	
   /**
    * doInBackground returns either the sentinel "networkerror", the sentinel "Error", or the raw
    * JSON body. onPostExecute tells these apart on the UI thread.
    */
   private class GetPGList extends AsyncTask<Void, Void, String>  
   {   
       protected String doInBackground(Void... urls)  
       {    
    	   String strGetPGListResponse="";
    	   
    	   Map<String, String> requestParameters = new HashMap<String, String>();
    	   
    	   if (!isOnline()) {
    		   strGetPGListResponse="networkerror";
    	   } else {
    		   // This preset value is what remains if getJSON throws, because the empty catch does
    		   // not change it. The request is sent with no parameters.
    		   strGetPGListResponse="Error";
    		   
		       try { 
		    	    strGetPGListResponse = serviceCall.getJSON(appDetails.WSURL,"GetGatewayDetails",requestParameters,PaymentGatewayActivity.this);
		       } catch (Exception e) 
		       { 
		       }
    	   }
           return strGetPGListResponse; 
       }
       
       protected void onPostExecute(String result)  
       {
    	   try{
	           // Anything that throws in here, including a body that is not JSON, ends in the
	           // catch blocks below with the generic error message.
	           if(result.equals("networkerror")) {
	        	   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
	           } else if(result.equals("Error")) {
	        	   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"Error!","Could not connect to the server.");
	           } else {
	        	   
	        	   //Create a JSON Object from get response
	        	   JSONObject jsonResponse = new JSONObject(result);
	        	   
	        	   // The expected shape is
	        	   // {"PaymentGatewayDTOItem":[{"PaymentgatewayId":..,"ProviderName":..},..]}. A
	        	   // missing key throws JSONException. If item i lacks a field, the list keeps the
	        	   // i rows that were already added.
	        	   JSONArray gatewayArray = jsonResponse.getJSONArray("PaymentGatewayDTOItem");
	        	   
	        	   int length = gatewayArray.length();
	        	   // Cleared here, on the UI thread, so a refresh does not append a second copy
	        	   // of every gateway; a failed refresh keeps the list.
	        	   list.clear();
	        	   
	        	   for(int i=0; i<length; i++)
	        	   {
	        		 //Adding each child nodes to HasMap key => value
		        	   HashMap<String, String> map = new HashMap<String, String>();
		        	   JSONObject jsonObj = gatewayArray.getJSONObject(i);	        		   
	        		   map.put("PGID", jsonObj.getString("PaymentgatewayId"));
	        		   map.put("PGName", jsonObj.getString("ProviderName"));
	        		   list.add(map);		          
	        	   }
	        	   
	        	   progressDialog.dismiss();
	        	   
	        	   // For an empty result, the adapter is notified so that any rows already shown
	        	   // disappear, and an alert is raised. Otherwise setAdapter attaches the adapter,
	        	   // or re-attaches it on refresh, to show the new rows.
	        	   if(list.size()==0)
	        	   {
	        		   ((SimpleAdapter) adapter).notifyDataSetChanged();
	        		   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"Alert!","No payment gate available now.");
	        	   }
	        	   else
	        	   {
	        		   lv.setAdapter(adapter);
	        	   }
	           }
       	   }catch (JSONException e) {  
       		   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"Error!","Problem occured when processing your request. Please try again later.");
           } catch (Exception e) {  
        	   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"Error!","Problem occured when processing your request. Please try again later.");
           }
    	   
    	   // This second dismiss covers the error branches, which skip the dismiss inside the
    	   // success path.
    	   progressDialog.dismiss();
           super.onPostExecute(result);  
       }  
   }  
   
   /**
    * Records gateway "6" against the transaction on the server before opening payment processing.
    */
   private class UpdatePGID extends AsyncTask<Void, Void, String>
   {
       protected String doInBackground(Void... urls)  
       {   
    	   Map<String, String> requestParameters = new HashMap<String, String>();
    	   
		   String strGetPGID="";
		   
		   if (!serviceCall.isOnline(PaymentGatewayActivity.this)) {
			   strGetPGID="networkerror";
		   } else {
    		  strGetPGID="Error"; 
   		  
			   try {
				   // The provider ID "6" is fixed here; it matches the only case in which this
				   // task is run.
				   requestParameters.put("MobileType","Request from android");
				   requestParameters.put("PGProviderid","6");
				   requestParameters.put("TicketNewTransID",striTicketnewTransID);
				   requestParameters.put("BankName","");
						   
				   // A failure leaves strGetPGID as "Error", because the catch is empty.
				   strGetPGID = serviceCall.GetJSONData(appDetails.WSURL,"UpdatePGID",requestParameters,PaymentGatewayActivity.this);
					   	 
			   } catch (Exception e) { 
			   }
		   }
		   return strGetPGID; 
       }
    
       protected void onPostExecute(String result)  
       {
    	   // Any result other than the two sentinels counts as success; the body of the response
    	   // is not inspected.
    	   if(result.equals("networkerror")) {
        	   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
           } else if(result.equals("Error")) {
        	   serviceCall.ErrorMessage(PaymentGatewayActivity.this,"Error!","Could not connect to the server.");
           } else {
        	   
        	   // Carries the same booking extras as the bank intent, but without the separate
        	   // "PGID" key and without NO_HISTORY. Calling finish right after removes this screen
        	   // from the back stack.
        	   Intent intent = new Intent(PaymentGatewayActivity.this, PaymentProcessActivity.class);   	  	
				intent.putExtra("VenueID",strVenueID);
				intent.putExtra("TicketnewUserID",striUserID);
				intent.putExtra("TheatreTransID","");
				intent.putExtra("TicketnewTransID","");
				intent.putExtra("TicketnewiTransID",striTicketnewTransID);
				intent.putExtra("TicketnewTotalAmt",strTotalAmt);
				intent.putExtra("TicketnewPGID",strPGID);
				intent.putExtra("BankName","");
				intent.putExtra("BankCode","");
				intent.putExtra("TicketnewPGName",strPGName);
				intent.putExtra("TicketnewPGURL","");
				intent.putExtra("ScreenName",strScreenName);
				intent.putExtra("MovieName",strMovie_Description);
				intent.putExtra("ShowTime",strShowTime);
				intent.putExtra("Class",strlevel_Description);
				intent.putExtra("TotalTickets",strTicketCount);
				intent.putExtra("Seats",strRowDesc);
				intent.putExtra("ServiceProviderFee",strOtherCharges1);
				intent.putExtra("ConfirmationNo",strConfirmNo);
				intent.putExtra("SecretCode",strSecretCode);
				startActivity(intent);
				
				finish();
           }
    	   
    	   progressDialog.dismiss();
    	   super.onPostExecute(result);
       }
   }
   
//////////////////////Transaction Termination//////////////////////////////
	
	private class AbortTransaction extends AsyncTask<Void, Void, String>  
	{ 
		/**
		 * Reports the cancelled transaction with its venue, transaction ID and status, then
		 * returns a sentinel string or the service response.
		 */
		protected String doInBackground(Void... urls)  
		{ 
	        Map<String, String> requestParameters = new HashMap<String, String>();
	        String strGetResponse="";
		 
	       if (!serviceCall.isOnline(PaymentGatewayActivity.this)) {
	    	   strGetResponse="networkerror";
	       } else {	   
	    	   // A call that throws gives "Error", as in the other tasks; on either failure the
	    	   // activity stays open.
	    	   strGetResponse="networkerror";
			   try { 
					requestParameters.put("MobileType", "Request from android");
					requestParameters.put("VenueID", strVenueID);
					requestParameters.put("TicketNewTransID", striTicketnewTransID); 
					// Every caller sets strAbortStatus to "5" just before running this task.
					requestParameters.put("TransStatus", strAbortStatus);
				   
					strGetResponse =serviceCall.GetJSONData(appDetails.WSURL,"AbortTransaction",requestParameters,PaymentGatewayActivity.this);
			   } catch (Exception e) { strGetResponse="Error"; }
	  
	       }
		
		return strGetResponse;
		  
		}
	
	 
		protected void onPostExecute(String result) 
		{
			// On either sentinel an error is shown and the activity stays open, so the user can
			// confirm again.
			if(result.equals("networkerror")) {
				serviceCall.ErrorMessage(PaymentGatewayActivity.this,"No Internet Connection","Cannot connect to Internet.\nPlease check your connection settings and try again.");
			} else if(result.equals("Error")) {
				serviceCall.ErrorMessage(PaymentGatewayActivity.this,"Error!","Could not connect to the server.");
			} else {
				
				// Opens the screen chosen by the handler that started the abort. iScreen 0, set by
				// the back key, opens nothing and only finishes.
				if(iScreen==1)
				{
					//TicketNewActivity Form							
					Intent intent = new Intent(PaymentGatewayActivity.this, TicketNewActivity.class);
					intent.putExtra("MarketVersionState","1");
					// CLEAR_TOP returns to an existing TicketNewActivity in the task and removes
					// the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);										
					startActivity(intent);
				}
				else if(iScreen==2)
				{
					//HelpActivity Form
					Intent intent = new Intent(PaymentGatewayActivity.this, HelpActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);	
				}
				else if(iScreen==3)
				{
					//ContactActivity Form
					Intent intent = new Intent(PaymentGatewayActivity.this, ContactActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);						
				}
				else if(iScreen==4)
				{
					//AboutActivity Form
					Intent intent = new Intent(PaymentGatewayActivity.this, AboutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);							
				}
					
				// Runs for every iScreen value once the abort succeeds.
				finish();
			}
		
			progressDialog.dismiss();
                
			super.onPostExecute(result);
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
               
             // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key, so back never closes
             // the screen directly; only a successful abort does.
             if (keyCode == 4) {
                  new AlertDialog.Builder(PaymentGatewayActivity.this)
                  .setTitle("Alert!")
                  .setMessage("Do want to cancel this transaction?")
                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	    
                    	    // Leaves the screen without opening another one once the abort
                    	    // succeeds.
                    	    iScreen=0;
                    	    strAbortStatus="5";
                    	    
                    	  	progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","Processing your request");
                    		progressDialog.setContentView(R.layout.progress_dialog);
                    	  	
                    		new AbortTransaction().execute();
                    	   
                       }
                  }).setNegativeButton("No", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                 
                // Dismisses the prompt and leaves the transaction and the screen as they are.
                dialog.cancel();
                 }
          }).show();
                  return true;
             }
             else
                        return super.onKeyDown(keyCode, event);


	}

	/**
	 * The home, help, contact and about handlers share the same confirm-then-abort flow and differ
	 * only in the iScreen value they set.
	 */
	public void onClickHome(View v)	
	{
				
		new AlertDialog.Builder(PaymentGatewayActivity.this)
		 	.setTitle("Alert!")
		 	.setMessage("Do want to cancel this transaction?")
		 	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    
				// 1 makes AbortTransaction return to TicketNewActivity with CLEAR_TOP.
				iScreen=1;
				
				strAbortStatus="5";
        	    
        	  	progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","Processing your request");
        		progressDialog.setContentView(R.layout.progress_dialog);
        	  	
        		new AbortTransaction().execute();
				
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		 
		dialog.cancel();
		}
		}).show();
		
	}
	
	public void onClickHelp(View v)	
	{
		
		new AlertDialog.Builder(PaymentGatewayActivity.this)
		  	.setTitle("Alert!")
		  	.setMessage("Do want to cancel this transaction?")
		  	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		  
			// 2 makes AbortTransaction open HelpActivity.
			iScreen=2;
			
			strAbortStatus="5";
	   	    
	   	  	progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","Processing your request");
			progressDialog.setContentView(R.layout.progress_dialog);
	   	  	
			new AbortTransaction().execute();
		}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		
		dialog.cancel();
		}
		}).show();
	}

	public void onClickContact(View v)	
	{
				
		new AlertDialog.Builder(PaymentGatewayActivity.this)
		 	.setTitle("Alert!")
		 	.setMessage("Do want to cancel this transaction?")
		 	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		
			// 3 makes AbortTransaction open ContactActivity.
			iScreen=3;
			
			strAbortStatus="5";
				
			progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","Processing your request");
			progressDialog.setContentView(R.layout.progress_dialog);
			
			new AbortTransaction().execute();
		}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		
		dialog.cancel();
		}
		}).show();

	}
	
	public void onClickAbout(View v)	
	{
				
		new AlertDialog.Builder(PaymentGatewayActivity.this)
		 	.setTitle("Alert!")
		 	.setMessage("Do want to cancel this transaction?")
		 	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		
			// 4 makes AbortTransaction open AboutActivity.
			iScreen=4;
			
			strAbortStatus="5";
		    
		  	progressDialog=ProgressDialog.show(PaymentGatewayActivity.this, "","Processing your request");
			progressDialog.setContentView(R.layout.progress_dialog);
		  	
			new AbortTransaction().execute();
	
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		
				dialog.cancel();
				}
		}).show();

	}

}
