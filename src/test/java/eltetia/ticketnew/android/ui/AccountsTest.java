package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestBase {

	/** The login screen as the class selection opens it for the Balcony class of the 10:30 AM show. */
	static Intent loginForClass(String selectionMode, String isSeatCount, String maxTickets) {
		// The show date is always tomorrow, so it stays in the future whatever day the tests run;
		// selectionMode, isSeatCount and maxTickets decide which screen login opens next.
		return new Intent().putExtra("bookhistory", "0").putExtra("EventID", "7002").putExtra("MovieID", "501")
				.putExtra("MovieName", "The Long Voyage").putExtra("EventDate", LocalDate.now().plusDays(1).toString())
				.putExtra("ShowTime", "10:30 AM").putExtra("ScreenName", "Screen 1").putExtra("LevelID", "1")
				.putExtra("LevelDesc", "Balcony").putExtra("Rate", "120").putExtra("VenueID", "11")
				.putExtra("TheatreName", "Northgate Picture House").putExtra("ScreenID", "101")
				.putExtra("SelectionMode", selectionMode).putExtra("IsSeatCount", isSeatCount)
				.putExtra("MaxTickets", maxTickets).putExtra("RequestedNoSeat", "0");
	}

	private static UserLoginActivity login(Intent intent, String email, String password, boolean remember) {
		UserLoginActivity login = open(UserLoginActivity.class, intent);
		((EditText) login.findViewById(R.id.etUsername)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(remember);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		// Without idling, the login result would not yet be delivered when the caller asserts.
		idle();
		return login;
	}

	@Test
	public void loginRefusesAnEmptyPasswordAndAWrongOne() {
		UserLoginActivity login = login(loginForClass("both", "0", "0"), "asha@example.com", "", false);
		assertEquals("Please enter password", ((EditText) login.findViewById(R.id.etPassword)).getError().toString());
		// The empty password is caught before any dialog is shown, so no request was sent.
		assertNull(login.progressDialog);

		login = login(loginForClass("both", "0", "0"), "asha@example.com", "wrong", false);
		// A wrong password and an unknown address give the same alert, and no screen opens.
		assertEquals("Please enter valid E-mail & Password.", alertMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
		login = login(loginForClass("both", "0", "0"), "nobody@example.com", "secret1", false);
		assertEquals("Please enter valid E-mail & Password.", alertMessage());
	}

	@Test
	public void loginGoesOnAsTheClassAndTheEntrySay() {
		UserLoginActivity login = login(loginForClass("both", "0", "0"), "asha@example.com", "SECRET1", true);
		// With remember checked, the user ID is saved under ticketnewUserID in the default
		// preferences.
		assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ticketnewUserID", ""));
		Intent seatMap = shadowOf(login).getNextStartedActivity();
		assertEquals(SeatLayoutActivity.class.getName(), seatMap.getComponent().getClassName());
		assertEquals("1001", seatMap.getStringExtra("UserID"));

		// Mode "auto" leads to the ticket count screen instead of the seat map; one add shows a
		// quantity of 1.
		login = login(loginForClass("auto", "0", "0"), "ravi@example.com", "secret2", false);
		SelectTicketCountActivity count = follow(login, SelectTicketCountActivity.class);
		count.onAddQty(null);
		assertEquals("1", text(count, R.id.tvQty));

		// With IsSeatCount "1" and MaxTickets "6", the seventh add is refused with the toast.
		login = login(loginForClass("both", "1", "6"), "ravi@example.com", "secret2", false);
		count = follow(login, SelectTicketCountActivity.class);
		for (int i = 0; i < 7; i++) {
			count.onAddQty(null);
		}
		assertEquals("Only 6 tickets are allowed", ShadowToast.getTextOfLatestToast());

		// bookhistory "1" sends login to the transaction history, with the user ID in the "userid"
		// extra.
		login = login(new Intent().putExtra("bookhistory", "1"), "ravi@example.com", "secret2", false);
		assertEquals("1002", follow(login, LastTransactionActivity.class).getIntent().getStringExtra("userid"));
	}

	private static RegistrationActivity register(String name, String lastName, String email, String password, String retype, String phone) {
		RegistrationActivity registration = open(RegistrationActivity.class, new Intent());
		((EditText) registration.findViewById(R.id.editName)).setText(name);
		((EditText) registration.findViewById(R.id.editLastName)).setText(lastName);
		((EditText) registration.findViewById(R.id.editEmail)).setText(email);
		((EditText) registration.findViewById(R.id.editPassword)).setText(password);
		((EditText) registration.findViewById(R.id.editRetypePassword)).setText(retype);
		((EditText) registration.findViewById(R.id.editPhone)).setText(phone);
		((Button) registration.findViewById(R.id.btnRegSave)).performClick();
		idle();
		return registration;
	}

	private static String error(RegistrationActivity registration, int id) {
		CharSequence error = ((EditText) registration.findViewById(id)).getError();
		// getError is null when no error is set, so null means the field passed.
		return error == null ? null : error.toString();
	}

	@Test
	public void registrationChecksEachFieldInTurn() {
		// Each call fills one more field, so the error moves on through the form in order; checks
		// stop at the first bad field.
		assertEquals("Please enter your name", error(register("", "", "", "", "", ""), R.id.editName));
		assertEquals("Please enter your last name", error(register("Mira", "", "", "", "", ""), R.id.editLastName));
		RegistrationActivity registration = register("Mira", "Das", "mira@", "", "", "");
		assertEquals("Invalid e-mail id", error(registration, R.id.editEmail));
		// A field that passed carries no error even though a later field failed.
		assertNull(error(registration, R.id.editName));
		assertEquals("Please enter password", error(register("Mira", "Das", "mira@example.com", "", "", ""), R.id.editPassword));
		assertEquals("Password and confirmation password does not match",
				error(register("Mira", "Das", "mira@example.com", "pw1", "pw2", ""), R.id.editRetypePassword));
		assertEquals("Please enter your mobile no.", error(register("Mira", "Das", "mira@example.com", "pw1", "pw1", ""), R.id.editPhone));
	}

	@Test
	public void aNewUserRegistersAndLogsInButOnlyOnce() {
		register("Mira", "Das", "mira@example.com", "pw1", "pw1", "9000000003");
		assertEquals("Registered Successfully.", alertMessage());
		UserLoginActivity login = login(new Intent().putExtra("bookhistory", "1"), "mira@example.com", "pw1", false);
		follow(login, LastTransactionActivity.class);

		// The same address in upper case is refused as an existing user, so e-mails are matched
		// without regard to case.
		register("Mira", "Das", "MIRA@example.com", "pw2", "pw2", "9000000003");
		assertEquals("User already exist.", alertMessage());
	}
}
