/*
 * Asks token.php for a Twilio token with the email and password hash in the background, then
 * builds a Device whose incoming-call intent opens PhoneActivity. device stays null until that
 * task ends, and stays null if the request or parse fails. answer and disconnect need a connection
 * stored first by handleIncomingConnection.
 */
package com.lanbefen.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.twilio.client.Connection;
import com.twilio.client.Device;

import org.json.JSONObject;

/**
 * The account's Twilio Device, whose incoming calls open PhoneActivity.
 */
public class Phone {

	Device device;
	private Connection connection;

	public Phone(final Context context, final String email, final String hash) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject obj = new JSONObject(HttpHelper.httpGet("token.php?email="
							+ Uri.encode(email) + "&password=" + Uri.encode(hash)));
					device = new Device(obj.getString("token"));
					// Request code 0 and an explicit intent give the same PendingIntent each time;
					// FLAG_UPDATE_CURRENT replaces its extras.
					device.setIncomingIntent(PendingIntent.getActivity(context, 0,
							new Intent(context, PhoneActivity.class),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
				} catch (Exception e) {
					Log.e("LanbeFen", "No device", e);
				}
				return null;
			}
		}.execute();
	}

	public void handleIncomingConnection(Device device, Connection connection) {
		this.connection = connection;
	}

	public void answer() {
		connection.accept();
	}

	public void disconnect() {
		connection.disconnect();
	}

	public Connection getConnection() {
		return connection;
	}
}
