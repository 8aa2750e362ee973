/*
 * Tests the payment flow from a blocked booking through to confirmation and history, and the ways
 * it gets cancelled or fails. paymentModes blocks seats by calling BlockSeats on standIn.service
 * directly, then opens the payment mode list with the transaction ids from that reply. payByBank
 * and finishPayment walk the net-banking path and replay what the WebView does on the gateway's
 * last page. Tests read the booking's state back with standIn.service.status, so the server side
 * of each step is checked along with the screens. Re-blocking seats only works after they are
 * freed, so tests holding several bookings use different seat ids.
 */
package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PaymentTest extends AppTestBase {

	/** Blocks two Balcony seats as the booking info screen does, and opens the payment mode list. */
	private PaymentGatewayActivity paymentModes(String seatIds) throws Exception {
		// Event 7002, level 1 and user 1001 are the values the service data accepts for this
		// block; only the seat ids vary between calls.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("EventID", "7002");
		parameters.put("LevelID", "1");
		parameters.put("SeatIDs", seatIds);
		parameters.put("iUserId", "1001");
		// getString throws JSONException when the reply lacks a transaction id, so a refused block
		// fails the test here instead of later on some screen.
		JSONObject blocked = new JSONObject(standIn.service.call("BlockSeats", parameters, standIn.serviceUrl()));
		// TicketnewTransID and TicketnewiTransID both get the same TicketNew transaction id. The
		// amount 271.00 is what finishPayment later expects to find on the gateway page.
		return open(PaymentGatewayActivity.class, new Intent().putExtra("VenueID", "11").putExtra("TicketnewUserID", "1001")
				.putExtra("TheatreTransID", blocked.getString("TheatreTransactionID"))
				.putExtra("TicketnewTransID", blocked.getString("TicketNewTransactionID"))
				.putExtra("TicketnewiTransID", blocked.getString("TicketNewTransactionID")).putExtra("TicketnewTotalAmt", "271.00")
				.putExtra("ScreenName", "Screen 1").putExtra("MovieName", "The Long Voyage").putExtra("ShowTime", "10:30 AM")
				.putExtra("Class", "Balcony").putExtra("TotalTickets", "2").putExtra("Seats", "C1,C2"));
	}

	/**
	 * The id that markPaid and status on the service are keyed by.
	 */
	private static String transaction(PaymentGatewayActivity modes) {
		return modes.getIntent().getStringExtra("TicketnewiTransID");
	}

	private static PaymentProcessActivity payByBank(PaymentGatewayActivity modes) {
		// Mode 0 is net banking, which goes through the bank list; mode 1, a card, goes straight
		// to the gateway, as cardPaymentSkipsTheBankList shows.
		shadowOf((ListView) modes.findViewById(R.id.lvListItems)).performItemClick(0);
		PGBankActivity banks = follow(modes, PGBankActivity.class);
		assertEquals("Net Banking", banks.getTitle().toString());
		ListView bankList = (ListView) banks.findViewById(R.id.lvListItems);
		assertEquals(2, bankList.getAdapter().getCount());
		// Picking a bank must finish the bank list and start the gateway screen; idle runs before
		// both are checked.
		shadowOf(bankList).performItemClick(0);
		idle();
		assertTrue(banks.isFinishing());
		return follow(banks, PaymentProcessActivity.class);
	}

	/** What the WebView does on the gateway's last page: the page finishes, and its body goes to showHTML. */
	private static void finishPayment(PaymentProcessActivity payment) throws Exception {
		WebView webview = (WebView) payment.findViewById(R.id.webview);
		// Reads the URL the WebView last loaded and checks the gateway page shows the booking's
		// total.
		String page = new String(readAll(new URL(shadowOf(webview).getLastLoadedUrl()).openStream()), "UTF-8");
		assertTrue(page, page.contains("Rs. 271.00"));
		// strPGResponseURL is the page the gateway returns to; its HTML body is what the
		// JavaScript bridge is handed below.
		String response = new String(readAll(new URL(payment.strPGResponseURL).openStream()), "UTF-8");
		// Robolectric's WebView shadow loads no pages, so the page-finished callback is called by
		// hand with the return URL.
		shadowOf(webview).getWebViewClient().onPageFinished(webview, payment.strPGResponseURL);
		// Takes the text between <body> and </body>; the +6 skips the opening tag's six
		// characters. If </body> is missing, indexOf gives -1 and substring throws.
		String body = response.substring(response.indexOf("<body>") + 6, response.indexOf("</body>"));
		final PaymentProcessActivity.MyJavaScriptInterface bridge =
				(PaymentProcessActivity.MyJavaScriptInterface) shadowOf(webview).getJavascriptInterface("HtmlViewer");
		// the WebView calls its JavaScript interface on a thread of its own
		Thread thread = new Thread(() -> bridge.showHTML(body));
		// join makes finishPayment wait until showHTML returns, and idle then lets the main thread
		// act on it, so callers can assert straight away.
		thread.start();
		thread.join();
		idle();
	}

	/**
	 * Reads the whole stream and closes it even when reading throws.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void aPaidBookingIsConfirmedAndInTheHistory() throws Exception {
		PaymentGatewayActivity modes = paymentModes("1015,1016");
		PaymentProcessActivity payment = payByBank(modes);
		// The first bank in the list carries code FEB, which reaches the gateway screen as
		// BankCode.
		assertEquals("FEB", payment.getIntent().getStringExtra("BankCode"));
		// The transaction is marked paid before the last page is replayed. The returned reference
		// appears after the slash in the confirmation number.
		String reference = standIn.service.markPaid(transaction(modes));
		finishPayment(payment);
		assertEquals("confirmed", standIn.service.status(transaction(modes)));

		PGConfirmActivity confirmation = follow(payment, PGConfirmActivity.class);
		assertEquals("Order Confirmation", confirmation.getTitle().toString());
		// For transaction T and reference R the label reads "Confirmation No. : CNT/R"; the
		// history screens below show only CNT.
		assertEquals("Confirmation No. : CN" + transaction(modes) + "/" + reference, text(confirmation, R.id.lblTicketAmount));
		// The test cannot know the four-digit code in advance, so the details screen is later
		// compared with this label instead of with a literal.
		assertTrue(text(confirmation, R.id.lblConvCharges).matches("Secret Code : [0-9]{4}"));
		assertEquals("Seats : C1,C2", text(confirmation, R.id.lblSeatInfo));

		LastTransactionActivity history = open(LastTransactionActivity.class, new Intent().putExtra("userid", "1001"));
		ListView orders = (ListView) history.findViewById(R.id.lvListItems);
		// User 1001 has one order before any payment, as the failed-refresh test shows, so the
		// paid booking is the second row, at position 1.
		assertEquals(2, orders.getAdapter().getCount());
		assertEquals("Confirmation Number : CN" + transaction(modes), ((HashMap<?, ?>) orders.getAdapter().getItem(1)).get("ConfirmationNo"));
		shadowOf(orders).performItemClick(1);
		ConfirmationDetailsActivity details = follow(history, ConfirmationDetailsActivity.class);
		assertEquals("Total Amount : 271.00", text(details, R.id.lblTicketAmount));
		assertEquals("Confirmation Number : CN" + transaction(modes), text(details, R.id.lblConfirmCharge));
		assertEquals(text(confirmation, R.id.lblConvCharges), text(details, R.id.lblConvCharges));
	}

	@Test
	public void cardPaymentSkipsTheBankList() throws Exception {
		PaymentGatewayActivity modes = paymentModes("1015,1016");
		shadowOf((ListView) modes.findViewById(R.id.lvListItems)).performItemClick(1);
		idle();
		PaymentProcessActivity payment = follow(modes, PaymentProcessActivity.class);
		// A card uses gateway id 6, and the mode list finishes as the gateway screen opens.
		assertEquals("6", payment.getIntent().getStringExtra("TicketnewPGID"));
		assertTrue(modes.isFinishing());
	}

	@Test
	public void aBankCodeWithASpaceStillOpensTheGatewayPage() throws Exception {
		PaymentGatewayActivity modes = paymentModes("1015");
		// The gateway screen is opened directly with gateway 3 and a bank code containing a space.
		// The URL it loads must still reach the pay page for this transaction.
		PaymentProcessActivity payment = open(PaymentProcessActivity.class, new Intent(modes.getIntent())
				.putExtra("TicketnewPGID", "3").putExtra("BankCode", "FEB NET"));
		WebView webview = (WebView) payment.findViewById(R.id.webview);
		assertTrue(shadowOf(webview).getLastLoadedUrl(), shadowOf(webview).getLastLoadedUrl().contains("/pg/pay/" + transaction(modes)));
	}

	@Test
	public void anUnpaidPageAbortsAndFreesTheSeats() throws Exception {
		PaymentGatewayActivity modes = paymentModes("1015,1016");
		PaymentProcessActivity payment = payByBank(modes);
		// markPaid is never called here, so the replayed page reports an unpaid transaction and
		// the app shows an error alert.
		finishPayment(payment);
		assertEquals("Invalid payment details. Please try again.", alertMessage());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A failed payment leaves the status "aborted 4", while each user cancel in the next test
		// leaves "aborted 5".
		assertEquals("aborted 4", standIn.service.status(transaction(modes)));
		assertTrue(payment.isFinishing());
		// Blocking the same two seats again must succeed, which shows the abort freed them; a
		// refused block would throw inside paymentModes.
		paymentModes("1015,1016");
	}

	@Test
	public void cancelAsksThenAbortsOnEveryPaymentScreen() throws Exception {
		PaymentGatewayActivity modes = paymentModes("1015");
		// Back on the mode list asks for confirmation before aborting.
		modes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Do want to cancel this transaction?", alertMessage());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("aborted 5", standIn.service.status(transaction(modes)));
		assertTrue(modes.isFinishing());

		modes = paymentModes("1016");
		shadowOf((ListView) modes.findViewById(R.id.lvListItems)).performItemClick(0);
		PGBankActivity banks = follow(modes, PGBankActivity.class);
		// Home on the bank list also asks first, then aborts and returns to the dashboard.
		banks.onClickHome(null);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("aborted 5", standIn.service.status(transaction(modes)));
		assertEquals(TicketNewActivity.class.getName(), shadowOf(banks).getNextStartedActivity().getComponent().getClassName());

		modes = paymentModes("1017");
		PaymentProcessActivity payment = payByBank(modes);
		((Button) payment.findViewById(R.id.btnCancelBooking)).performClick();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("aborted 5", standIn.service.status(transaction(modes)));
		assertTrue(payment.isFinishing());
	}

	@Test
	public void aFailedRefreshOrAbortKeepsTheRowsAndClosesItsDialog() throws Exception {
		PaymentGatewayActivity modes = paymentModes("1015");
		ListView modeList = (ListView) modes.findViewById(R.id.lvListItems);
		shadowOf(modeList).performItemClick(0);
		PGBankActivity banks = follow(modes, PGBankActivity.class);
		ListView bankList = (ListView) banks.findViewById(R.id.lvListItems);
		// A second booking, on its own seat, reaches the gateway screen so its cancel button can
		// be tried while the service is down.
		PaymentProcessActivity payment = payByBank(paymentModes("1016"));
		LastTransactionActivity history = open(LastTransactionActivity.class, new Intent().putExtra("userid", "1001"));
		ListView orders = (ListView) history.findViewById(R.id.lvListItems);
		assertEquals(1, orders.getAdapter().getCount());

		// From here on every refresh and the cancel fail. Each must close its loading dialog and
		// keep the rows it already showed.
		standIn.stop();
		modes.onClickRefresh(null);
		banks.onClickRefresh(null);
		history.onClickRefresh(null);
		((Button) payment.findViewById(R.id.btnCancelBooking)).performClick();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The latest alert is the connection error, not the cancel confirmation that came before
		// it.
		assertEquals("No Internet Connection", String.valueOf(shadowOf(latestAlert()).getTitle()));
		assertFalse(loadingShown());
		// Two modes, two banks and one order: the same counts as before the stop.
		assertEquals(2, modeList.getAdapter().getCount());
		assertEquals(2, bankList.getAdapter().getCount());
		assertEquals(1, orders.getAdapter().getCount());
	}

	@Test
	public void backOnTheConfirmationGoesToTheDashboard() {
		// The seats shown are not in the intent, so the screen has to look them up from these two
		// ids.
		PGConfirmActivity confirmation = open(PGConfirmActivity.class, new Intent().putExtra("VenueID", "11").putExtra("TheatreTransID", "TH90001"));
		assertEquals("Seats : A5,A6", text(confirmation, R.id.lblSeatInfo));
		confirmation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(TicketNewActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP is tested as one bit because other flags may be set alongside it.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void dashboardHistoryAsksForASavedUserAndElseLogsIn() {
		TicketNewActivity dashboard = open(TicketNewActivity.class, new Intent().putExtra("MarketVersionState", "1"));
		dashboard.onBookHistoryClick(null);
		// With no saved user, history leads to the login screen with bookhistory set to "1".
		assertEquals("1", follow(dashboard, UserLoginActivity.class).getIntent().getStringExtra("bookhistory"));

		// Saving a user id and name in the default preferences makes the dashboard treat that user
		// as logged in.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ticketnewUserID", "1002").putString("ticketnewUserName", "ravi@example.com").commit();
		dashboard = open(TicketNewActivity.class, new Intent().putExtra("MarketVersionState", "1"));
		dashboard.onBookHistoryClick(null);
		assertTrue(alertMessage().startsWith("Your already logged in with ravi@example.com"));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(dashboard, LastTransactionActivity.class);
		// This saved user has no upcoming orders in the service data.
		assertEquals("There are no upcoming orders.", alertMessage());
	}
}
