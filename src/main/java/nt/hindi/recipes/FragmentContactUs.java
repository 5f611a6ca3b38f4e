/*
 * The Send button reads the four fields and asks CommonClass.checkValidation about them, then
 * checks for a network, and only then starts SendContact. SendContact adds the admin id, a device
 * description, the app version and the last network location to the form, and passes the nine
 * values to AddUserContact in a fixed order. Any exception on the way becomes a null result, which
 * is the only thing that counts as a failed send; any other reply counts as sent.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import nt.hindi.recipes.dialogs.DialogLoading;
import nt.hindi.recipes.miscellaneous.CommonClass;

/**
 * The contact form. A valid form goes to the web service through CommonClass.AddUserContact, off
 * the main thread while DialogLoading shows; a toast tells whether it was sent.
 */
public class FragmentContactUs extends Fragment implements View.OnClickListener {

	private Context mContext;
	private Activity mActivity;
	/**
	 * Made in onCreateView, so both the click handler and the task depend on the view having been
	 * created first.
	 */
	private CommonClass CC;
	/**
	 * Loaded from the assets each time the view is made, and passed on to the loading dialog's
	 * text.
	 */
	private Typeface tf;
	private EditText etName, etEmail, etPhone, etMessage;

	public FragmentContactUs(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	public FragmentContactUs() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment that the system makes again (after a rotation or a restart) comes from the
		// constructor above and takes its activity and context here.
		mActivity = activity;
		// The application context outlives the activity, so the background task can still read
		// strings and system services through it.
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contact_us, container, false);
		tf = Typeface.createFromAsset(mContext.getAssets(), CommonClass.TYPEFACE_NAME);
		etName = (EditText) v.findViewById(R.id.etName);
		etEmail = (EditText) v.findViewById(R.id.etEmail);
		etPhone = (EditText) v.findViewById(R.id.etPhone);
		etMessage = (EditText) v.findViewById(R.id.etMessage);
		v.findViewById(R.id.btnSend).setOnClickListener(this);
		CC = new CommonClass(mContext, mActivity);
		return v;
	}

	@Override
	public void onClick(View v) {
		String name = etName.getText().toString();
		String email = etEmail.getText().toString();
		String phone = etPhone.getText().toString();
		String message = etMessage.getText().toString();
		// Invalid input stops here and nothing is sent; the network is checked only once the
		// fields pass.
		if (CC.checkValidation(name, email, phone, message)) {
			if (CC.isOnline()) {
				// The values go in the order name, email, phone, message, and doInBackground reads
				// them back by index 0 to 3.
				new SendContact().execute(name, email, phone, message);
			} else {
				CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
			}
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground, so the dialog
	 * is up for exactly the length of the network call.
	 */
	private class SendContact extends AsyncTask<String, Void, String> {
		private DialogLoading dialog;

		@Override
		protected void onPreExecute() {
			dialog = new DialogLoading(mActivity);
			// Not cancelable, so the dialog cannot be dismissed, and Send pressed again, while a
			// request is still out.
			dialog.setCancelable(false);
			dialog.show();
			// DialogLoading binds its text view on the first show().
			dialog.setTypeface(tf);
			dialog.setMesssage(mContext.getString(R.string.contact_msg_sending));
		}

		@Override
		protected String doInBackground(String... form) {
			// Kept as strings because AddUserContact takes a string array; both stay "0" when the
			// network provider knows no location.
			String latitude = "0", longitude = "0";
			try {
				Location location = ((LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE))
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					// Concatenating with "" writes the double out as text, for example 28.6139
					// becomes "28.6139".
					latitude = "" + location.getLatitude();
					longitude = "" + location.getLongitude();
				}
			} catch (SecurityException e) {
				// No location permission: the service gets "0" for both.
			}
			try {
				// The array order is what AddUserContact receives: admin id, name, email, phone,
				// message, device text (maker and model, then ", Android " and the release), app
				// version, latitude, longitude.
				return CC.AddUserContact(new String[] {
						mContext.getString(R.string.nt_admin_id), form[0], form[1],
						form[2], form[3],
						Build.MANUFACTURER + " " + Build.MODEL + ", Android "
								+ Build.VERSION.RELEASE,
						mContext.getPackageManager().getPackageInfo(
								mContext.getPackageName(), 0).versionName,
						latitude, longitude });
			} catch (Exception e) {
				// This covers a failed network call and a failed package lookup alike; both return
				// null and onPostExecute reports a failed send.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed on both outcomes, before the toast, so the form can be used again.
			dialog.dismiss();
			if (result != null) {
				CC.toastMessage(mContext.getString(R.string.contact_msg_sent),
						R.drawable.ic_success);
			} else {
				CC.toastMessage(mContext.getString(R.string.contact_msg_failed),
						R.drawable.ic_fail);
			}
		}
	}
}
