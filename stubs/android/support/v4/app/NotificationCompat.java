// Stand-in for the support library's NotificationCompat (the served support-v4 r7 has no
// Builder.build()).
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

	/**
	 * Extends the platform Notification.Builder, unlike the support library's separate Builder
	 * class.
	 */
	public static class Builder extends Notification.Builder {

		public Builder(Context context) {
			super(context);
		}

		public Builder setSmallIcon(int icon) {
			super.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			super.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			super.setContentText(text);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			super.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setVibrate(long[] pattern) {
			super.setVibrate(pattern);
			return this;
		}
	}
}
