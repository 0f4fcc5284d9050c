/*
 * Asks the server to reset the password for the entered email and shows the reply in a dialog.
 * reset, which takes a View as a click handler does, starts an AsyncTask that calls
 * HttpHelper.httpGet with the URL-encoded email and reads the "error" field of the JSON reply. The
 * dialog is posted to the UI thread; any exception produces a generic server-error dialog instead.
 */
package com.lanbefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ResetPassword extends Activity {

	private EditText email;
	/**
	 * Holds the activity so the background task can build dialogs with it.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);

		email = findViewById(R.id.email);
		context = this;
	}

	public void reset(View v) {

		AsyncTask<Void, Void, Void> resetTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Get the data from web
					String response = HttpHelper.httpGet("resetPassword.php?email="
							+ URLEncoder.encode(email.getText().toString(), "UTF-8"));

					// Parse out error response
					JSONObject obj = new JSONObject(response);

					// Show an alert message
					final AlertDialog.Builder dia = new AlertDialog.Builder(context);
					// A reply without an "error" key throws here and ends in the generic error
					// dialog.
					dia.setMessage(obj.getString("error"));
					dia.setCancelable(true);
					// Dialogs must be shown on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							// Skips the dialog if the activity was destroyed while the request
							// ran.
							if (!isDestroyed())
								dia.show();
						}
					});
				} catch (Exception e) {
					// Show an alert message
					final AlertDialog.Builder dia = new AlertDialog.Builder(context);
					dia.setMessage("Server error, oopsies");
					dia.setCancelable(true);
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isDestroyed())
								dia.show();
						}
					});
				}
				return null;
			}

		};
		resetTask.execute();
	}
}
