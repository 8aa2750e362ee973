/*
 * Checks screens that need no service, so it uses RobolectricTestRunner directly instead of
 * AppTestBase. The screens are the about and contact texts, the fourteen-page help pager with its
 * page indicators, and the login form's e-mail check.
 */
package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

	@Test
	public void aboutShowsItsTextAndTitle() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("About Us", about.getTitle().toString());
		assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().toString().contains("Example Movie House"));
	}

	@Test
	public void contactShowsTheAddress() {
		ContactActivity contact = Robolectric.setupActivity(ContactActivity.class);
		assertEquals("Example Movie House\nNo.1, Sample Street,\nSample City 000 000",
				((TextView) contact.findViewById(R.id.tvAddress)).getText().toString());
	}

	@Test
	public void helpHasFourteenPagesAndHighlightsTheSelectedOne() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_viewpager);
		assertEquals(14, pager.getAdapter().getCount());
		// Moves to the last page, index 13, so only its indicator should be highlighted.
		pager.setCurrentItem(13);
		LinearLayout indicators = (LinearLayout) help.findViewById(R.id.linearLayout1);
		for (int i = 0; i < 14; i++) {
			// Indicators are found by the tags textView0 to textView13 and told apart by the
			// drawable resource each background was created from.
			int background = shadowOf(indicators.findViewWithTag("textView" + i).getBackground()).getCreatedFromResId();
			assertEquals(i == 13 ? R.drawable.indicator_sel_lay : R.drawable.indicator_lay, background);
		}
	}

	@Test
	public void loginRefusesAMalformedEmail() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent().putExtra("bookhistory", "1")).setup().get();
		((EditText) login.findViewById(R.id.etUsername)).setText("someone@");
		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		// The error sits on the username field, and progressDialog stays null, so no login request
		// was started.
		assertEquals("Please enter a valid e-mail", ((EditText) login.findViewById(R.id.etUsername)).getError().toString());
		assertNull(login.progressDialog);
	}
}
