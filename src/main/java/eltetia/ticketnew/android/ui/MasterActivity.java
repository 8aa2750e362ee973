/*
 * Base for every screen. onCreate requests the left-icon window feature, the two setters write the
 * title bar, and the onClick methods serve as the footer buttons' handlers, each opening another
 * screen.
 */
package eltetia.ticketnew.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's screens. It puts the screen's title and icon in the window's title bar and
 * handles the footer buttons.
 */
public class MasterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which every screen calls after this.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
	}

	/**
	 * The window title can be set before or after setContentView.
	 */
	public void setActivityTitle(String Title) {
		setTitle(Title);
	}

	public void setActivityIcon(int DrawableID) {
		// Relies on the FEATURE_LEFT_ICON request made in onCreate.
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, DrawableID);
	}

	public void onClickHome(View v) {
		Intent intent = new Intent(this, TicketNewActivity.class);
		intent.putExtra("MarketVersionState", "1");
		// CLEAR_TOP finishes the screens above a running TicketNewActivity and brings it forward
		// rather than stacking a second home screen; it receives MarketVersionState "1".
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onClickHelp(View v) {
		startActivity(new Intent(this, HelpActivity.class));
	}

	public void onClickContact(View v) {
		startActivity(new Intent(this, ContactActivity.class));
	}

	public void onClickAbout(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}
}
