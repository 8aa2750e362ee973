/*
 * Screen tests of the booking flow: seat map, ticket count, level message, auto-seat info and
 * booking info, all against the shows the ServiceStandIn serves. booking builds class-selection
 * extras for one event and level. seat finds a seat button by row label and number, and background
 * reports which drawable a seat was drawn with. call invokes a web method on the ServiceStandIn
 * directly, so a test can set up server state before opening a screen, such as seats held by
 * another user or a blocked transaction.
 */
package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

	/** The booking extras that the class selection hands on, for a class of a show. */
	private static Intent booking(String eventId, String screen, String levelId, String levelDesc, String rate) {
		// RequestedNoSeat "0" leaves the seat count open;
		// pickingStopsAtTenSeatsOrAtTheRequestedCount sets "2" to enforce a count.
		return new Intent().putExtra("EventID", eventId).putExtra("MovieID", "501").putExtra("MovieName", "The Long Voyage")
				.putExtra("EventDate", LocalDate.now().plusDays(1).toString()).putExtra("ShowTime", "10:30 AM")
				.putExtra("ScreenName", screen).putExtra("LevelID", levelId).putExtra("LevelDesc", levelDesc)
				.putExtra("Rate", rate).putExtra("VenueID", "11").putExtra("TheatreName", "Northgate Picture House")
				.putExtra("UserID", "1001").putExtra("UserName", "asha@example.com").putExtra("RequestedNoSeat", "0");
	}

	private static Intent balcony() {
		return booking("7002", "Screen 1", "1", "Balcony", "120");
	}

	/** The seat button of the row with that description. */
	private static Button seat(SeatLayoutActivity seats, String row, String description) {
		TableLayout table = (TableLayout) seats.findViewById(R.id.tlSeat);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow tableRow = (TableRow) table.getChildAt(r);
			// Child 0 of every table row is its row label; the seat is then found by its text
			// inside that row.
			if (((TextView) tableRow.getChildAt(0)).getText().toString().equals(row)) {
				return (Button) withText(tableRow, description);
			}
		}
		throw new AssertionError("no row " + row);
	}

	private static int background(View view) {
		// The resource the background was inflated from is how each seat's state is compared.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private String call(String method, String... pairs) throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		// pairs alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			parameters.put(pairs[i], pairs[i + 1]);
		}
		// Sent to the same URL the application uses, so the screens see the state this call
		// leaves.
		return standIn.service.call(method, parameters, standIn.serviceUrl());
	}

	@Test
	public void bookedBlockedAndUnavailableSeatsCannotBePicked() throws Exception {
		// User 1002 blocks seat 1001 first; the loop then expects A1 and A5 both drawn as booked
		// and not clickable.
		call("BlockSeats", "EventID", "7002", "LevelID", "1", "SeatIDs", "1001", "iUserId", "1002");
		SeatLayoutActivity seats = open(SeatLayoutActivity.class, balcony());
		for (Button taken : new Button[] { seat(seats, "A", "5"), seat(seats, "A", "1") }) {
			assertEquals(R.drawable.booked_seats, background(taken));
			assertFalse(taken.hasOnClickListeners());
		}
		assertFalse(seat(seats, "B", "3").hasOnClickListeners());
		assertEquals(R.drawable.unavailable_seats, background(seat(seats, "B", "3")));
		Button free = seat(seats, "A", "2");
		assertEquals(R.drawable.available_seats, background(free));
		free.performClick();
		assertEquals(R.drawable.selected_seats, background(free));
		free.performClick();
		assertEquals(R.drawable.available_seats, background(free));
		// The second click deselected A2, so nothing is left picked.
		assertTrue(seats.arrSelectedSeatIDs.isEmpty());
	}

	@Test
	public void pickingStopsAtTenSeatsOrAtTheRequestedCount() {
		SeatLayoutActivity seats = open(SeatLayoutActivity.class, booking("7007", "Audi 1", "7", "First Class", "100"));
		// Eight seats in row F plus H1 and H2 make ten, so H3 is the eleventh and is refused.
		for (int i = 1; i <= 8; i++) {
			seat(seats, "F", String.valueOf(i)).performClick();
		}
		seat(seats, "H", "1").performClick();
		seat(seats, "H", "2").performClick();
		seat(seats, "H", "3").performClick();
		assertEquals("Cannot select more than 10 seats.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, seats.arrSelectedSeatIDs.size());

		// RequestedNoSeat "2": proceeding with one seat asks to complete the selection, and a
		// third pick is refused, leaving two.
		seats = open(SeatLayoutActivity.class, booking("7007", "Audi 1", "7", "First Class", "100").putExtra("RequestedNoSeat", "2"));
		seat(seats, "F", "1").performClick();
		((Button) seats.findViewById(R.id.btnProceed)).performClick();
		assertEquals("Please complete seat selection.", ShadowToast.getTextOfLatestToast());
		seat(seats, "F", "2").performClick();
		seat(seats, "F", "3").performClick();
		assertEquals("Cannot select more than the seat you requested.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, seats.arrSelectedSeatIDs.size());
	}

	@Test
	public void twinSeatsGoTogetherAndRightToLeftRowsAreReversed() {
		SeatLayoutActivity seats = open(SeatLayoutActivity.class, booking("7004", "Screen 2", "4", "Couple", "300"));
		Button first = seat(seats, "D", "1");
		// D1 and D2 are one couple seat: clicking either selects both, lists two IDs and names
		// both "D1-2".
		first.performClick();
		assertEquals(R.drawable.selected_seats, background(seat(seats, "D", "2")));
		assertEquals(2, seats.arrSelectedSeatIDs.size());
		assertEquals("[D1-2, D1-2]", seats.arrSelectedSeatName.toString());
		seat(seats, "D", "2").performClick();
		assertEquals(R.drawable.available_seats, background(first));
		assertTrue(seats.arrSelectedSeatIDs.isEmpty());

		seats = open(SeatLayoutActivity.class, booking("7004", "Screen 2", "5", "Gold", "150"));
		// Gold's first row runs right to left: child 1 shows "5", child 2 is an unavailable gap,
		// and child 5 shows "1".
		TableRow row = (TableRow) ((TableLayout) seats.findViewById(R.id.tlSeat)).getChildAt(0);
		assertEquals("5", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(R.drawable.unavailable_seats, background(row.getChildAt(2)));
		assertEquals("1", ((TextView) row.getChildAt(5)).getText().toString());
	}

	@Test
	public void proceedNeedsASeatAndGoesThroughTheLevelMessageWhenThereIsOne() {
		SeatLayoutActivity seats = open(SeatLayoutActivity.class, balcony());
		((Button) seats.findViewById(R.id.btnProceed)).performClick();
		assertEquals("Please select seats.", alertMessage());
		seat(seats, "C", "1").performClick();
		seat(seats, "C", "2").performClick();
		// Two Balcony seats at rate 120 cost 240.
		assertEquals("Total cost : Rs. 240", text(seats, R.id.tvTotalCost));
		((Button) seats.findViewById(R.id.btnProceed)).performClick();
		Intent info = shadowOf(seats).getNextStartedActivity();
		assertEquals(BookingInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("1015,1016", info.getStringExtra("SeatIDs"));
		assertEquals("C1,C2", info.getStringExtra("SeatDesc"));
		assertEquals("240.0", info.getStringExtra("TotalAmount"));
		// The amounts reach BookingInfoActivity as double strings, with the 31.0 charges for both
		// seats kept apart from the fare.
		assertEquals("31.0", info.getStringExtra("abiOtherCharges"));

		// Recliner has a level message, so Proceed passes through LevelMessageActivity before the
		// booking info.
		seats = open(SeatLayoutActivity.class, booking("7002", "Screen 1", "2", "Recliner", "200"));
		seat(seats, "R", "1").performClick();
		((Button) seats.findViewById(R.id.btnProceed)).performClick();
		LevelMessageActivity message = follow(seats, LevelMessageActivity.class);
		assertEquals("Recliner seats come with a food voucher. Outside food is not allowed.", text(message, R.id.tvLevelMsg));
		((Button) message.findViewById(R.id.btnProceed)).performClick();
		BookingInfoActivity booking = follow(message, BookingInfoActivity.class);
		assertEquals("Seats : R1", text(booking, R.id.lblSeatInfo));
		// One Recliner seat at 200 shows 220.0 in all, so its charges are 20.0.
		assertEquals("Total Amount(Incl. Charges) : Rs. 220.0", text(booking, R.id.lblTotalCost));
	}

	@Test
	public void refreshRedrawsTheMapAndDropsThePicksUnlessItFails() {
		SeatLayoutActivity seats = open(SeatLayoutActivity.class, balcony());
		seat(seats, "C", "1").performClick();
		// Refresh reloads the map and drops the picks, resetting the total to 0.
		seats.onClickRefresh(null);
		idle();
		assertTrue(seats.arrSelectedSeatIDs.isEmpty());
		assertTrue(seats.arrSelectedSeatName.isEmpty());
		assertEquals(R.drawable.available_seats, background(seat(seats, "C", "1")));
		assertEquals("Total cost : Rs. 0", text(seats, R.id.tvTotalCost));

		seat(seats, "C", "2").performClick();
		// With the ServiceStandIn stopped, the refresh fails and the map and picks stay as they
		// were.
		standIn.stop();
		seats.onClickRefresh(null);
		idle();
		assertEquals(R.drawable.selected_seats, background(seat(seats, "C", "2")));
		assertEquals("[1016]", seats.arrSelectedSeatIDs.toString());
	}

	@Test
	public void ticketCountLimitsAndWhereProceedGoes() {
		Intent auto = balcony().putExtra("IsSeatCount", "0").putExtra("MaxTickets", "0").putExtra("SelectionMode", "auto");
		SelectTicketCountActivity count = open(SelectTicketCountActivity.class, auto);
		// Mode "auto" with no maximum: removing at 0 and proceeding at 0 are refused, 11 adds stop
		// at 10, and one remove leaves 9.
		count.onRemoveQty(null);
		assertEquals("Negative values are not allowed", ShadowToast.getTextOfLatestToast());
		count.onProceedClick(null);
		assertEquals("Please select required number of tickets", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 11; i++) {
			count.onAddQty(null);
		}
		assertEquals("Only 10 tickets are allowed", ShadowToast.getTextOfLatestToast());
		count.onRemoveQty(null);
		assertEquals("9", text(count, R.id.tvQty));

		count = open(SelectTicketCountActivity.class, balcony().putExtra("IsSeatCount", "1").putExtra("MaxTickets", "6"));
		count.onAddQty(null);
		count.onAddQty(null);
		count.onProceedClick(null);
		// With IsSeatCount "1", the chosen count goes to the seat map as RequestedNoSeat.
		assertEquals("2", follow(count, SeatLayoutActivity.class).getIntent().getStringExtra("RequestedNoSeat"));

		count = open(SelectTicketCountActivity.class, auto);
		count.onAddQty(null);
		count.onAddQty(null);
		count.onProceedClick(null);
		// Mode "auto" skips the seat map: the server picks A1 and A2, and the auto-seat info
		// screen shows them.
		AutoSeatBookingInfoActivity info = follow(count, AutoSeatBookingInfoActivity.class);
		assertEquals("Seats : A1,A2", text(info, R.id.lblSeatInfo));
	}

	@Test
	public void autoSelectionSaysWhenTooFewSeatsAreLeft() {
		// Box with mode "both" and IsSeatCount "0" sends Proceed to automatic selection; too few
		// seats are free, so an alert shows and no screen opens.
		SelectTicketCountActivity count = open(SelectTicketCountActivity.class, booking("7004", "Screen 2", "6", "Box", "500")
				.putExtra("IsSeatCount", "0").putExtra("MaxTickets", "0").putExtra("SelectionMode", "both"));
		count.onAddQty(null);
		count.onProceedClick(null);
		idle();
		assertEquals("Selected Number of Seats Not Available.", alertMessage());
		assertNull(shadowOf(count).getNextStartedActivity());
	}

	@Test
	public void autoSeatInfoShowsTheServersDetailsAndCancelFreesTheSeats() throws Exception {
		// Blocks three Balcony seats as user 1001 to obtain the transaction IDs the auto-seat
		// screen expects in its extras.
		JSONObject blocked = new JSONObject(call("AutoSeatSelection", "selectedEventID", "7002", "LevelID", "1", "TotalNoOfSeats", "3", "iUserId", "1001"));
		String transaction = blocked.getString("TicketNewTransactionID");
		AutoSeatBookingInfoActivity info = open(AutoSeatBookingInfoActivity.class, balcony()
				.putExtra("TicketNewAutoTransId", transaction).putExtra("iTicketNewAutoTransId", transaction)
				.putExtra("iTheatreAutoTransId", blocked.getString("TheatreTransactionID")).putExtra("TicketQty", "3"));
		assertEquals("Class : Balcony", text(info, R.id.lblclass));
		assertEquals("Seats : A1,A2,A3", text(info, R.id.lblSeatInfo));
		assertEquals("Total Amount : Rs. 360", text(info, R.id.lblTicketAmount));
		// 3 × 120 = 360 and 406.50 in all, so the charges are 46.50; this screen prints two
		// decimals, unlike BookingInfoActivity's "271.0".
		assertEquals("Total Amount(Incl. Charges) : Rs. 406.50", text(info, R.id.lblTotalCost));

		info.onClickCancel(null);
		assertEquals("Do want to cancel this transaction?", alertMessage());
		// Confirming sends the cancellation, then the screen finishes.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(info.isFinishing());
		// The transaction is recorded as aborted, and A1 is free again on a fresh map.
		assertEquals("aborted 5", standIn.service.status(transaction));
		SeatLayoutActivity seats = open(SeatLayoutActivity.class, balcony());
		assertEquals(R.drawable.available_seats, background(seat(seats, "A", "1")));
	}

	@Test
	public void bookingInfoBlocksThePickedSeatsUnlessAnotherHoldsOne() throws Exception {
		// The extras SeatLayoutActivity sends for C1 and C2, as checked in
		// proceedNeedsASeatAndGoesThroughTheLevelMessageWhenThereIsOne.
		Intent picked = new Intent().putExtras(balcony()).putExtra("MovieDesc", "The Long Voyage").putExtra("iUserID", "1001")
				.putExtra("iUserName", "asha@example.com").putExtra("SeatIDs", "1015,1016").putExtra("SeatDesc", "C1,C2")
				.putExtra("TicketCount", "2").putExtra("TotalAmount", "240.0").putExtra("abiOtherCharges", "31.0");
		BookingInfoActivity booking = open(BookingInfoActivity.class, picked);
		assertEquals("Rs. 31.0", text(booking, R.id.vabicharges));
		((Button) booking.findViewById(R.id.btnBookProceed)).performClick();
		idle();
		PaymentGatewayActivity payment = follow(booking, PaymentGatewayActivity.class);
		String transaction = payment.getIntent().getStringExtra("TicketnewiTransID");
		// Blocking leaves the transaction open until payment.
		assertEquals("open", standIn.service.status(transaction));
		// 240.0 + 31.0 = 271.0, the double sum in String form.
		assertEquals("271.0", payment.getIntent().getStringExtra("TicketnewTotalAmt"));

		// Seat 1016 is still held by the open transaction above, so blocking 1016 and 1017 fails
		// and no payment screen opens.
		booking = open(BookingInfoActivity.class, picked.putExtra("SeatIDs", "1016,1017"));
		((Button) booking.findViewById(R.id.btnBookProceed)).performClick();
		idle();
		assertEquals("Selected seats are no longer available. Please select other seats.", alertMessage());
		assertNull(shadowOf(booking).getNextStartedActivity());
	}
}
