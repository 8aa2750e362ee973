/*
 * Checks form input; Email accepts only a whole string that fits Android's Patterns.EMAIL_ADDRESS.
 */
package eltetia.ticketnew.android.common;

import android.util.Patterns;

/**
 * Checks on the values typed into the login and registration forms.
 */
public class TicketnewValidation {

	/**
	 * True for a well-formed e-mail address such as "name@example.com"; "" and "name@" are not.
	 */
	public boolean Email(String Email) {
		return Patterns.EMAIL_ADDRESS.matcher(Email).matches();
	}
}
