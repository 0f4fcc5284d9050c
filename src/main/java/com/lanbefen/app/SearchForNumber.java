/*
 * Searches free numbers by area code and buys a tapped one with the email and password hash in
 * shared preferences. Both requests go through ask, which decides by the reply's JSON shape: an
 * array refills the list, an object with a non-empty error shows it, and any other object is taken
 * as a purchase that stores the number and opens PhoneActivity.
 */
package com.lanbefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists free numbers for an area code and buys the tapped one for the stored account.
 */
public class SearchForNumber extends Activity {

	/**
	 * Holds the last search's numbers; a tapped row's text is the number bought.
	 */
	private ArrayAdapter<String> numbers;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_for_number);

		prefs = getSharedPreferences("LanbeFen", Context.MODE_PRIVATE);
		final EditText areaCode = findViewById(R.id.areaCode);
		numbers = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView resultList = findViewById(R.id.resultList);
		resultList.setAdapter(numbers);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String number = numbers.getItem(position);
				ask("buyNumber.php?email=" + Uri.encode(prefs.getString("email", null))
						+ "&password=" + Uri.encode(prefs.getString("password", null))
						+ "&number=" + Uri.encode(number), number);
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ask("searchNumbers.php?areaCode=" + Uri.encode(areaCode.getText().toString()), null);
			}
		});
	}

	private void ask(final String path, final String number) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// nextValue gives a JSONArray or JSONObject by the reply's first character;
					// any failure returns null.
					return new JSONTokener(HttpHelper.httpGet(path)).nextValue();
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object reply) {
				try {
					if (reply instanceof JSONArray) {
						JSONArray found = (JSONArray) reply;
						// Old results are cleared first, so only the latest search shows.
						numbers.clear();
						for (int i = 0; i < found.length(); i++)
							numbers.add(found.getString(i));
					} else if (((JSONObject) reply).getString("error").length() > 0) {
						show(((JSONObject) reply).getString("error"));
					} else {
						// Stores the bought number under phoneNumber, the key the greeting upload
						// reads.
						prefs.edit().putString("phoneNumber", number).commit();
						startActivity(new Intent(SearchForNumber.this, PhoneActivity.class));
					}
				} catch (Exception e) {
					// Also reached for a null reply, whose getString call throws
					// NullPointerException, and for an object with no error key.
					show("Server error, oopsies");
				}
			}
		}.execute();
	}

	private void show(String message) {
		if (!isDestroyed())
			new AlertDialog.Builder(this).setMessage(message).show();
	}
}
