/*
 * Fetches one number's voicemail JSON in the background and hands it to
 * PhoneActivity.ShowVoicemails, passing null when the request fails.
 */
package com.lanbefen.app;

import android.net.Uri;
import android.os.AsyncTask;

/**
 * Fetches a number's voicemails for PhoneActivity.
 */
public class GetVoicemails extends AsyncTask<String, Void, String> {

	private PhoneActivity activity;

	public GetVoicemails(PhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... number) {
		try {
			return HttpHelper.httpGet("getVoicemails.php?number=" + Uri.encode(number[0]));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		// A reply arriving after the activity is destroyed is dropped.
		if (!activity.isDestroyed())
			activity.ShowVoicemails(json);
	}
}
