/*
 * Shows the seat map for one show level, lets the user pick seats, and hands the picks to the next
 * booking screen. onCreate fills the header from intent extras and starts GetSeatDetails. That
 * task fetches the seat data in the background, then on the UI thread rebuilds the table with one
 * button per seat; Refresh repeats the fetch. Each free seat button carries a comma-separated tag
 * that SelectSeatOnClickListener reads to toggle that seat, or a twin pair, in two parallel lists
 * of IDs and names. ShowTotalCost prices those lists, and ProceedOnClickListener checks the count,
 * joins the lists and forwards them with the show details to BookingInfoActivity or
 * LevelMessageActivity.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltetia.ticketnew.android.common.ServiceCall;

public class SeatLayoutActivity extends MasterActivity{

    public ProgressDialog progressDialog;

    /**
     * Price of the current pick in whole rupees, Rate times the number of selected IDs; recomputed
     * only by ShowTotalCost.
     */
    int cost = 0;
    /**
     * Extra charge per seat read from OtherCharges; Proceed multiplies it by the seat count and
     * sends it as abiOtherCharges.
     */
    double abiOtherCharges;
	/**
	 * IDs of the picked seats in tap order. A twin pair adds both its IDs, so the size counts
	 * seats, not taps.
	 */
	ArrayList<String> arrSelectedSeatIDs = new ArrayList<String>();
    /**
     * Names kept in step with arrSelectedSeatIDs, one entry per ID (a pair adds its shared name
     * twice), so Proceed can read both lists with the same index. Removal by value drops the first
     * matching name, which keeps the two sizes equal.
     */
    ArrayList<String> arrSelectedSeatName = new ArrayList<String>();
	
	// Service call
	ServiceCall serviceCall = new ServiceCall();
	TicketNewApplication appDetails = null;

    /**
     * Values from the last successful fetch that Proceed forwards; strLevelMessage decides which
     * screen comes next.
     */
    String abitwinSeatID,strShowDesc,strTaxStructureID, strLevelMessage;
    /**
     * Scratch values overwritten for each seat while the table is built; only isTwinSeating and
     * isLeftToRight hold one value for the whole level.
     */
    String isTwinSeating, isPassage, isSeatAvailable, isBooked, isLeftToRight, isSeatBlocked, seatID, rowDescription,twinSeatID;
    /**
     * Rate is the per-seat price from the fetch. RequestNoSeat comes from the RequestedNoSeat
     * extra: 0 means no fixed count, with single picks capped at 10, and any other value is the
     * exact count Proceed demands.
     */
    int Rate,RequestNoSeat;



    /** Called when the activity is first created. */
   @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);


        setContentView(R.layout.seat_layout);

        setActivityTitle("Seat Selection");
        setActivityIcon(R.drawable.seat_small);


		appDetails = (TicketNewApplication)getApplicationContext();
        tl = (TableLayout) findViewById(R.id.tlSeat);
		TextView tvCost = (TextView) findViewById(R.id.tvTotalCost);

        // cost is still 0 here; the label is redrawn by ShowTotalCost once seats are loaded or
        // tapped.
        tvCost.setText("Total cost : Rs. " + cost);

		TextView tvSeatMovie = (TextView) findViewById(R.id.tvseatmovie);
		tvSeatMovie.setText(getIntent().getExtras().getString("MovieName"));

		TextView tvSeatDatetime = (TextView) findViewById(R.id.tvseatdate);
        // The date goes through CustomDateFormat; the show time appears both here and in the
        // separate time label below.
        tvSeatDatetime.setText("Show Date : " + new CustomDateFormat().DateFormat(getIntent().getExtras().getString("EventDate")) + "  (" + getIntent().getExtras().getString("ShowTime") + ")");

		TextView tvSeatTime = (TextView) findViewById(R.id.tvseattime);
		tvSeatTime.setText("Show Time : " + getIntent().getExtras().getString("ShowTime"));

		TextView tvSeatScreen = (TextView) findViewById(R.id.tvseatscreen);
		tvSeatScreen.setText("Screen : " + getIntent().getExtras().getString("ScreenName"));

       	Button btnProceed = (Button) findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(ProceedOnClickListener);
        // The RequestedNoSeat extra must be an integer string, or parseInt throws and the activity
        // fails to start.
        RequestNoSeat=Integer.parseInt(getIntent().getExtras().getString("RequestedNoSeat"));
        VMRuntime.getRuntime().setMinimumHeapSize(4);
        // The dialog is shown before the task starts, so onPostExecute has one to dismiss; its
        // content is swapped for the custom progress layout.
        progressDialog = ProgressDialog.show(SeatLayoutActivity.this, "", "");
        progressDialog.setContentView(R.layout.progress_dialog);
        new GetSeatDetails().execute();
   }

   /**
    * Reloads the seat map with the same extras. The new dialog replaces the field, so
    * onPostExecute dismisses the one shown last.
    */
   public void Refresh() {
       progressDialog = ProgressDialog.show(SeatLayoutActivity.this, "", "");
       progressDialog.setContentView(R.layout.progress_dialog);
       new GetSeatDetails().execute();
   }

   /**
    * Handler with the View parameter a layout onClick attribute needs; it only forwards to
    * Refresh.
    */
   public void onClickRefresh(View v) {
       Refresh();
   }

    public void GetIntentFromUserLogin() {
    }

	   /** Region for click listeners **/
		/** For selecting the respective seats **/

    private View.OnClickListener SelectSeatOnClickListener = new View.OnClickListener() {
	   // Toggles one seat, or a twin pair, in the selection lists and recolours the buttons, then
	   // redraws the total.
	   public void onClick(View v) {
		   try {

               int size = arrSelectedSeatIDs.size();
               Button tv = (Button) v;
       		// The tag is seatID,twinID,seatName,isTwinSeating as set in onPostExecute; only free
       		// seats carry a tag and this listener.
       		String[] arrTags = String.valueOf(tv.getTag()).split(",");
               String tmpSeatID = arrTags[0];
       		String tmpTwinSeatID = arrTags[1];
            String tmpSeatName=arrTags[2];
            String tmpisTwinSeat=arrTags[3];
            String tmpistwinseatchk;

              // A twin ID of "null" (what onPostExecute writes for an empty AbitwinSeatID) or "0"
              // marks a single seat; any other value makes the tap select a pair. Example: tag
              // "101,102,A1,true" takes the pair path, "101,0,A1,true" the single path.
              if(tmpTwinSeatID.equals("null")){
                  tmpistwinseatchk="false";
              }
              else{
                  tmpistwinseatchk = tmpTwinSeatID.equals("0") ? "false" : "true";
              }


			if(tmpistwinseatchk.equals("false")){
              
				// A second tap on a picked seat deselects it.
				if(arrSelectedSeatIDs.contains(tmpSeatID)){
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.available_seats);
					arrSelectedSeatIDs.remove(tmpSeatID);
                    arrSelectedSeatName.remove(tmpSeatName);
				}
				else{
                  // size is the count before this tap. With no requested count the cap is 10: at
                  // size 10 the tap is refused. With a requested count of 2, taps at size 0 and 1
                  // add seats and the third is refused. The single & evaluates both sides but
                  // gives the same result as && here.
                  if( size != 10 & RequestNoSeat==0 ){
                          tv.setTextColor(Color.WHITE);
                          tv.setBackgroundResource(R.drawable.selected_seats);
                          arrSelectedSeatIDs.add(tmpSeatID);
                          arrSelectedSeatName.add(tmpSeatName);
                  }

                    else if(RequestNoSeat!=0 & RequestNoSeat!=size)
                    {
                        tv.setTextColor(Color.WHITE);
                        tv.setBackgroundResource(R.drawable.selected_seats);
                        arrSelectedSeatIDs.add(tmpSeatID);
                        arrSelectedSeatName.add(tmpSeatName);

                    }
					else {
                      // The message names whichever limit applied.
                      if (RequestNoSeat!=0)
                      {
                          Toast.makeText(SeatLayoutActivity.this, "Cannot select more than the seat you requested.", Toast.LENGTH_SHORT).show();
                      }
                      else {
                          Toast.makeText(SeatLayoutActivity.this, "Cannot select more than 10 seats.", Toast.LENGTH_SHORT).show();
                      }
					}
				}
			}
          else{
				if(arrSelectedSeatIDs.contains(tmpSeatID)){

					tv.setBackgroundResource(R.drawable.available_seats);
					tv.setTextColor(Color.BLACK);
					arrSelectedSeatIDs.remove(tmpSeatID);
                    arrSelectedSeatName.remove(tmpSeatName);

                    // The twin seat's tag holds the two seat IDs swapped
                    Button tvTw=((Button)tl.findViewWithTag(tmpTwinSeatID + "," + tmpSeatID + "," + tmpSeatName + "," + tmpisTwinSeat));
                    // The partner lookup reuses this seat's name, so both buttons of a pair must
                    // share a SeatName; that name is removed a second time to match the two
                    // entries the pair added.
                    tvTw.setTextColor(Color.BLACK);
					tvTw.setBackgroundResource(R.drawable.available_seats);
					arrSelectedSeatIDs.remove(tmpTwinSeatID);
                    arrSelectedSeatName.remove(tmpSeatName);
				}
				else{
                    // Each pair adds two IDs, so a pair fits while at most 8 are picked, and 10 IDs
                    // match the five couples named in the message. The requested count is not
                    // checked on this path, only at Proceed.
                    if (size<9) {
                    // If no button carries the swapped tag, tvTw is null. The exception is then
                    // caught below before either seat is added.
                    Button tvTw=((Button)tl.findViewWithTag(tmpTwinSeatID + "," + tmpSeatID + "," + tmpSeatName + "," + tmpisTwinSeat));
                    tvTw.setTextColor(Color.WHITE);
                        tv.setBackgroundResource(R.drawable.selected_seats);
                        tv.setTextColor(Color.WHITE);
                        arrSelectedSeatIDs.add(tmpSeatID);
                        arrSelectedSeatName.add(tmpSeatName);

					tvTw.setBackgroundResource(R.drawable.selected_seats);
					// Both IDs are added under the one name, keeping the two lists the same size.
					arrSelectedSeatIDs.add(tmpTwinSeatID);
                    arrSelectedSeatName.add(tmpSeatName);

                    } else {
                        Toast.makeText(SeatLayoutActivity.this, "Cannot select more than 5 couple seat", Toast.LENGTH_SHORT).show();
                    }
				}
			}
		   }
		   catch(Exception e){
			   // Taps on a malformed tag (fewer than four parts) or a missing twin button end
			   // here, leaving the lists unchanged.
			   e.printStackTrace();
		   }
		   // Runs after the catch as well, so the total is redrawn even when the tap failed.
		   ShowTotalCost();
	   }
   };

   /** Shows the cost of the seats picked now. */
   private void ShowTotalCost() {
       // Integer product, e.g. Rate 120 with 3 IDs gives 360; a twin pair counts as two seats.
       cost = Rate * arrSelectedSeatIDs.size();
       ((TextView) findViewById(R.id.tvTotalCost)).setText("Total cost : Rs. " + cost);
   }


   /** onClick event for button btnProceed  **/
   private View.OnClickListener ProceedOnClickListener = new View.OnClickListener() {
	   // Checks the pick, builds the comma-joined seat strings and opens the next screen, closing
	   // this one first.
	   public void onClick(View v) {

		   // With a requested count, any other number of seats is refused, e.g. 1 picked of 2
		   // requested. With RequestNoSeat 0 this check is skipped and only an empty pick is
		   // refused below.
		   if (arrSelectedSeatIDs.size()!=RequestNoSeat & RequestNoSeat!=0){
            Toast.makeText(SeatLayoutActivity.this, "Please complete seat selection.", Toast.LENGTH_SHORT).show();
        }
        else {
            if (arrSelectedSeatIDs.size() > 0) {
                String strSeatIDs = "";
                String strSeatName = "";
                String strRowDesc = "";
                String tmpCount = String.valueOf(arrSelectedSeatIDs.size());
                // The int product is widened to double, so the string becomes e.g. "360.0".
                double tmpTotalAmount=Rate*arrSelectedSeatIDs.size();
                // Per-seat extra charge times the count, e.g. 30.0 for 3 seats gives 90.0.
                final double tmpAbi3dCharges = abiOtherCharges*arrSelectedSeatIDs.size();
                String strTotalAmount = String.valueOf(tmpTotalAmount);
                for (int i = 0; i < arrSelectedSeatIDs.size(); i++) {
                    // Only the part before the first "&-" of each ID is sent, e.g. "501&-7"
                    // becomes "501"; IDs without it pass unchanged.
                    String[] rows = arrSelectedSeatIDs.get(i).split("&-");
                    strSeatIDs += rows[0] + ",";
                    strSeatName+= arrSelectedSeatName.get(i)+",";
                }

                // Drops the trailing comma; the list is non-empty here, so each string has at
                // least one.
                strSeatIDs = strSeatIDs.substring(0, strSeatIDs.length() - 1);
                strSeatName= strSeatName.substring(0, strSeatName.length() - 1);
                // This screen is finished before the next one starts, so it leaves the back stack.
                SeatLayoutActivity.this.finish();
                Intent intent;
     
                // A level message that is the text "null" or blank goes straight to booking; any
                // other text is shown first by LevelMessageActivity, which also receives it.
                if (strLevelMessage.equals("null") || strLevelMessage.trim().equals("")) {
                intent = new Intent(SeatLayoutActivity.this, BookingInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


                intent.putExtra("EventDate", getIntent().getExtras().getString("EventDate"));
                intent.putExtra("EventID", getIntent().getExtras().getString("EventID"));
                intent.putExtra("iUserID", getIntent().getExtras().getString("UserID"));
                intent.putExtra("iUserName", getIntent().getExtras().getString("UserName"));
                intent.putExtra("LevelDesc", getIntent().getExtras().getString("LevelDesc"));
                intent.putExtra("LevelID", getIntent().getExtras().getString("LevelID"));
                intent.putExtra("MovieDesc", getIntent().getExtras().getString("MovieName"));
                intent.putExtra("MovieID", getIntent().getExtras().getString("MovieID"));
                intent.putExtra("RatePerTicket", getIntent().getExtras().getString("Rate"));
                // strRowDesc is never filled, so RowDesc is always empty.
                intent.putExtra("RowDesc", strRowDesc);

                intent.putExtra("SeatIDs", strSeatIDs);
                // If any seat name contains "null", the seat IDs are sent as the description
                // instead, e.g. names "A1,null" send SeatDesc as the ID list.
                if (strSeatName.contains("null"))
                {
                    intent.putExtra("SeatDesc", strSeatIDs);
                }
                else {
                    intent.putExtra("SeatDesc", strSeatName);
                }


                intent.putExtra("ShowDesc", strShowDesc);
                intent.putExtra("ShowID", getIntent().getExtras().getString("ShowID"));
                intent.putExtra("TaxStructureID", strTaxStructureID);
                // TheatreID and VenueID both carry the VenueID extra.
                intent.putExtra("TheatreID", getIntent().getExtras().getString("VenueID"));
                intent.putExtra("TheatreName", getIntent().getExtras().getString("TheatreName"));
                intent.putExtra("TicketCount", tmpCount);
                intent.putExtra("VenueID", getIntent().getExtras().getString("VenueID"));

                intent.putExtra("ScreenID", getIntent().getExtras().getString("ScreenID"));
                intent.putExtra("ScreenName", getIntent().getExtras().getString("ScreenName"));
                intent.putExtra("TotalAmount", strTotalAmount);
                intent.putExtra("ShowTime", getIntent().getExtras().getString("ShowTime"));
                intent.putExtra("ShowDateTime", getIntent().getExtras().getString("ShowDateTime"));
 



                intent.putExtra("abiOtherCharges",String.valueOf(tmpAbi3dCharges));
                startActivity(intent);
                }
				else{

					// Same extras as the booking branch, plus LevelMessage.
					intent = new Intent(SeatLayoutActivity.this, LevelMessageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("EventDate", getIntent().getExtras().getString("EventDate"));
                    intent.putExtra("EventID", getIntent().getExtras().getString("EventID"));
                    intent.putExtra("iUserID", getIntent().getExtras().getString("UserID"));
                    intent.putExtra("iUserName", getIntent().getExtras().getString("UserName"));
                    intent.putExtra("LevelDesc", getIntent().getExtras().getString("LevelDesc"));
                    intent.putExtra("LevelID", getIntent().getExtras().getString("LevelID"));
                    intent.putExtra("MovieDesc", getIntent().getExtras().getString("MovieName"));
                    intent.putExtra("MovieID", getIntent().getExtras().getString("MovieID"));
                    intent.putExtra("RatePerTicket", getIntent().getExtras().getString("Rate"));
                    intent.putExtra("RowDesc", strRowDesc);

                    intent.putExtra("SeatIDs", strSeatIDs);
                    if (strSeatName.contains("null"))
                    {
                        intent.putExtra("SeatDesc", strSeatIDs);
                    }
                    else {
                        intent.putExtra("SeatDesc", strSeatName);
                    }


                    intent.putExtra("ShowDesc", strShowDesc);
                    intent.putExtra("ShowID", getIntent().getExtras().getString("ShowID"));
                    intent.putExtra("TaxStructureID", strTaxStructureID);
                    intent.putExtra("TheatreID", getIntent().getExtras().getString("VenueID"));
                    intent.putExtra("TheatreName", getIntent().getExtras().getString("TheatreName"));
                    intent.putExtra("TicketCount", tmpCount);
                    intent.putExtra("VenueID", getIntent().getExtras().getString("VenueID"));

                    intent.putExtra("ScreenID", getIntent().getExtras().getString("ScreenID"));
                    intent.putExtra("ScreenName", getIntent().getExtras().getString("ScreenName"));
                    intent.putExtra("TotalAmount", strTotalAmount);
                    intent.putExtra("ShowTime", getIntent().getExtras().getString("ShowTime"));
                    intent.putExtra("ShowDateTime", getIntent().getExtras().getString("ShowDateTime"));
                    intent.putExtra("LevelMessage", strLevelMessage);
                    intent.putExtra("abiOtherCharges",String.valueOf(tmpAbi3dCharges));
                    startActivity(intent);
				}
            }


            else{
                // Reached only when RequestNoSeat is 0 and nothing is picked; a requested count
                // with no pick is caught by the first check.
                serviceCall.AlertMessage(SeatLayoutActivity.this, "Alert!", "Please select seats.");
            }
        }
	   }
   };

    protected void onResume() {

        super.onResume();
    }
	/**
	 * Fetches the seat layout off the UI thread and rebuilds the seat table from it; the result
	 * string is either a marker or the raw JSON.
	 */
	public class GetSeatDetails extends AsyncTask<Void, String, String> {

        protected String doInBackground (Void... urls) {
			String strGetResponse = "";

			if(!serviceCall.isOnline(SeatLayoutActivity.this)){
				strGetResponse = "networkerror";
			}
			else{
			// Preset so that an exception from the call, swallowed below, still reports a network
			// error.
			strGetResponse = "networkerror";
			try{
				Map<String, String> requestParameters = new HashMap<String, String>();
				requestParameters.put("MobileType", "Request from Android");
				requestParameters.put("VenueID", getIntent().getExtras().getString("VenueID"));
				requestParameters.put("EventID", getIntent().getExtras().getString("EventID"));
				requestParameters.put("LevelID", getIntent().getExtras().getString("LevelID"));
                // NoOfSets sends the requested count, 0 when none was fixed.
                requestParameters.put("NoOfSets",String.valueOf(RequestNoSeat));

				strGetResponse = serviceCall.GetJSONData(appDetails.WSURL, "GetSeats", requestParameters, SeatLayoutActivity.this);
				}

			catch(Exception e) {
			}
			}
			return strGetResponse;
        }

      /**
       * Runs on the UI thread. Parse and build failures become error dialogs, and the progress
       * dialog is dismissed at the end.
       */
      protected void onPostExecute(String result) {
    	  try{
	            // "networkerror" and "Error" are the only markers checked; any other string is
	            // parsed as JSON.
	            if (result.equals("networkerror")) {

	                serviceCall.ErrorMessage(SeatLayoutActivity.this, "No Internet Connection", "Cannot connect to Internet.\nPlease check your connection settings and try again.");
	            }
	            else if (result.equals("Error")) {
	                serviceCall.ErrorMessage(SeatLayoutActivity.this, "Error!", "Could not connect to the server.");
	            }
	            else{
	    	    JSONObject jsonObjectMain = new JSONObject(result);
                // The map is rebuilt here, on the UI thread, with no seat picked, so the earlier
                // picks and their cost go with it. A failed refresh keeps both.
                tl.removeAllViewsInLayout();
                arrSelectedSeatIDs.clear();
                arrSelectedSeatName.clear();
                ShowTotalCost();
                strTaxStructureID = jsonObjectMain.getString("TaxStructureId");
                strShowDesc = jsonObjectMain.getString("Show_Description");
                // ScheduleShowClassDetails is read as a string and parsed again as an array; only
                // its first class is used.
                JSONArray jsonArrayMain = new JSONArray(jsonObjectMain.getString("ScheduleShowClassDetails"));
                JSONObject jsonObj = jsonArrayMain.getJSONObject(0);




                isTwinSeating = jsonObj.getString("isTwinSeating");
                isLeftToRight = jsonObj.getString("isLeftToRight");
                strLevelMessage = jsonObj.getString("LevelMessage");
                // Rate must be a whole number; a decimal string makes parseInt throw, which the
                // RuntimeException handler reports.
                Rate =Integer.parseInt(jsonObj.getString("Rate"));
                abiOtherCharges = Double.parseDouble(jsonObj.getString("OtherCharges"));
                JSONArray jsonArrayRows = new JSONArray(jsonObj.getString("Rows"));
                int rowLength = jsonArrayRows.length();


                // Maps of fewer than 5 rows get 300 px of bottom padding.
                if (rowLength<5)
                    {
                        tl.setPadding(0, 0, 0, 300);
                    }
                // Each row becomes a TableRow led by its description label, followed by one button
                // per seat.
                for (int rows = 0; rows < rowLength; rows++) {
                    JSONObject jsonObjectRows = jsonArrayRows.getJSONObject(rows);
                    JSONArray jsonArraySeats = new JSONArray(jsonObjectRows.getString("Seats"));
                    rowDescription = jsonObjectRows.getString("RowDescription");
                    final TextView tvRowDesc = new TextView(SeatLayoutActivity.this);
                    tvRowDesc.setText(rowDescription);
                    tvRowDesc.setGravity(Gravity.CENTER);
                    tvRowDesc.setTextColor(Color.BLACK);
                    tvRowDesc.setBackgroundResource(R.drawable.row);
                    TableRow trMain = new TableRow(SeatLayoutActivity.this);
                    trMain.addView(tvRowDesc);
                    int seatLength = jsonArraySeats.length();
                    // Only the exact text "false" reverses the order: seats are then read from
                    // last to first, so index seat-1 runs from seatLength-1 down to 0. Any other
                    // value takes the forward loop below.
                    if (isLeftToRight.equals("false")){
                        for(int seat=seatLength;seat>0;seat-- ){
                            JSONObject jsonObjectSeats = jsonArraySeats.getJSONObject(seat-1);
                            seatID = jsonObjectSeats.getString("SeatId");


                            // A SeatId of "0" falls back to AbiSeatIds.
                            if (seatID.equals("0"))  {
                                seatID = jsonObjectSeats.getString("AbiSeatIds");
                            }

                            twinSeatID = jsonObjectSeats.getString("twinSeatID");
                            abitwinSeatID = jsonObjectSeats.getString("AbitwinSeatID");
                            // An empty AbitwinSeatID becomes "null", which the tap handler reads
                            // as no twin.
                            if (abitwinSeatID.equals("")) {
                                abitwinSeatID="null";
                            }

                            isPassage = jsonObjectSeats.getString("isPassage");
                            isBooked = jsonObjectSeats.getString("isSeatBooked");
                            isSeatBlocked = jsonObjectSeats.getString("isSeatBlocked");
                            isSeatAvailable = jsonObjectSeats.getString("isSeatAvailable");
                            final Button tvSeatID = new Button(SeatLayoutActivity.this);
                            tvSeatID.setGravity(Gravity.CENTER);
                            tvSeatID.setPadding(0, 3, 0, 0);
                            // Passage cells become blank, transparent 30x30 buttons with no tag or
                            // listener.
                            if(isPassage.equals("false")){

                                tvSeatID.setText(jsonObjectSeats.getString("SeatDescription"));

                                tvSeatID.setTextColor(Color.BLACK);

                                // Booked and blocked seats share the booked look; neither gets a
                                // tag or listener, so only the last branch makes a seat tappable.
                                if (isBooked.equals("true")) {
                                    tvSeatID.setBackgroundResource(R.drawable.booked_seats);
                                }
                                else if (isSeatBlocked.equals("true"))
                                {
                                    tvSeatID.setBackgroundResource(R.drawable.booked_seats);
                                }
                                else if(isSeatAvailable.equals("false")) {
                                    tvSeatID.setBackgroundResource(R.drawable.unavailable_seats);
                                }
                            else if (isBooked.equals("false")) {


                                    // The twin part of the tag is AbitwinSeatID when twinSeatID is
                                    // "0", else twinSeatID, e.g. SeatId 101, twinSeatID 102 and
                                    // name A1 give "101,102,A1,true" when twin seating is on.
                                    if (twinSeatID.equals("0")){

                                        tvSeatID.setTag(seatID+ "," + abitwinSeatID + "," + jsonObjectSeats.getString("SeatName") + "," + isTwinSeating);
                                    }
                                    else { tvSeatID.setTag(seatID + "," + twinSeatID + "," + jsonObjectSeats.getString("SeatName") + "," + isTwinSeating); }
                                    tvSeatID.setBackgroundResource(R.drawable.available_seats);
                                    tvSeatID.setOnClickListener(SelectSeatOnClickListener);
                                }
                            }
                            else {
                                tvSeatID.setText(" ");
                                tvSeatID.setLayoutParams(new TableRow.LayoutParams(30, 30));
                                tvSeatID.setBackgroundColor(Color.TRANSPARENT);

                            }

                            trMain.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Removing a button that was just created does nothing; removing and
                            // re-adding the row keeps it as the last child, so each row ends up in
                            // the table once, in order. A row with no seats is never added, so its
                            // label does not appear.
                            trMain.removeView(tvSeatID);
                            trMain.addView(tvSeatID);
                            tl.removeView(trMain);
                            tl.addView(trMain);

                        }
                    }

                    else {
                    // Forward order, with the same per-seat steps as the reversed loop above.
                    for (int seat = 0; seat < seatLength; seat++) {
                        JSONObject jsonObjectSeats = jsonArraySeats.getJSONObject(seat);
                        seatID = jsonObjectSeats.getString("SeatId");
                        if (seatID.equals("0"))  {
                            seatID = jsonObjectSeats.getString("AbiSeatIds");
                        }

                        twinSeatID = jsonObjectSeats.getString("twinSeatID");
                        abitwinSeatID = jsonObjectSeats.getString("AbitwinSeatID");
                        if (abitwinSeatID.equals("")) {
                            abitwinSeatID="null";
                        }


                        isPassage = jsonObjectSeats.getString("isPassage");
                        isBooked = jsonObjectSeats.getString("isSeatBooked");
                        isSeatBlocked = jsonObjectSeats.getString("isSeatBlocked");
                        isSeatAvailable = jsonObjectSeats.getString("isSeatAvailable");

                        final Button tvSeatID = new Button(SeatLayoutActivity.this);
                        tvSeatID.setGravity(Gravity.CENTER);
                        tvSeatID.setPadding(0, 3, 0, 0);
                        if(isPassage.equals("false")){

                            tvSeatID.setText(jsonObjectSeats.getString("SeatDescription"));

        					tvSeatID.setTextColor(Color.BLACK);

                            if (isBooked.equals("true")) {
                                tvSeatID.setBackgroundResource(R.drawable.booked_seats);
                            }
                            else if (isSeatBlocked.equals("true"))
                            {
                                tvSeatID.setBackgroundResource(R.drawable.booked_seats);
                            }
                            else if (isSeatAvailable.equals("false")) {
                                tvSeatID.setBackgroundResource(R.drawable.unavailable_seats);
                            }
                            else if (!isSeatAvailable.equals("false") && isBooked.equals("false")) {
                                if (twinSeatID.equals("0"))
                                {
                                    tvSeatID.setTag(seatID+ "," + abitwinSeatID + "," + jsonObjectSeats.getString("SeatName") + "," + isTwinSeating);
                                }
                                else {
                                    tvSeatID.setTag(seatID + "," + twinSeatID + "," + jsonObjectSeats.getString("SeatName") + "," + isTwinSeating);
                                }
                                tvSeatID.setBackgroundResource(R.drawable.available_seats);
                                tvSeatID.setOnClickListener(SelectSeatOnClickListener);
        					}
                        }
                        else {
        					tvSeatID.setText(" ");
        					tvSeatID.setLayoutParams(new TableRow.LayoutParams(30, 30));
        					tvSeatID.setBackgroundColor(Color.TRANSPARENT);

                        }

                        trMain.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        trMain.removeView(tvSeatID);
                        trMain.addView(tvSeatID);
                        tl.removeView(trMain);
                        tl.addView(trMain);

        		}
                }
        	}
                // Shown once the table is built without error.
                Toast.makeText(SeatLayoutActivity.this, "Please Select Seats and Proceed", Toast.LENGTH_SHORT).show();
	        }

    	  }
    	  catch (JSONException e) {
              serviceCall.ErrorMessage(SeatLayoutActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
          }
  		  catch (OutOfMemoryError e) {
          // An OutOfMemoryError while parsing or building the table is caught here and reported
          // like the other failures.
          serviceCall.ErrorMessage(SeatLayoutActivity.this, "Error!", "No enough memory to load details. Please clear memory and then continue.");
          }
  		  catch (RuntimeException e) {
          serviceCall.ErrorMessage(SeatLayoutActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
          }
  		  catch (Exception e) {
          serviceCall.ErrorMessage(SeatLayoutActivity.this, "Error!", "Problem occured when processing your request. Please try again later.");
          }

          super.onPostExecute(result);
          // Reached after each branch and handler above, so the dialog shown by onCreate or
          // Refresh is closed.
          progressDialog.dismiss();
      }

	}

   /**
    * Seat table bound in onCreate; GetSeatDetails rebuilds its rows, and the tap handler looks up
    * twin buttons in it by tag.
    */
   private TableLayout tl;
}
