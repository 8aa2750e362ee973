/*
 * Base for the screen tests. @Before gives each test a new ServiceStandIn, points the application
 * at it and saves the region preferences; @After stops it. The static helpers build screens,
 * follow the intents they start and read alerts, dialogs and texts. Tests use open or follow to
 * get a screen, act on it, then idle before checking results.
 */
package eltetia.ticketnew.android.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servicestub.ServiceStandIn;

/**
 * Runs the app's screens against the web service stand-in: each test gets a fresh stand-in, the
 * application's WSURL and the preferences the splash saves. AsyncTasks run in the calling thread, so
 * idling the main looper finishes a screen's load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ServiceStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = new ServiceStandIn();
		standIn.setAsProxy();
		// Paused-looper AsyncTasks run doInBackground through this executor, and their
		// onPostExecute waits on the main looper until idle() drains it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((TicketNewApplication) RuntimeEnvironment.getApplication()).WSURL = standIn.serviceUrl();
		// commit writes synchronously, so the first screen opened already sees the region and
		// version values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ticketnewRegionID", "1").putString("ticketnewRegionName", "Chennai")
				.putString("MarketVersionCode", "1").commit();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	protected static void idle() {
		// Runs the tasks due now on the main looper; delayed posts that are not yet due stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; other threads (the poster loads) go on meanwhile. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 tries with 20 ms sleeps give up after roughly ten seconds plus the time spent
		// idling.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition never held");
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup drives create, start, resume and makes the activity visible, so its layout and
		// listeners exist on return.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the activity started last, with the intent it used. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		idle();
		// getNextStartedActivity removes the intent it returns, so a second call yields the next
		// one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		if (!next.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + next.getComponent().getClassName());
		}
		return open(expected, next);
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String alertMessage() {
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(latestAlert()).getMessage());
	}

	/** True while a loading dialog that any screen showed is still up. */
	protected static boolean loadingShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dismissed dialogs stay in the shown list, hence the isShowing check.
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The TextViews, buttons among them, below root, in order. */
	protected static List<TextView> textViews(View root) {
		List<TextView> found = new ArrayList<TextView>();
		// Button extends TextView, so buttons are collected here; children are walked depth-first
		// in index order.
		if (root instanceof TextView) {
			found.add((TextView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	protected static TextView withText(View root, String text) {
		for (TextView view : textViews(root)) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		fail("no view says " + text);
		// Never reached, since fail throws; the return is needed only to compile.
		return null;
	}
}
