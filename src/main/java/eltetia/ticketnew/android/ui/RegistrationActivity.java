/*
 * Collects a new user's name, email, password and phone on a form, checks them in a fixed order,
 * then sends them to the "CreateUser" web service on a background thread and shows a message for
 * the reply. The register click handler runs the checks and, only when all pass, opens a progress
 * dialog and starts the background task. The task fills the shared parameter map from the fields
 * and stores the reply in a field. Its completion step turns that reply into a message and
 * dismisses the dialog.
 */
package eltetia.ticketnew.android.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import eltetia.ticketnew.android.common.MailService;
import eltetia.ticketnew.android.common.ServiceCall;
import eltetia.ticketnew.android.common.TicketnewValidation;

public class RegistrationActivity extends MasterActivity {
	Button btnRegister;
	Button btnLogin;
	EditText editName, editLastName, editEmail, editPassword,
			editRetypePassword, editPhone;
	public ProgressDialog progressDialog;
	/**
	 * Written by doInBackground and read by onPostExecute, which checks this field rather than its
	 * result argument; both hold the same value.
	 */
	private String strGetResponse;

	ServiceCall serviceCall = new ServiceCall();
	TicketNewApplication appDetails = null;
	TicketnewValidation validation = new TicketnewValidation();

	/**
	 * Reused by every request; each put overwrites the same keys, so a second submission replaces
	 * the earlier values.
	 */
	Map<String, String> requestParameters = new HashMap<String, String>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_layout);
		setActivityTitle("Registration");
		setActivityIcon(R.drawable.settings_silver);

		appDetails = (TicketNewApplication) getApplicationContext();

		editName = (EditText) findViewById(R.id.editName);
		editLastName = (EditText) findViewById(R.id.editLastName);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editPassword = (EditText) findViewById(R.id.editPassword);
		editRetypePassword = (EditText) findViewById(R.id.editRetypePassword);
		editPhone = (EditText) findViewById(R.id.editPhone);

		btnRegister = (Button) findViewById(R.id.btnRegSave);
		btnRegister.setOnClickListener(RegisterOnClickListener);

		btnLogin = (Button) findViewById(R.id.btnRegLogin);
		btnLogin.setOnClickListener(LoginOnClickListener);

		// Prefills the phone field from the device; getLine1Number may return null or an empty
		// string when the number is unavailable, leaving the user to type it.
		editPhone.setText(getMyPhoneNumber());
	}

	private String getMyPhoneNumber() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getApplicationContext()
				.getSystemService(TELEPHONY_SERVICE);

		return mTelephonyMgr.getLine1Number();

	}

	private class CreateNewUser extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Being offline and any exception during the call both become "networkerror", so the
			// user sees the same no-connection message for either.
			if (serviceCall.isOnline(RegistrationActivity.this)) {
				try {
					requestParameters.put("MobileType", "Android");
					requestParameters.put("UserEmail", editEmail.getText()
							.toString());
					requestParameters.put("UserPassword", editPassword
							.getText().toString());
					requestParameters.put("FirstName", editName.getText()
							.toString());
					requestParameters.put("LastName", editLastName.getText()
							.toString());
					requestParameters.put("MobileNumber", editPhone.getText()
							.toString());
					requestParameters.put("userIpaddress", new MailService()
							.getLocalIpAddress());

					strGetResponse = serviceCall.GetJSONData(appDetails.WSURL,
							"CreateUser", requestParameters,
							RegistrationActivity.this);

				} catch (Exception ex) {
					strGetResponse = "networkerror";
				}
			} else {
				strGetResponse = "networkerror";
			}

			return strGetResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Reply mapping: "networkerror" means no connection, "Error" means the server
				// could not be reached, "0" means the user exists, and any other reply counts as
				// success, e.g. "42" shows "Registered Successfully."
				if (strGetResponse.equals("networkerror")) {
					serviceCall
							.ErrorMessage(
									RegistrationActivity.this,
									"No Internet Connection",
									"Cannot connect to Internet.\nPlease check your connection settings and try again.");
				} else if (strGetResponse.equals("Error")) {
					serviceCall.ErrorMessage(RegistrationActivity.this,
							"Error!", "Could not connect to the server.");
				} else if (strGetResponse.equals("0")) {
					serviceCall.ErrorMessage(RegistrationActivity.this,
							"Alert!", "User already exist.");
				} else {
					serviceCall.ErrorMessage(RegistrationActivity.this,
							"Alert!", "Registered Successfully.");
				}
			} catch (Exception ex) {
				// Also reached if the reply is null, since equals on a null field throws.
				serviceCall
						.ErrorMessage(
								RegistrationActivity.this,
								"Error!",
								"Problem occured when processing your request. Please try again later.");
			}

			// Runs on every path because the catch above swallows exceptions; progressDialog was
			// set before the task started.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	private View.OnClickListener RegisterOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Checks stop at the first failing field, so each click marks at most one field with
			// an error.
			if (editName.getText().toString().equals("")) {
				editName.setError("Please enter your name");
			} else if (editLastName.getText().toString().equals("")) {
				editLastName.setError("Please enter your last name");
			} else if (!validation.Email(editEmail.getText().toString())) {
				editEmail.setError("Invalid e-mail id");
			} else if (editPassword.getText().toString().equals("")) {
				editPassword.setError("Please enter password");
			} else if (!editPassword.getText().toString()
					.equals(editRetypePassword.getText().toString())) {
				editRetypePassword
						.setError("Password and confirmation password does not match");
			} else if (editPhone.getText().toString().equals("")) {
				editPhone.setError("Please enter your mobile no.");
			} else {

				// The dialog is created before execute so that onPostExecute always has a dialog
				// to dismiss.
				progressDialog = ProgressDialog.show(RegistrationActivity.this,
						"", "");
				progressDialog.setContentView(R.layout.progress_dialog);

				CreateNewUser userRequest = new CreateNewUser();
				userRequest.execute();
			}

		}
	};

	private View.OnClickListener LoginOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Returns to the previous screen by ending this activity; nothing typed here is kept.
			finish();
		}
	};
}
