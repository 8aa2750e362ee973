/*
 * Shows a terms text received as HTML and, when Proceed is tapped, opens BookingInfoActivity with
 * the booking details it was given. It keeps no state of its own. On each click, every value is
 * read again from the launching intent's extras and copied under the same key.
 */
package eltetia.ticketnew.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LevelMessageActivity extends MasterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelmsg_layout);
		setActivityTitle("Terms & Conditions");

		TextView tvLevelMsg = (TextView) findViewById(R.id.tvLevelMsg);
		// Html.fromHtml renders the markup in the LevelMessage extra. The intent must carry
		// extras, or getExtras() returns null and this line throws.
		tvLevelMsg.setText(Html.fromHtml(getIntent().getExtras().getString(
				"LevelMessage")));

		Button btnProceed = (Button) findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(onClickListenerProceed);
	}

	private View.OnClickListener onClickListenerProceed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(LevelMessageActivity.this,
					BookingInfoActivity.class);
			// With NO_HISTORY, BookingInfoActivity is dropped from the back stack once the user
			// navigates away from it. This activity itself stays on the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Each extra is passed on unchanged under its own name; a key absent from the incoming
			// intent is forwarded as null, since Bundle.getString returns null for missing keys.
			intent.putExtra("EventDate", getIntent().getExtras().getString(
					"EventDate"));
			intent.putExtra("EventID", getIntent().getExtras().getString(
					"EventID"));

			intent.putExtra("iUserID", getIntent().getExtras().getString(
					"iUserID"));
			intent.putExtra("iUserName", getIntent().getExtras().getString(
					"iUserName"));
			intent.putExtra("LevelDesc", getIntent().getExtras().getString(
					"LevelDesc"));
			intent.putExtra("LevelID", getIntent().getExtras().getString(
					"LevelID"));
			intent.putExtra("MovieDesc", getIntent().getExtras().getString(
					"MovieDesc"));
			intent.putExtra("MovieID", getIntent().getExtras().getString(
					"MovieID"));
			intent.putExtra("RatePerTicket", getIntent().getExtras().getString(
					"RatePerTicket"));
			intent.putExtra("RowDesc", getIntent().getExtras().getString(
					"RowDesc"));
			intent.putExtra("SeatIDs", getIntent().getExtras().getString(
					"SeatIDs"));
			intent.putExtra("SeatDesc", getIntent().getExtras().getString(
					"SeatDesc"));
			intent.putExtra("ShowDesc", getIntent().getExtras().getString(
					"ShowDesc"));
			intent.putExtra("ShowID", getIntent().getExtras().getString(
					"ShowID"));
			intent.putExtra("TaxStructureID", getIntent().getExtras()
					.getString("TaxStructureID"));
			intent.putExtra("TheatreID", getIntent().getExtras().getString(
					"TheatreID"));
			intent.putExtra("TheatreName", getIntent().getExtras().getString(
					"TheatreName"));
			intent.putExtra("TicketCount", getIntent().getExtras().getString(
					"TicketCount"));
			intent.putExtra("VenueID", getIntent().getExtras().getString(
					"VenueID"));
			intent.putExtra("ScreenID", getIntent().getExtras().getString(
					"ScreenID"));
			intent.putExtra("ScreenName", getIntent().getExtras().getString(
					"ScreenName"));
			intent.putExtra("TotalAmount", getIntent().getExtras().getString(
					"TotalAmount"));
			intent.putExtra("ShowTime", getIntent().getExtras().getString(
					"ShowTime"));
			intent.putExtra("ShowDateTime", getIntent().getExtras().getString(
					"ShowDateTime"));
			intent.putExtra("abiOtherCharges", getIntent().getExtras()
					.getString("abiOtherCharges"));

			startActivity(intent);

		}
	};

}
