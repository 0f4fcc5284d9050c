/*
 * Drives the activities under Robolectric against the in-memory LanbeFenServer on port 18080,
 * started once for the class. AsyncTask bodies run inline, and helpers idle the main looper so
 * onPostExecute runs before a dialog or started activity is checked. Server state is static, so
 * numbers bought in one test stay taken later.
 */
package com.lanbefen.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.View;
import android.widget.*;
import com.twilio.client.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Reflection is needed because that server class is in the default package, which a named
		// package cannot import.
		Class.forName("LanbeFenServer").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { "18080" });
		new AppTest().setUp();
		// Gives me@x the number +13125550101 with password h, which the Phone test's token request
		// relies on.
		HttpHelper.httpGet("buyNumber.php?email=me%40x&password=h&number=%2B13125550101");
	}

	@Before
	public void setUp() {
		System.setProperty("lanbefen.server", "http://localhost:18080/");
		// Each AsyncTask body runs on the calling thread at execute; onPostExecute is still posted
		// to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LanbeFen", Context.MODE_PRIVATE);
	}

	private static TextView view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static String click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the newest dialog, which can be one shown by an earlier click when this click
		// shows none.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void registerChecksInputThenStoresHashAndOpensSearch() {
		Activity activity = Robolectric.setupActivity(RegisterLoginActivity.class);
		view(activity, R.id.email).setText("ab");
		assertEquals("Email is Required", click(activity, R.id.register));
		view(activity, R.id.email).setText("me@x");
		view(activity, R.id.password).setText("pw");
		assertEquals("Both password fields are required", click(activity, R.id.register));
		view(activity, R.id.confirmPassword).setText("pv");
		assertEquals("Passwords don't match", click(activity, R.id.register));
		view(activity, R.id.confirmPassword).setText("pw");
		// No dialog is checked here; the stored email and SHA-256 hash show the registration
		// succeeded.
		click(activity, R.id.register);
		assertEquals("me@x", prefs().getString("email", null));
		assertEquals(PasswordHelper.hashThis("pw"), prefs().getString("password", null));
		next(activity, SearchForNumber.class);
	}

	@Test
	public void searchThenClaimOpensPhoneAndTakenNumberIsRefused() {
		prefs().edit().putString("email", "claim@x").putString("password", "h").commit();
		Activity search = Robolectric.setupActivity(SearchForNumber.class);
		view(search, R.id.areaCode).setText("415");
		search.findViewById(R.id.search).performClick();
		ShadowLooper.idleMainLooper();
		ListView results = search.findViewById(R.id.resultList);
		// For area 415 the server returns the first three unowned numbers from +14155550100
		// upward, so position 1 is +14155550101.
		assertEquals(3, results.getCount());
		results.performItemClick(null, 1, 1);
		assertEquals("Phone Number: " + results.getItemAtPosition(1),
				view(next(search, PhoneActivity.class), R.id.phoneNumber).getText().toString());
		// With another email stored, the same number now has a different owner, so buying it again
		// is refused.
		prefs().edit().putString("email", "other@x").commit();
		results.performItemClick(null, 1, 1);
		// Clicking the area code field does nothing itself; it only idles the looper and reads the
		// refusal dialog.
		assertEquals("That number is taken", click(search, R.id.areaCode));
	}

	@Test
	public void resetShowsServerMessageOrServerError() {
		var requests = new ArrayList<Runnable>();
		// Tasks are queued instead of run, so the request can finish after the activity is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		var left = Robolectric.buildActivity(ResetPassword.class).setup();
		left.get().reset(null);
		left.destroy();
		requests.get(0).run();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		setUp();
		Activity activity = Robolectric.setupActivity(ResetPassword.class);
		view(activity, R.id.email).setText("nobody@x");
		assertEquals("No account for nobody@x", click(activity, R.id.submit));
		// With no server at port 1 the request throws and the fixed error text shows.
		System.setProperty("lanbefen.server", "http://localhost:1/");
		assertEquals("Server error, oopsies", click(activity, R.id.submit));
	}

	@Test
	public void voicemailsAreListedPlayedAndDeleted() throws Exception {
		for (String url : new String[] { "1", "2" })
			HttpHelper.httpGet("voicemail.php?To=%2B12125550199&RecordingUrl=http%3A%2F%2Frec%2F" + url);
		prefs().edit().putString("phoneNumber", "+12125550199").commit();
		Activity activity = Robolectric.setupActivity(PhoneActivity.class);
		ListView list = activity.findViewById(R.id.voicemails);
		assertEquals(2, list.getCount());
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource second = DataSource.toDataSource("http://rec/2");
		ShadowMediaPlayer.addMediaInfo(second, new ShadowMediaPlayer.MediaInfo(1000, 500));
		long tapped = SystemClock.uptimeMillis();
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 1, 1);
		assertEquals(tapped, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals(second, players.get(1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

		list.getAdapter().getView(1, null, list).findViewById(R.id.deleteButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton).performClick();
		// The last delete is not idled, so its request has run but its list update has not; a new
		// activity reloads the now empty server list.
		list = Robolectric.setupActivity(PhoneActivity.class).findViewById(R.id.voicemails);
		assertEquals(1, list.getCount());
		assertEquals("No voicemails", list.getItemAtPosition(0));
	}

	@Test
	public void incomingCallRingsThenAnswersSendsFiveAndHangsUp() {
		StringBuilder calls = new StringBuilder();
		// From arrives URL-encoded; the ringing text must show +14155550123 decoded.
		Connection connection = new Connection(Collections.singletonMap("From", "%2B14155550123")) {
			public void accept() {
				calls.append("accept ");
			}

			public void sendDigits(String digits) {
				calls.append(digits);
			}
		};
		Intent intent = new Intent().putExtra(Device.EXTRA_DEVICE, new Device("token"))
				.putExtra(Device.EXTRA_CONNECTION, connection);
		Activity activity = Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
		assertEquals("Call from: +14155550123", view(activity, R.id.ringing).getText().toString());
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		assertEquals("LanbeFen Call", shadowOf(manager).getAllNotifications().get(0).extras
				.getString(Notification.EXTRA_TITLE));
		click(activity, R.id.acceptButton);
		click(activity, R.id.fiveButton);
		click(activity, R.id.hangupButton);
		// Only the overridden accept and sendDigits write to calls, so hangup adds nothing.
		assertEquals("accept 5", calls.toString());
		assertEquals(View.GONE, activity.findViewById(R.id.fiveButton).getVisibility());
	}

	@Test
	public void phoneGetsDeviceWithIncomingIntentOnlyForTheRightHash() {
		Context context = RuntimeEnvironment.getApplication();
		// With inline tasks the constructor's token request has finished; a wrong hash leaves
		// device null.
		assertNull(new Phone(context, "me@x", "wrong").device);
		assertNotNull(new Phone(context, "me@x", "h").device);
		// FLAG_NO_CREATE gives null unless an equal PendingIntent exists, so this shows Phone
		// registered one for PhoneActivity.
		assertNotNull(PendingIntent.getActivity(context, 0, new Intent(context, PhoneActivity.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
	}

	@Test
	public void greetingIsRecordedPlayedAndSaved() throws Exception {
		prefs().edit().putString("phoneNumber", "+13125550103").commit();
		PhoneActivity phone = Robolectric.setupActivity(PhoneActivity.class);
		phone.goToGreeting(null);
		Activity activity = next(phone, RecordVoiceMessageActivity.class);
		// Before any recording the greeting file is missing, so reading it throws and the fixed
		// error text shows.
		assertEquals("Server error, oopsies", click(activity, R.id.saveButton));
		File greeting = new File(activity.getFilesDir(), "greeting.3gp");
		click(activity, R.id.recordButton);
		// Writes 1234 bytes into the greeting file so the upload has a known size.
		Files.write(greeting.toPath(), new byte[1234]);
		click(activity, R.id.stopButton);
		click(activity, R.id.playButton);
		assertEquals("Greeting saved (1234 bytes)", click(activity, R.id.saveButton));
	}
}
