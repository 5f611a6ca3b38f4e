/*
 * Robolectric tests of ActivityMain's share menu. Each test launches the screen through AppStart
 * and picks a menu item with the Screens helpers. It then checks either the intent that was
 * started (its action, target package and recipe text) or the toast shown instead. Installs and
 * going offline last for the rest of a test, so each test checks the not-installed case first and
 * the offline case last. getNextStartedActivity removes the intent it returns, so each check sees
 * only what the last click started.
 */
package nt.hindi.recipes;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nt.hindi.recipes.miscellaneous.CommonClass;

import static nt.hindi.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	// The share text of the first recipe on the index screen, as the fragments build it.
	private static final String SHORT_RECIPE = "श्रेणी : पेय \nव्यंजन नाम : नींबू पानी \n"
			+ "व्यंजन घटक : नींबू, पानी, चीनी \nव्यंजन विधि : सब घोलकर ठंडा परोसें।";

	@Test
	public void facebookGoesThroughActivityDummyFBShare() {
		ActivityMain activity = AppStart.launch().get();
		menu(activity, R.id.menu_facebook);
		// The menu does not send to Facebook directly: it starts ActivityDummyFBShare with the
		// recipe text in the ShareData extra.
		Intent dummy = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityDummyFBShare.class.getName(), dummy.getComponent().getClassName());
		assertEquals(SHORT_RECIPE, dummy.getStringExtra("ShareData"));

		// The activity is built from the very intent the menu started, so it reads the same extra;
		// Facebook is not installed yet, so it toasts and finishes.
		ActivityDummyFBShare share = Robolectric.buildActivity(ActivityDummyFBShare.class, dummy)
				.setup().get();
		assertEquals(string(R.string.msg_app_not_install), toast());
		assertTrue(share.isFinishing());

		install("com.facebook.katana");
		// A fresh activity is needed because the first one finished; with the package now
		// installed it sends ACTION_SEND pinned to Facebook.
		share = Robolectric.buildActivity(ActivityDummyFBShare.class, dummy).setup().get();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.facebook.katana", send.getPackage());
		assertEquals(SHORT_RECIPE, send.getStringExtra(Intent.EXTRA_TEXT));

		offline();
		// Offline, ActivityMain refuses with a toast and starts nothing, not even the intermediate
		// activity.
		menu(activity, R.id.menu_facebook);
		assertEquals(string(R.string.msg_no_internet), toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void googlePlusAndWhatsAppSendToTheirAppWhenInstalledAndOnline() {
		ActivityMain activity = AppStart.launch().get();
		int[] items = { R.id.menu_google_plus, R.id.menu_whatsapp };
		String[] apps = { "com.google.android.apps.plus", "com.whatsapp" };
		// items and apps are parallel arrays; each pass installs only its own app, so the second
		// item still starts out not installed.
		for (int i = 0; i < items.length; i++) {
			menu(activity, items[i]);
			assertEquals(string(R.string.msg_app_not_install), toast());
			install(apps[i]);
			menu(activity, items[i]);
			Intent send = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(apps[i], send.getPackage());
			assertEquals(SHORT_RECIPE, send.getStringExtra(Intent.EXTRA_TEXT));
		}
		offline();
		// Both apps are installed by now, so these toasts show that being offline blocks sharing
		// even to an installed app.
		for (int item : items) {
			menu(activity, item);
			assertEquals(string(R.string.msg_no_internet), toast());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void twitterAndSmsKeepTheirLimits() {
		ActivityMain activity = AppStart.launch().get();
		install("com.twitter.android");
		menu(activity, R.id.menu_twitter);
		Intent tweet = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals(SHORT_RECIPE, tweet.getStringExtra(Intent.EXTRA_TEXT));
		menu(activity, R.id.menu_sms);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(SHORT_RECIPE, sms.getStringExtra("sms_body"));

		// The second recipe's text is 177 characters long.
		click(activity, R.id.btnNext);
		menu(activity, R.id.menu_twitter);
		// The first recipe passed both checks, so each limit is at least its length and below 177
		// characters.
		assertEquals(string(R.string.msg_twitter_limit), toast());
		menu(activity, R.id.menu_sms);
		assertEquals(string(R.string.msg_sms_limit), toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emailOpensAChooserAroundAMailtoIntent() {
		ActivityMain activity = AppStart.launch().get();
		menu(activity, R.id.menu_email);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the bare mailto: scheme is set, so no recipient is filled in.
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Shared from Hindi Recipes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start of the body is checked: the recipe text, a space and three line breaks,
		// then text this test leaves open.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(SHORT_RECIPE + " \n\n\n"));

		offline();
		menu(activity, R.id.menu_email);
		assertEquals(string(R.string.msg_no_internet), toast());
	}

	@Test
	public void copyPutsTheTextOnTheClipboardVibratesAndToasts() {
		ActivityMain activity = AppStart.launch().get();
		CommonClass common = new CommonClass(activity, activity);
		common.copy(SHORT_RECIPE, "Recipe");

		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(SHORT_RECIPE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
		assertEquals("Recipe copied", toast());

		// A name of letters and a space passes; one containing a digit fails.
		assertTrue(common.checkName("Asha Rani"));
		assertFalse(common.checkName("Asha 2"));
	}
}
