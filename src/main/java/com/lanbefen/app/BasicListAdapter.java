/*
 * Lists voicemails and gives each row a delete button that calls deleteVoicemail.php off the main
 * thread while a shared progress dialog shows. Adapter items and the voicemails array are matched
 * by index, so a successful delete removes the same index from both.
 */
package com.lanbefen.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.json.JSONArray;

/**
 * Voicemail dates, each row with a button that deletes that voicemail on the server.
 */
public class BasicListAdapter extends ArrayAdapter<String> {

	/**
	 * One object per row at the adapter's index; its VoiceMails string is the url sent for
	 * deletion.
	 */
	private JSONArray voicemails;
	private String phoneNumber;
	private ProgressDialog progress;

	public BasicListAdapter(Context context, int layout, int textViewId, JSONArray voicemails,
			String phoneNumber, ProgressDialog progress) {
		super(context, layout, textViewId);
		this.voicemails = voicemails;
		this.phoneNumber = phoneNumber;
		this.progress = progress;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.show();
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							String url = voicemails.getJSONObject(position).getString("VoiceMails");
							HttpHelper.httpGet("deleteVoicemail.php?number=" + Uri.encode(phoneNumber)
									+ "&url=" + Uri.encode(url));
							// true only means the request finished without an exception; the reply
							// body is not read.
							return true;
						} catch (Exception e) {
							return false;
						}
					}

					@Override
					protected void onPostExecute(Boolean deleted) {
						// getContext() must be an Activity for this cast to succeed.
						if (!((Activity) getContext()).isDestroyed())
							progress.cancel();
						if (deleted) {
							// Removing from both keeps later rows aligned with their JSON entries.
							remove(getItem(position));
							voicemails.remove(position);
						}
					}
				}.execute();
			}
		});
		return row;
	}
}
