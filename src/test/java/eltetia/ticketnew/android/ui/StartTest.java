/*
 * Checks how the app starts. The splash screen fetches the service address and region, then hands
 * over to the dashboard. Other tests check what the splash and a list screen show when there is no
 * network or the service does not answer. The last test copies the service data with
 * CurrentVersion raised to 2 and restarts standIn on that copy, so the dashboard sees a newer
 * version than the app's.
 */
package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import servicestub.ServiceStandIn;

public class StartTest extends AppTestBase {

	@Test
	public void splashLeadsToTheDashboardWithTheRegion() {
		TicketNewApplication app = (TicketNewApplication) RuntimeEnvironment.getApplication();
		// Clearing WSURL forces the splash to set it again; afterwards it must hold the address
		// standIn serves.
		app.WSURL = null;
		SplashScreenActivity splash = open(SplashScreenActivity.class, new Intent());
		assertEquals(standIn.serviceUrl(), app.WSURL);
		assertTrue(splash.isFinishing());
		TicketNewActivity dashboard = follow(splash, TicketNewActivity.class);
		assertEquals("Chennai", text(dashboard, R.id.tvCurrentLocation));
		assertEquals("Dashboard", dashboard.getTitle().toString());
		// A normal start raises no alert of any kind.
		assertEquals(null, latestAlert());
	}

	@Test
	public void splashWithoutNetworkSaysSo() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network removes connectivity, so the splash must show the alert, stay open
		// and start nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashScreenActivity splash = open(SplashScreenActivity.class, new Intent());
		assertEquals("No Internet Connection", String.valueOf(shadowOf(latestAlert()).getTitle()));
		assertFalse(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aServiceThatDoesNotAnswerStopsTheScreens() {
		standIn.stop();
		SplashScreenActivity splash = open(SplashScreenActivity.class, new Intent());
		assertEquals("No Internet Connection", String.valueOf(shadowOf(latestAlert()).getTitle()));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		TheatreListActivity theatres = open(TheatreListActivity.class, new Intent());
		// The list screen reports the failure with its own message and never gets an adapter.
		assertEquals("Could not connect to the server.", alertMessage());
		assertEquals(null, ((ListView) theatres.findViewById(R.id.lvListItems)).getAdapter());
	}

	@Test
	public void dashboardOffersTheUpdateWhenTheServiceHasANewerVersion() throws Exception {
		standIn.stop();
		Path data = Files.createTempFile("catalogue", ".json");
		// Only the CurrentVersion value is changed; the replace does nothing if the data file
		// spells that entry differently.
		Files.write(data, new String(Files.readAllBytes(Paths.get(ServiceStandIn.DATA)), "UTF-8")
				.replace("\"CurrentVersion\": \"1\"", "\"CurrentVersion\": \"2\"").getBytes("UTF-8"));
		standIn = new ServiceStandIn(data.toString());
		// The new instance becomes the proxy in place of the one stopped above.
		standIn.setAsProxy();
		SplashScreenActivity splash = open(SplashScreenActivity.class, new Intent());
		// The splash stores the version it read as MarketVersionCode, here "2".
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(splash).getString("MarketVersionCode", ""));
		follow(splash, TicketNewActivity.class);
		assertEquals("A new version of Example Movie House is available. Please update.", alertMessage());
	}
}
