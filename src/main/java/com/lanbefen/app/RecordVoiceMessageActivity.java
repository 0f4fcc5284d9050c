/*
 * Records a microphone greeting into one app-private file, plays it back, and uploads it to
 * uploadGreeting.php for the stored phone number. One onClick serves all four buttons and logs and
 * swallows any media error; recorder and player persist between clicks so stop can end whichever
 * is running.
 */
package com.lanbefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;

import org.json.JSONObject;

/**
 * Records, plays back and uploads the voicemail greeting.
 */
public class RecordVoiceMessageActivity extends Activity implements View.OnClickListener {

	private File greeting;
	private MediaRecorder recorder;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_voice_message);

		// A fixed name, so each recording overwrites the last and play and save read that same
		// file.
		greeting = new File(getFilesDir(), "greeting.3gp");
		for (int id : new int[] { R.id.recordButton, R.id.stopButton, R.id.playButton, R.id.saveButton })
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.recordButton) {
				recorder = new MediaRecorder();
				// MediaRecorder needs source, then format, then encoder and output file, then
				// prepare before start; out of order it throws IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(greeting.getPath());
				recorder.prepare();
				recorder.start();
			} else if (view.getId() == R.id.stopButton) {
				// Null when nothing is recording; clearing it after release lets a later stop skip
				// it.
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}
				if (player != null && player.isPlaying())
					player.stop();
			} else if (view.getId() == R.id.playButton) {
				player = new MediaPlayer();
				player.setDataSource(greeting.getPath());
				player.prepare();
				player.start();
			} else if (view.getId() == R.id.saveButton) {
				save();
			}
		} catch (Exception e) {
			Log.e("LanbeFen", "Recorder failed", e);
		}
	}

	private void save() {
		final String number = getSharedPreferences("LanbeFen", Context.MODE_PRIVATE)
				.getString("phoneNumber", null);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Whatever the reply's error field holds becomes the dialog text.
					return new JSONObject(HttpHelper.httpPost("uploadGreeting.php?number="
							+ Uri.encode(number), greeting)).getString("error");
				} catch (Exception e) {
					// Any network failure, missing greeting file or bad JSON shows this fixed
					// text.
					return "Server error, oopsies";
				}
			}

			@Override
			protected void onPostExecute(String message) {
				if (!isDestroyed())
					new AlertDialog.Builder(RecordVoiceMessageActivity.this).setMessage(message).show();
			}
		}.execute();
	}
}
