/*
 * Drives the movie screens under Robolectric against the service behind AppTestBase's standIn. It
 * covers the full movie list with its posters, the by-language grouping and its refresh, and the
 * path from a movie through its dates and venue show times to the seat classes. The last test
 * checks what stays on screen when loads fail. Each test opens its first activity with open and
 * reaches later screens with follow. idle is called after clicks and refreshes whose results come
 * later, before any list or adapter is read.
 */
package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import eltetia.ticketnew.android.common.ImageLoader;
import eltetia.ticketnew.android.common.LanguageItem;
import eltetia.ticketnew.android.common.LanguageList;
import eltetia.ticketnew.android.common.MovieLanguageAdapter;

public class MoviesTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void allMoviesWithTheirPosters() throws Exception {
		// Starts from an empty poster cache, so each poster checked below has to be loaded during
		// this test.
		new ImageLoader(RuntimeEnvironment.getApplication()).clearCache();
		MoviesActivity movies = open(MoviesActivity.class, new Intent());
		final ListView list = (ListView) movies.findViewById(R.id.lvListItems);
		final ListAdapter adapter = list.getAdapter();
		// The all-movies view holds five movies; the toggle test below expects the same five again
		// after switching back.
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			final ImageView poster = (ImageView) adapter.getView(i, null, list).findViewById(R.id.imgMovie);
			// Adapter rows are HashMaps keyed by service field names; ExtMovieId names the PNG
			// file whose poster this row should end up showing.
			String movieId = ((HashMap<?, ?>) adapter.getItem(i)).get("ExtMovieId").toString();
			// The top-left pixel of the source PNG acts as its fingerprint, so a row showing
			// another movie's poster fails even when the size is right.
			final int colour = BitmapFactory.decodeFile("stubs/service/posters/" + movieId + ".png").getPixel(0, 0);
			// The poster arrives later, so the test polls until the drawable is a bitmap 80 pixels
			// high whose first pixel matches the file's.
			waitFor(() -> ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight() == 80
					&& ((BitmapDrawable) poster.getDrawable()).getBitmap().getPixel(0, 0) == colour);
		}
	}

	@Test
	public void moviesByLanguageAndRefresh() {
		MoviesActivity movies = open(MoviesActivity.class, new Intent());
		ListView list = (ListView) movies.findViewById(R.id.lvListItems);
		((Button) movies.findViewById(R.id.btn_toggle_language)).performClick();
		// Lets the language load finish before the new adapter is cast to MovieLanguageAdapter.
		idle();
		MovieLanguageAdapter byLanguage = (MovieLanguageAdapter) list.getAdapter();
		// The nine rows mix section headers (LanguageList) with movies (LanguageItem). Row 0 heads
		// Others and row 2 heads English, so Others holds the single movie at row 1, and row 5 is
		// a further header.
		assertEquals(9, byLanguage.getCount());
		assertEquals("Language: Others", ((LanguageList) byLanguage.items.get(0)).getTitle());
		assertEquals("Language: English", ((LanguageList) byLanguage.items.get(2)).getTitle());
		// The title is compared decoded, with a plain ampersand, whereas the theatre movie list in
		// TheatresTest keeps the service's raw &amp;.
		assertEquals("Night Train & Other Tales", ((LanguageItem) byLanguage.items.get(3)).moviedescription);
		assertTrue(byLanguage.items.get(5).isSection());

		movies.onClickRefresh(null);
		idle();
		// A refresh must build a new adapter but stay in the language view, so it still has nine
		// rows.
		assertNotSame(byLanguage, list.getAdapter());
		assertEquals(9, list.getAdapter().getCount());

		((Button) movies.findViewById(R.id.btn_toggle_all)).performClick();
		// There is no idle before this count, so the switch back to the flat list of five has to
		// take effect at once.
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void aMoviesDatesVenuesTimesAndClasses() {
		MoviesActivity movies = open(MoviesActivity.class, new Intent());
		ListView list = (ListView) movies.findViewById(R.id.lvListItems);
		// Row 4 is the movie whose dates and shows are walked below.
		assertEquals("The Long Voyage", ((HashMap<?, ?>) list.getAdapter().getItem(4)).get("MovieDescription"));
		shadowOf(list).performItemClick(4);
		ScheduleDatesActivity dates = follow(movies, ScheduleDatesActivity.class);
		ListView dateList = (ListView) dates.findViewById(R.id.lvListItems);
		// Two dates for this movie; position 1 is tomorrow, which is why the class screen below
		// shows tomorrow's date.
		assertEquals(2, dateList.getAdapter().getCount());

		shadowOf(dateList).performItemClick(1);
		MoviewiseSchedule schedule = follow(dates, MoviewiseSchedule.class);
		View table = schedule.findViewById(R.id.tlMovieSchedule);
		withText(table, "Northgate Picture House");
		withText(table, "Riverside Cinema");
		// A Closed slot appears in the table as text but must carry no click listener.
		assertFalse(withText(table, "Closed").hasOnClickListeners());

		withText(table, "10:30 AM").performClick();
		TheatreClassSelectionActivity classes = follow(schedule, TheatreClassSelectionActivity.class);
		// The 10:30 AM slot is open, so the class screen receives MoviewiseIsClosed as "0".
		assertEquals("0", classes.getIntent().getStringExtra("MoviewiseIsClosed"));
		assertEquals("Show Date : " + new CustomDateFormat().DateFormat(LocalDate.now().plusDays(1).toString()), text(classes, R.id.tvClassdate));
		View classTable = classes.findViewById(R.id.tlTheatreClass);
		withText(classTable, "Balcony\n(Rs.120)");
		withText(classTable, "Recliner\n(Rs.200)");
		// Exactly two text views in the class table: one per seat class and no other cells.
		assertEquals(2, textViews(classTable).size());
	}

	@Test
	public void aLoadThatFailsKeepsTheRowsAndClosesItsDialog() {
		MoviesActivity movies = open(MoviesActivity.class, new Intent());
		ListView list = (ListView) movies.findViewById(R.id.lvListItems);
		shadowOf(list).performItemClick(4);
		ScheduleDatesActivity dates = follow(movies, ScheduleDatesActivity.class);
		ListView dateList = (ListView) dates.findViewById(R.id.lvListItems);
		shadowOf(dateList).performItemClick(1);
		// The started intents are kept instead of followed, so the same screens can be opened a
		// second time once the service is down.
		Intent venueTimes = shadowOf(dates).getNextStartedActivity();
		MoviewiseSchedule schedule = open(MoviewiseSchedule.class, venueTimes);
		withText(schedule.findViewById(R.id.tlMovieSchedule), "10:30 AM").performClick();
		Intent classes = shadowOf(schedule).getNextStartedActivity();

		standIn.stop();
		movies.onClickRefresh(null);
		dates.onClickRefresh(null);
		idle();
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(2, dateList.getAdapter().getCount());
		open(MoviewiseSchedule.class, venueTimes);
		open(TheatreClassSelectionActivity.class, classes);
		assertFalse(loadingShown());
	}
}
