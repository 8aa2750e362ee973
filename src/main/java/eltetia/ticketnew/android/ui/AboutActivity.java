/*
 * Shows a static about screen by inflating the about layout and setting the title and icon through
 * helpers inherited from MasterActivity.
 */
package eltetia.ticketnew.android.ui;

import android.os.Bundle;

public class AboutActivity extends MasterActivity 
{	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_layout);
        setActivityTitle("About Us");
        setActivityIcon(R.drawable.about_us_small);
    }
}
