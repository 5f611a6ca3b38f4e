/*
 * Plays GCM's side of push messaging. fromGcm broadcasts a registration or message intent to the
 * app, checks that the receiver starts GCMIntentService, and then runs that service by hand. The
 * registration test checks that the key is kept in preferences and sent to the web service once,
 * and that a later start asks for no new key. The message test opens the app through the
 * notification's content intent, as a tap would, and for each subject checks the dialog and where
 * its buttons lead.
 */
package nt.hindi.recipes;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.WebServiceStandIn;

import static nt.hindi.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The application is the receiver, the preference store and the notification host for every
	 * step.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private WebServiceStandIn service;

	@Before
	public void startWebService() throws Exception {
		service = webService();
	}

	@After
	public void stopWebService() {
		service.stop();
	}

	/** Sends a GCM broadcast and runs the service that the receiver starts for it. */
	private void fromGcm(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action)
				.addCategory(app.getPackageName());
		// Extras come as name and value pairs, so the count must be even; for example, "subject",
		// "update" sets subject to update.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Cleared first so that the service read below is the one this broadcast started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		app.sendBroadcast(intent);
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is built from
		// the started intent and its handler is called directly.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		idle();
	}

	/** Opens the app from the push notification, as a tap on it does. */
	private ActivityMain openNotification() {
		NotificationManager manager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 0, which is where each message here ends up.
		Notification note = shadowOf(manager).getNotification(0);
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
		assertEquals("page_splash", open.getStringExtra("page"));
		// The log is cleared so that interstitialRequested sees only what this start logs.
		ShadowLog.clear();
		return AppStart.start(open).get();
	}

	private static boolean interstitialRequested() {
		// Checks only the "Ads" tag, for a message that begins with the request text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			if (item.msg.startsWith("interstitial requested")) {
				return true;
			}
		}
		return false;
	}

	private static void press(int button) {
		// Presses a button on the latest alert dialog, then lets the work it posts run.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void startAsksGcmForAKeyThatRegistrationKeepsAndSends() {
		AppStart.launch();
		// The first start asks GCM to register; the intent is aimed at the GCM package and carries
		// the sender id from the resources.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(string(R.string.not_sender_id), register.getStringExtra("sender"));

		fromGcm("REGISTRATION", "registration_id", "key-42");
		assertEquals("key-42", app.getSharedPreferences("myPref", 0).getString("push_key", null));
		// A single line shows the key was sent once, with the app's id as ncat_id.
		assertEquals("{method=AddNotificationUserkey, ncat_id=7, nuser_key=key-42}\n",
				service.listing());

		AppStart.launch();
		// Once a key is saved, a second start asks for no registration.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void aMessageOpensTheAppOnItsDialog() {
		// A message with a url: the positive button opens that url.
		fromGcm("RECEIVE", "subject", "new app", "message", "Try our new app",
				"url", "http://apps.example/new");
		ActivityMain activity = openNotification();
		// Opening the app from the notification requests an interstitial ad.
		assertTrue(interstitialRequested());
		assertEquals("Try our new app", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://apps.example/new",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// An update with an empty url: the positive button opens the app's own store page.
		fromGcm("RECEIVE", "subject", "update", "message", "Version 2 is out", "url", "");
		activity = openNotification();
		assertEquals("Version 2 is out", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=nt.hindi.recipes",
				shadowOf(activity).getNextStartedActivity().getDataString());

		fromGcm("RECEIVE", "subject", "message", "message", "New recipes this week", "url", "");
		openNotification();
		assertEquals("New recipes this week", dialog());
		// A plain message is dismissed with the negative button. A normal start afterwards shows
		// no dialog and requests no interstitial, so both belong only to the start from the
		// notification.
		press(DialogInterface.BUTTON_NEGATIVE);
		ShadowLog.clear();
		AppStart.launch();
		assertNull(dialog());
		assertFalse(interstitialRequested());
	}
}
