// Stand-in for the Twilio Client SDK's Connection (no registry serves that SDK here).
package com.twilio.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class Connection implements Parcelable {

	private final Map<String, String> parameters;
	private ConnectionListener listener;

	public Connection(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setConnectionListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public void accept() {
		listener.onConnected(this);
	}

	public void disconnect() {
		listener.onDisconnected(this);
	}

	/**
	 * Empty in this stub; the Twilio SDK sends these digits as DTMF tones.
	 */
	public void sendDigits(String digits) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeMap(parameters);
	}
}
