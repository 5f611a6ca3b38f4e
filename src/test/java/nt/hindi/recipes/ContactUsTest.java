/*
 * Each test gets its own WebServiceStandIn from Screens.webService, started before the test and
 * stopped after it, so every request the app makes is recorded and can be read back with listing.
 * The test fills in the form by view id, checks each validation toast in turn, and then sends a
 * valid form. It then checks the loading dialog, the toast, and the exact parameters the service
 * received. Last, it stops the service and checks that a send now reports failure.
 */
package nt.hindi.recipes;

import android.app.Dialog;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nt.hindi.recipes.dialogs.DialogLoading;
import standin.WebServiceStandIn;

import static nt.hindi.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	private WebServiceStandIn service;

	@Before
	public void startWebService() throws Exception {
		service = webService();
	}

	@After
	public void stopWebService() {
		service.stop();
	}

	private static void send(ActivityMain activity, String... form) {
		// Same order as the values passed to send: name, email, phone, message.
		int[] fields = { R.id.etName, R.id.etEmail, R.id.etPhone, R.id.etMessage };
		for (int i = 0; i < fields.length; i++) {
			((EditText) activity.findViewById(fields[i])).setText(form[i]);
		}
		activity.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void theFormIsCheckedThenSentToTheWebService() throws Exception {
		ActivityMain activity = AppStart.launch().get();
		row(activity, 4);
		assertEquals("Contact Us", activity.getSupportActionBar().getSubtitle().toString());

		send(activity, "", "", "", "");
		assertEquals(string(R.string.contact_msg_input_all_detail), toast());
		send(activity, "Asha Rani", "asha@example", "9876543210", "More sweets, please");
		assertEquals(string(R.string.contact_msg_valid_email), toast());
		send(activity, "Asha Rani", "asha@example.com", "98765", "More sweets, please");
		assertEquals(string(R.string.contact_msg_valid_phone), toast());
		// An empty listing shows that none of the rejected forms reached the service.
		assertEquals("", service.listing());

		// A hyphen in the domain is part of a valid address.
		send(activity, "Asha Rani", "asha@ghar-ki-rasoi.com", "9876543210", "More sweets, please");
		// The executor set in webService runs the background work at once, but the result is
		// posted to the main thread, so the dialog is still showing here and closes only after
		// idle.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof DialogLoading && loading.isShowing());
		assertEquals(string(R.string.contact_msg_sending),
				((TextView) loading.findViewById(R.id.loading_msg)).getText().toString());
		idle();
		assertFalse(loading.isShowing());
		assertEquals(string(R.string.contact_msg_sent), toast());
		// listing prints each request's parameters as a map, one line per request. ncat_id comes
		// from the admin id string, and latitude and longitude are 0 because no location is known.
		assertEquals("{method=AddUserContact_detail, ncat_id=7, con_name=Asha Rani, "
				+ "con_email=asha@ghar-ki-rasoi.com, con_phone=9876543210, "
				+ "con_message=More sweets, please, con_type=Android, con_about_phone="
				+ Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ ", con_app_version=1.0, con_latitude=0, con_longitude=0}\n", service.listing());

		// The service out of reach: the toast says so.
		service.stop();
		// With the service stopped the send gets no reply, doInBackground returns null, and the
		// failure toast shows.
		send(activity, "Asha Rani", "asha@example.com", "9876543210", "Again");
		idle();
		assertEquals(string(R.string.contact_msg_failed), toast());
		// Started again so that the @After method has a running service to stop.
		service = webService();
	}
}
