/*
 * Shows a fixed contact screen: after the shared title and icon are set, the two labels get
 * hard-coded address and support text, with \n breaking each into lines.
 */
package eltetia.ticketnew.android.ui;

import android.os.Bundle;
import android.widget.TextView;

public class ContactActivity extends MasterActivity{
	
	TextView tvAddress, tvSupport;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_layout);
        setActivityTitle("Contact Us");
        setActivityIcon(R.drawable.contact_us_small);
        
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvSupport = (TextView) findViewById(R.id.tvSupport);
        
        tvAddress.setText("Example Movie House"+"\nNo.1, Sample Street,"+"\nSample City 000 000");

        tvSupport.setText("00-00-0000-0000"+" \n"+"support@examplemoviehouse.example ");

    }
}
