// Stand-in for the Twilio Client SDK's Device (no registry serves that SDK here).
package com.twilio.client;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {

	public static final String EXTRA_DEVICE = "com.twilio.client.Device";
	public static final String EXTRA_CONNECTION = "com.twilio.client.Connection";

	private final String token;
	private PendingIntent incomingIntent;

	public Device(String token) {
		this.token = token;
	}

	/**
	 * Only stored here; the Twilio SDK fires it on an incoming call.
	 */
	public void setIncomingIntent(PendingIntent incomingIntent) {
		this.incomingIntent = incomingIntent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(token);
	}
}
