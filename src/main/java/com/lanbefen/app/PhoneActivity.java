/*
 * Shows the account's phone number and voicemail list, and handles an incoming call that arrives
 * in the activity's intent. onCreate reads the email, password hash and number from the "LanbeFen"
 * preferences, builds a Phone, shows a progress dialog and starts GetVoicemails with the number.
 * ShowVoicemails takes the voicemail JSON, closes that dialog, fills the list and streams a
 * clicked entry's URL. onNewIntent keeps the newest intent so that onResume, which needs both call
 * extras, can post a notification, ring, show the answer button and pass the call to Phone. Button
 * clicks and the connection callbacks then switch the call buttons on and off.
 */
package com.lanbefen.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.twilio.client.Connection;
import com.twilio.client.ConnectionListener;
import com.twilio.client.Device;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneActivity extends Activity implements View.OnClickListener,
		ConnectionListener {

	private Phone phone;

	private ImageButton hangupButton;
	private ImageButton answerButton;
	private Button fiveButton;

	private TextView incoming;

	private ProgressDialog progress;

	private MediaPlayer player;
	private MediaPlayer mediaPlayer;
	
	private JSONArray voicemails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);

		// Get shared prefs and email/hash
		SharedPreferences prefs = getSharedPreferences("LanbeFen",
				Context.MODE_PRIVATE);
		String email = prefs.getString("email", null);
		// The "password" key holds the hash written by RegisterLoginActivity, not the typed
		// password; either value is null if nothing was saved.
		String hash = prefs.getString("password", null);

		// Init phone
		phone = new Phone(getApplicationContext(), email, hash);

		// Ready the progress
		progress = new ProgressDialog(this);
		progress.setMessage("Loading...");
		// Stays up until ShowVoicemails cancels it.
		progress.show();

		TextView phoneNumber = findViewById(R.id.phoneNumber);
		answerButton = findViewById(R.id.acceptButton);
		hangupButton = findViewById(R.id.hangupButton);
		fiveButton = findViewById(R.id.fiveButton);

		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		fiveButton.setOnClickListener(this);

		String number = prefs.getString("phoneNumber", null);
		phoneNumber.setText("Phone Number: " + number);

		// Get voicemails
		GetVoicemails getThem = new GetVoicemails(this);
		getThem.execute(number);
	}

	public void goToGreeting(View v) {
		Intent i = new Intent(this, RecordVoiceMessageActivity.class);
		startActivity(i);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent call in onResume sees the new call extras
		// instead of those of the intent that started the activity.
		this.setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Check for intent
		Intent intent = getIntent();
		Device device = intent.getParcelableExtra(Device.EXTRA_DEVICE);
		Connection connection = intent
				.getParcelableExtra(Device.EXTRA_CONNECTION);

		// If there's an incoming call...
		if (device != null && connection != null) {
			// Build a notification
			Map<String, String> params = connection.getParameters();
			String from = params.get("From");
			// The "From" value is URL-decoded for display, e.g. "%2B15551234567" becomes
			// "+15551234567".
			String caller = "Call from: " + URLDecoder.decode(from);

			// Vibration pattern: wait 0 ms, then vibrate for 500 ms.
			long[] pattern = { 0, 500 };
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("LanbeFen Call").setContentText(caller)
					.setAutoCancel(true).setVibrate(pattern);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// A later notify with the same tag and id 0 replaces this notification rather than
			// adding a second one.
			mNotificationManager.notify("LanbeFenCall", 0, mBuilder.build());

			// Remove the extras so we don't get a double notification if we
			// intent again
			intent.removeExtra(Device.EXTRA_DEVICE);
			// Without these extras, a later onResume on this intent takes the else branch and only
			// logs.
			intent.removeExtra(Device.EXTRA_CONNECTION);

			// Set the caller
			incoming = findViewById(R.id.ringing);
			incoming.setText(caller);
			incoming.setVisibility(TextView.VISIBLE);

			// Make the answer button visible
			answerButton.setVisibility(ImageButton.VISIBLE);

			// Play audio
			if (player != null)
				player.release();
			// Any earlier ringtone player was released above, so only one ringtone can be playing.
			player = new MediaPlayer();
			try {
				AssetFileDescriptor afd = getResources().openRawResourceFd(
						R.raw.old_telephone);
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();

				// Check if it's muted
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Rings only when the ring stream's volume is above zero; at zero the player is
				// never prepared or started. Looping keeps it ringing until onClick or
				// onDisconnected stops it.
				if (manager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
					player.setAudioStreamType(AudioManager.STREAM_RING);
					player.setLooping(true);
					player.prepare();

					// Start playing
					player.start();
				}
			} catch (Exception e) {
				// A failure loading or preparing the ringtone is only logged; the call is still
				// handed on below.
				Log.wtf("LanbeFen", "Nooooo");
			}

			// Listen for connections
			connection.setConnectionListener(this);

			// Let phone handle it
			phone.handleIncomingConnection(device, connection);
		} else {
			Log.i("LanbeFen", "Disconnect?");
		}
	}

	public void ShowVoicemails(String jsonString) {
		Log.i("LanbeFen", "VoiceMails: " + jsonString);

		// Clear progress
		progress.cancel();

		ListView list = findViewById(R.id.voicemails);

		// Parse out data
		try {
			voicemails = new JSONArray(jsonString);
			// An empty array throws only to leave this block; voicemails still holds it, the loop
			// adds no rows and the placeholder row below is used.
			if (voicemails.length() == 0)
				throw new Exception();
		} catch (Exception e) {
		}

		SharedPreferences prefs = getSharedPreferences("LanbeFen",
				Context.MODE_PRIVATE);
		final BasicListAdapter dates = new BasicListAdapter(this,
				R.layout.voicemail_listitem, R.id.date, voicemails, prefs.getString("phoneNumber", null), progress);
		try {

			for (int i = 0; i < voicemails.length(); i++) {
				// optString returns an empty string for a missing "dateCreatedx" key, so such an
				// entry still gets a row and each list position keeps matching its array index.
				JSONObject current = voicemails.getJSONObject(i);
				// Rows are added in array order, one per entry.
				dates.add(current.optString("dateCreatedx"));
			}
		} catch (Exception e) {

		}
		// A single placeholder row stands in for an empty list.
		if (dates.isEmpty())
			dates.add("No voicemails");

		// Create listener for click
		list.setAdapter(dates);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View v,
					int position, long id) {
				// The placeholder is recognised by its text, so clicking it does nothing.
				if (!dates.getItem(position).equals("No voicemails")) {
					try {
						// Uses the list position as the array index, which relies on the
						// one-row-per-entry rule of the loop above.
						String url = voicemails.getJSONObject(position).getString("VoiceMails");
						// The previous voicemail player is released first so only one recording
						// plays at a time.
						if (mediaPlayer != null)
							mediaPlayer.release();
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
						mediaPlayer.setDataSource(url);
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer prepared) {
								prepared.start();
							}
						});
						// Prepares the stream in the background; playback starts in onPrepared
						// once the URL is ready.
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						Log.wtf("LanbeFen", "Should not be seeing this!");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.hangupButton) {
			phone.disconnect();
			hangupButton.setVisibility(ImageButton.GONE);
		} else if (view.getId() == R.id.acceptButton) {
			// Stops the ringtone before the call is answered.
			if (player.isPlaying())
				player.stop();

			phone.answer();
			incoming.setVisibility(TextView.GONE);
			hangupButton.setVisibility(ImageButton.VISIBLE);
			answerButton.setVisibility(ImageButton.GONE);
			// The five button is shown only after answering; it sends the digit "5" on the current
			// connection.
			fiveButton.setVisibility(Button.VISIBLE);
		} else if (view.getId() == R.id.fiveButton) {
			Connection con = phone.getConnection();
			// Sends nothing when Phone holds no connection.
			if (con != null) {
				con.sendDigits("5");
			}
		}
	}

	@Override
	public void onConnected(Connection connection) {
	}

	@Override
	public void onConnecting(Connection connection) {
	}

	@Override
	public void onDisconnected(Connection connection) {
		// runOnUiThread runs these view changes on the UI thread, posting them if the callback
		// arrives on another thread.
		runOnUiThread(new Runnable() {
			public void run() {
				answerButton.setVisibility(ImageButton.GONE);
				hangupButton.setVisibility(ImageButton.GONE);
				incoming.setVisibility(TextView.GONE);
				fiveButton.setVisibility(TextView.GONE);
				if (player.isPlaying())
					player.stop();
			}
		});
	}

	@Override
	public void onDisconnected(Connection connection, int errorCode,
			String message) {
		// Same reset as the other overload; the error code and message are not used.
		runOnUiThread(new Runnable() {
			public void run() {
				answerButton.setVisibility(ImageButton.GONE);
				hangupButton.setVisibility(ImageButton.GONE);
				incoming.setVisibility(TextView.GONE);
				fiveButton.setVisibility(TextView.GONE);
				if (player.isPlaying())
					player.stop();
			}
		});
	}
}
