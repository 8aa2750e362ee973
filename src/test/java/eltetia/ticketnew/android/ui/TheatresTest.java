/*
 * Walks the theatre side of the app against the service data. The dashboard's theatre entry leads
 * to a theatre's dates, its movies on a date, their show times per screen and the seat classes.
 * The theatre list is checked with its tap and context menu, along with the footer links and
 * failed refreshes. northgateDates reaches the date list through the dashboard for the tests that
 * start there, and row reads one string field from a list adapter's HashMap row.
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
import android.widget.ListView;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TheatresTest extends AppTestBase {

	private ScheduleDatesActivity northgateDates() {
		TicketNewActivity dashboard = open(TicketNewActivity.class, new Intent().putExtra("MarketVersionState", "1"));
		// The theatres entry leads straight to one theatre's date list, not to the theatre list.
		dashboard.onTheatresClick(null);
		return follow(dashboard, ScheduleDatesActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView list, int position, String key) {
		return ((HashMap<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	@Test
	public void theatreDatesMoviesShowTimesAndClasses() {
		ScheduleDatesActivity dates = northgateDates();
		ListView dateList = (ListView) dates.findViewById(R.id.lvListItems);
		// Three dates: row 0 is today and row 1 tomorrow. "date" holds the ISO text, and
		// "custdate" holds the same day passed through CustomDateFormat.
		assertEquals(3, dateList.getAdapter().getCount());
		assertEquals(LocalDate.now().plusDays(1).toString(), row(dateList, 1, "date"));
		assertEquals(new CustomDateFormat().DateFormat(LocalDate.now().toString()), row(dateList, 0, "custdate"));

		shadowOf(dateList).performItemClick(1);
		MovieListActivity movies = follow(dates, MovieListActivity.class);
		ListView movieList = (ListView) movies.findViewById(R.id.lvListItems);
		assertEquals(2, movieList.getAdapter().getCount());
		// This list keeps the service's &amp; undecoded, unlike the language list in MoviesTest.
		assertEquals("Night Train &amp; Other Tales", row(movieList, 0, "MovieDescription"));
		assertEquals("http://cdn.moviebooking.example/Movie/9501/mp1.jpg", row(movieList, 1, "imageurl"));

		// the "A" movie asks first
		shadowOf(movieList).performItemClick(0);
		// Nothing may start until the rating alert is confirmed; after that the schedule for movie
		// 502 starts.
		assertNull(shadowOf(movies).getNextStartedActivity());
		assertTrue(alertMessage().contains("Rated as \"A\""));
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("502", shadowOf(movies).getNextStartedActivity().getStringExtra("MovieID"));

		shadowOf(movieList).performItemClick(1);
		MovieScheduleActivity schedule = follow(movies, MovieScheduleActivity.class);
		View table = schedule.findViewById(R.id.tlMovieSchedule);
		withText(table, "Screen: Screen 1");
		withText(table, "Screen: Screen 2");
		Button closed = (Button) withText(table, "Closed");
		// A closed show is a disabled button, not merely a label.
		assertFalse(closed.isEnabled());
		withText(table, "06:30 PM");

		withText(table, "10:30 AM").performClick();
		TheatreClassSelectionActivity classes = follow(schedule, TheatreClassSelectionActivity.class);
		assertEquals("Screen : Screen 1", text(classes, R.id.tvClassscreen));
		View classTable = classes.findViewById(R.id.tlTheatreClass);
		withText(classTable, "Balcony\n(Rs.120)");
		withText(classTable, "Recliner\n(Rs.200)");
		// Two text views, one per class, so no extra class cell is drawn.
		assertEquals(2, textViews(classTable).size());
	}

	@Test
	public void aClassWithNoTicketsLeftSaysSo() {
		// Venue, movie, date and seat settings come only through the intent. The Box class of the
		// 06:30 PM show has no tickets left, so tapping it gives a toast and starts nothing.
		MovieScheduleActivity schedule = open(MovieScheduleActivity.class, new Intent().putExtra("VenueID", "11")
				.putExtra("MovieID", "501").putExtra("MovieDesc", "The Long Voyage").putExtra("TheatreName", "Northgate Picture House")
				.putExtra("ScheduleDate", LocalDate.now().plusDays(1).toString()).putExtra("IsSeatCount", "0").putExtra("MaxTickets", "0"));
		withText(schedule.findViewById(R.id.tlMovieSchedule), "06:30 PM").performClick();
		TheatreClassSelectionActivity classes = follow(schedule, TheatreClassSelectionActivity.class);
		withText(classes.findViewById(R.id.tlTheatreClass), "Box\n(Rs.500)").performClick();
		assertEquals("No tickets available in this class.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(classes).getNextStartedActivity());
	}

	@Test
	public void theatreListTapContextMenuAndAddress() {
		TheatreListActivity theatres = open(TheatreListActivity.class, new Intent());
		ListView list = (ListView) theatres.findViewById(R.id.lvListItems);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Riverside Cinema", row(list, 1, "TheatreName"));
		// Row 1 is theatre 12, the one with IsSeatCount "1".
		assertEquals("1", row(list, 1, "IsSeatCount"));

		shadowOf(list).performItemClick(1);
		Intent tap = shadowOf(theatres).getNextStartedActivity();
		assertEquals("12", tap.getStringExtra("ticketnewTheatreID"));

		// idle runs first so the list's rows exist before getChildAt looks up the second one.
		idle();
		assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
		shadowOf(latestAlert()).clickOnItem(0);
		Intent select = shadowOf(theatres).getNextStartedActivity();
		for (String key : new String[] { "FromDateActivityID", "ticketnewTheatreID", "ticketnewTheatreName", "IsSeatCount", "MaxTickets" }) {
			// Menu item 0 must start the dates with the same five extras as a plain tap, so both
			// paths show the same theatre.
			assertEquals(key, tap.getStringExtra(key), select.getStringExtra(key));
		}
		ScheduleDatesActivity dates = open(ScheduleDatesActivity.class, select);
		// Theatre 12 has two dates, against three for the theatre reached through the dashboard.
		assertEquals(2, ((ListView) dates.findViewById(R.id.lvListItems)).getAdapter().getCount());

		assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
		shadowOf(latestAlert()).clickOnItem(1);
		// Menu item 1 shows an alert whose message is the theatre name alone.
		assertEquals("Riverside Cinema", alertMessage());
	}

	@Test
	public void aRefreshThatFailsKeepsTheRowsAndClosesItsDialog() {
		TheatreListActivity theatres = open(TheatreListActivity.class, new Intent());
		ListView theatreList = (ListView) theatres.findViewById(R.id.lvListItems);
		theatres.onClickRefresh(null);
		idle();
		// A refresh with the service up keeps three rows; this is the baseline for the failing
		// refresh below.
		assertEquals(3, theatreList.getAdapter().getCount());
		ScheduleDatesActivity dates = northgateDates();
		ListView dateList = (ListView) dates.findViewById(R.id.lvListItems);
		shadowOf(dateList).performItemClick(1);
		MovieListActivity movies = follow(dates, MovieListActivity.class);
		ListView movieList = (ListView) movies.findViewById(R.id.lvListItems);
		shadowOf(movieList).performItemClick(1);
		MovieScheduleActivity schedule = follow(movies, MovieScheduleActivity.class);
		// The schedule table has no adapter, so its shows are counted as text views and kept for
		// comparison after the failure.
		int shows = textViews(schedule.findViewById(R.id.tlMovieSchedule)).size();

		standIn.stop();
		theatres.onClickRefresh(null);
		dates.onClickRefresh(null);
		movies.onClickRefresh(null);
		schedule.onClickRefresh(null);
		idle();
		// Every refresh failed while the service was down, so no loading dialog may remain and
		// each screen keeps its earlier rows.
		assertFalse(loadingShown());
		assertEquals(3, theatreList.getAdapter().getCount());
		assertEquals(3, dateList.getAdapter().getCount());
		assertEquals(2, movieList.getAdapter().getCount());
		assertEquals(shows, textViews(schedule.findViewById(R.id.tlMovieSchedule)).size());
	}

	@Test
	public void listFooterOpensHelpContactAboutAndTheDashboard() {
		ScheduleDatesActivity dates = northgateDates();
		// The footer links are searched for across the whole window, so the decor view is the
		// root.
		View root = dates.getWindow().getDecorView();
		withText(root, "Help").performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(dates).getNextStartedActivity().getComponent().getClassName());
		withText(root, "Contact").performClick();
		assertEquals(ContactActivity.class.getName(), shadowOf(dates).getNextStartedActivity().getComponent().getClassName());
		withText(root, "About").performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(dates).getNextStartedActivity().getComponent().getClassName());
		withText(root, "Home").performClick();
		Intent home = shadowOf(dates).getNextStartedActivity();
		assertEquals(TicketNewActivity.class.getName(), home.getComponent().getClassName());
		// Home reaches the dashboard with MarketVersionState "1" and CLEAR_TOP, like the back key
		// on the confirmation screen.
		assertEquals("1", home.getStringExtra("MarketVersionState"));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
