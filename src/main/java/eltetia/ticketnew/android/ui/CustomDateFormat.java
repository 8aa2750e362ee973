package eltetia.ticketnew.android.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDateFormat {
	/**
	 * Converts "yyyy-MM-dd" to "EEE, MMM dd, yyyy", e.g. "2012-01-02" becomes "Mon, Jan 02, 2012".
	 * Unparseable input returns "". Trailing text after the date is ignored by parse, and day and
	 * month names follow the default locale.
	 */
	public String DateFormat(String Date)
	{
		// parse the input as yyyy-MM-dd
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");   
		String dateformat = "";
		try {
		  Date dateObj = curFormater.parse(Date);
		  // format for display, e.g. "Mon, Jan 02, 2012"
		  SimpleDateFormat postFormater = new SimpleDateFormat("EEE, MMM dd, yyyy");        
		  dateformat = postFormater.format(dateObj);        
		} catch (ParseException e) {
		 e.printStackTrace();
		}
		
		return dateformat;
	}
	
	/**
	 * Same conversion and output as DateFormat, including "" on a parse failure.
	 */
	public String DateFormat1(String Date)
	{
		// parse the input as yyyy-MM-dd
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");   
		String dateformat = "";
		try {
		  Date dateObj = curFormater.parse(Date);
		  // format for display, e.g. "Mon, Jan 02, 2012"
		  SimpleDateFormat postFormater = new SimpleDateFormat("EEE, MMM dd, yyyy");        
		  dateformat = postFormater.format(dateObj);        
		} catch (ParseException e) {
		 e.printStackTrace();
		}
		
		return dateformat;
	}
}
