/*
 * Application object holding the shared service URL, app link and description strings.
 */
package eltetia.ticketnew.android.ui;

import android.app.Application;

public class TicketNewApplication extends Application {
	
	public String WSURL;
	public String AppURL;
	public String Description;
	
	@Override
	public void onCreate() {
		super.onCreate();

	}	
}
