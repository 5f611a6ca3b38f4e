/*
 * Bundles helpers an activity uses to share text, validate a contact form, call a SOAP web service
 * and keep push-notification state in shared preferences. An instance holds a Context and an
 * Activity. The share methods check for the target package through isInstalled and for a network
 * through isOnline, then launch an Intent, and every refusal is reported through toastMessage.
 * AddUserContact and AddNotificationUserkey build a SOAP 1.1 request with ksoap2, post it to
 * WS_URL and return the response text; they block on network I/O, which is why addPushKey runs the
 * second one off the main thread. addNewNotification stores a notification in the "myPref" file
 * and marks it unread, displayNotification shows it, and setNotificationRead clears the unread
 * flag.
 */
package nt.hindi.recipes.miscellaneous;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

import nt.hindi.recipes.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class CommonClass {

	// SOAP properties for the web service calls
	private static final String NAMESPACE = "http://schemas.xmlsoap.org/soap/encoding/";
	/**
	 * Both SOAP calls post to this one endpoint; the service is told apart only by the request's
	 * method name and the SOAPAction value.
	 */
	private static final String WS_URL = "https://ws.app-backend.example/ebook/webservice/ems.php";
	private static final String ADD_CONTACT_METHOD_NAME = "AddUserContact_detail";
	/**
	 * The action is the schema prefix with the method name appended, the same way
	 * AddNotificationUserkey builds its own action locally.
	 */
	private static final String ADD_CONTACT_SOAP_ACTION = "http://schemas.xmlsoap.org/soap/"
			+ ADD_CONTACT_METHOD_NAME;

	/**
	 * context serves system services, strings and preferences; activity is needed wherever a
	 * window or an activity start is involved: toasts, dialogs, package queries and share intents.
	 */
	private Context context;
	private Activity activity;

	private final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
	/**
	 * matches() tests the whole string, so only ASCII letters and spaces pass: "Ann Lee" matches,
	 * while "Anné" and the empty string do not.
	 */
	private final Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z ]+");

	public CommonClass(Context ctx, Activity activity) {
		this.context = ctx;
		this.activity = activity;
	}

	/**
	 * Returns true only when an active network exists and is connected; any exception during the
	 * lookup is printed and treated as offline.
	 */
	public boolean isOnline() {
		boolean isConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = cm.getActiveNetworkInfo();
			if (ninfo != null && ninfo.isConnected()) {
				isConnected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;

	}

	/**
	 * Same check as the instance method, for callers that hold only a Context, such as the dialog
	 * button handlers in displayNotification.
	 */
	public static boolean isOnline(Context context) {
		boolean isConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = cm.getActiveNetworkInfo();
			if (ninfo != null && ninfo.isConnected()) {
				isConnected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;

	}

	/**
	 * Only NameNotFoundException is caught, so the result is false exactly when the package
	 * manager does not know the given package id; any other exception propagates to the caller.
	 */
	public boolean isInstalled(String uri) {
		PackageManager packageManager = activity.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * The checks run in a fixed order: length, then installed, then online. A 141-character
	 * message therefore gets the limit toast even when the app is missing. Only when all three
	 * checks pass is an ACTION_SEND aimed at that package started.
	 */
	public void twitter(String message) {
		if (message.length() <= 140) { // check twitter limit (140 Characters)
			if (isInstalled("com.twitter.android")) {
				if (isOnline()) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/*");
					shareIntent.setPackage("com.twitter.android");
					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					activity.startActivity(shareIntent);
				} else {
					toastMessage(context.getString(R.string.msg_no_internet),
							R.drawable.ic_warning);
				}
			} else {
				toastMessage(context.getString(R.string.msg_app_not_install),
						R.drawable.ic_fail);
			}
		} else {
			toastMessage(context.getString(R.string.msg_twitter_limit),
					R.drawable.ic_warning);
		}
	}

	/**
	 * The bound is strict, so a 159-character message opens the SMS composer and a 160-character
	 * one gets the limit toast. There is no connectivity check, and a missing SMS handler becomes
	 * a warning toast.
	 */
	public void sms(String message) {		
		if (message.length() < 160) {
			try {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", message);
				sendIntent.setType("vnd.android-dir/mms-sms");
				activity.startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				toastMessage(
						context.getString(R.string.msg_sms_app_not_found),
						R.drawable.ic_warning);
			}
		} else {
			toastMessage(context.getString(R.string.msg_sms_limit),
					R.drawable.ic_warning);
		}
	}

	/**
	 * The subject is share_subject formatted with the app name, and the body is the message
	 * followed by blank lines and that same line. The chooser lets the user pick a mail app. Any
	 * exception while building or starting the intent shows the configure-email toast.
	 */
	public void email(String message) {
		try {
			if (isOnline()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse("mailto:");
				i.putExtra(
						Intent.EXTRA_SUBJECT,
						context.getString(R.string.share_subject,
								context.getString(R.string.app_name)));
				i.putExtra(Intent.EXTRA_TEXT, message + " \n\n\n"
						+ context.getString(R.string.share_subject, context.getString(R.string.app_name)));
				i.setData(data);
				activity.startActivity(Intent.createChooser(i, "Send mail.."));

			} else {
				toastMessage(context.getString(R.string.msg_no_internet),
						R.drawable.ic_warning);
			}
		} catch (Exception e) {
			toastMessage(context.getString(R.string.msg_configure_email),
					R.drawable.ic_fail);
			e.printStackTrace();
		}
	}

	/**
	 * The package must be installed before connectivity is checked. Unlike twitter, there is no
	 * length limit; the text goes out as text/plain to that package only.
	 */
	public void whatsApp(String message) {
		if (isInstalled("com.whatsapp")) {
			try {
				if (isOnline()) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.setPackage("com.whatsapp");
					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					activity.startActivity(shareIntent);
				} else {
					toastMessage(context.getString(R.string.msg_no_internet),
							R.drawable.ic_warning);
				}
			} catch (Exception e) {

			}
		} else {
			toastMessage(context.getString(R.string.msg_app_not_install),
					R.drawable.ic_fail);
		}
	}

	/**
	 * Follows the same flow as whatsApp, with a different target package.
	 */
	public void googlePlus(String message) {
		if (isInstalled("com.google.android.apps.plus")) {
			try {
				if (isOnline()) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.setPackage("com.google.android.apps.plus");
					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					activity.startActivity(shareIntent);
				} else {
					toastMessage(context.getString(R.string.msg_no_internet),
							R.drawable.ic_warning);
				}
			} catch (Exception e) {

			}
		} else {
			toastMessage(context.getString(R.string.msg_app_not_install),
					R.drawable.ic_fail);
		}
	}

	/**
	 * Below API 11 only the android.text clipboard exists and it takes plain text; from API 11 on,
	 * a ClipData labelled with the app name becomes the primary clip. Either way the device
	 * vibrates for 200 ms, and type is inserted into msg_copied to say what was copied.
	 */
	@SuppressLint("NewApi")
	public void copy(String message, String type) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(message);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(
					context.getString(R.string.app_name), message);
			clipboard.setPrimaryClip(clip);
		}
		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		toastMessage(context.getString(R.string.msg_copied, type),
				R.drawable.ic_success);
	}

	/**
	 * property must hold at least nine entries in this order: category id, name, email, phone,
	 * message, phone details, app version, latitude, longitude. con_type is always the fixed value
	 * "Android" and takes no slot, so index 5 follows the message. A shorter array throws
	 * ArrayIndexOutOfBoundsException before any network work.
	 */
	public String AddUserContact(String[] property) throws IOException,
			XmlPullParserException {
		SoapObject request = new SoapObject(NAMESPACE,
				ADD_CONTACT_METHOD_NAME);
		request.addProperty("ncat_id", property[0]);
		request.addProperty("con_name", property[1]);
		request.addProperty("con_email", property[2]);
		request.addProperty("con_phone", property[3]);
		request.addProperty("con_message", property[4]);
		request.addProperty("con_type", "Android");
		request.addProperty("con_about_phone", property[5]);
		request.addProperty("con_app_version", property[6]);
		request.addProperty("con_latitude", property[7]);
		request.addProperty("con_longitude", property[8]);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet switches ksoap2 to its .NET-compatible encoding of the request elements.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		AndroidHttpTransport httpTransport = new AndroidHttpTransport(WS_URL);
		httpTransport.debug = true;
		httpTransport
				.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// This is a JVM-wide system property, so it turns off HTTP keep-alive for the whole
		// process, not only for this transport.
		System.setProperty("http.keepAlive", "false");
		httpTransport.call(ADD_CONTACT_SOAP_ACTION, envelope);

		// A SOAP fault surfaces as an exception from getResponse; otherwise the first response
		// value is returned as its string form.
		String sp = envelope.getResponse().toString();
		Log.i("AddUserContact Response=", sp);
		return sp;
	}

	/**
	 * Stops at the first failure and shows a single toast. Any field blank after trimming is
	 * checked first, then the email format, then a trimmed phone shorter than 10 characters. Only
	 * length is tested, so "98765 4321" (10 characters, space included) passes. Null arguments
	 * throw.
	 */
	public boolean checkValidation(String con_name, String con_email,
			String con_phone, String con_message) {
		boolean isValid = false;
		if (con_name.trim().equals("") || con_email.trim().equals("")
				|| con_phone.trim().equals("") || con_message.trim().equals("")) {
			toastMessage(context.getString(R.string.contact_msg_input_all_detail),
					R.drawable.ic_fail);
		} else {
			if (!checkEmail(con_email.trim())) {
				toastMessage(context.getString(R.string.contact_msg_valid_email),
						R.drawable.ic_fail);
			} else if (con_phone.trim().length() < 10) {
				toastMessage(context.getString(R.string.contact_msg_valid_phone),
						R.drawable.ic_fail);
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	public boolean checkEmail(String email_address) {
		return EMAIL_ADDRESS_PATTERN.matcher(email_address).matches();
	}

	public boolean checkName(String name) {
		return NAME_PATTERN.matcher(name).matches();
	}
	
	public final static String CATEGORY_ITEM = "category_item";

	/**
	 * Every user-facing message in this class passes through here; image is a drawable resource id
	 * shown beside the text. The layout is inflated with no parent because the Toast takes the
	 * view over, and it is shown centred vertically.
	 */
	public void toastMessage(String message, int image) {

		Log.i("TOAST", message);
		// Get the custom_toast.xml layout
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, null);

		// set a message
		TextView toast_tv_msg = (TextView) layout
				.findViewById(R.id.toast_tv_msg);
		ImageView toast_iv_img = (ImageView) layout
				.findViewById(R.id.ivMessageIMG);
		toast_tv_msg.setText(message);
		toast_iv_img.setImageResource(image);

		Toast toast = new Toast(activity);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(50);
		toast.show();

	}

	public final static String TYPEFACE_NAME = "DroidHindi.ttf";
	public final static String CATEGORY_ITEM_TEXT = "category_item_text";
	public final static String PAGE = "page";
	public final static String PAGE_CATEGORY = "page_category";
	public final static String PAGE_FAVOURITE = "page_favourite";
	public final static String PAGE_STATUS = "page_status";
	public final static String PAGE_WRITER = "page_writer";
	public final static String PAGE_INDEX = "page_index";
	public final static String PAGE_RANDOM = "page_random";
	public final static String PAGE_SUGGEST = "page_suggest";
	public final static String PAGE_SPLASH = "page_splash";

	// Shared preferences name
	public static final String PREF_NAME = "FontSettingPref";

	/**
	 * Writes to the default shared preferences under "Date", separate from the "myPref" file used
	 * for notifications; commit writes synchronously.
	 */
	public void setDatabaseUpdateStatus(String Date) {
		SharedPreferences mypref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mypref.edit();
		editor.putString("Date", Date);
		editor.commit();

	}

	/**
	 * Returns an empty string until setDatabaseUpdateStatus has stored a value.
	 */
	public String getDatabaseUpdateStatus() {
		SharedPreferences mypref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return mypref.getString("Date", "");

	}

	/**
	 * True from addNewNotification until setNotificationRead; false when nothing was ever stored.
	 */
	public boolean checkPendingNotification() {
		return context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean(
				PUSH_NOT_READ, false);
	}

	public final static String PUSH_NOT_SUBJECT = "notSubject";
	public final static String PUSH_NOT_MSG = "notMsg";
	public final static String PUSH_NOT_URL = "notUrl";
	public final static String PUSH_NOT_READ = "notRead";

	/**
	 * Overwrites the single stored notification, so only the latest one survives, and marks it
	 * unread.
	 */
	public static void addNewNotification(Context c, String subject,
			String msg, String url) {
		SharedPreferences.Editor editor = c.getSharedPreferences("myPref", Context.MODE_PRIVATE)
				.edit();
		editor.putString(PUSH_NOT_SUBJECT, subject);
		editor.putString(PUSH_NOT_MSG, msg);
		editor.putString(PUSH_NOT_URL, url);
		editor.putBoolean(PUSH_NOT_READ, true);
		editor.commit();
	}

	/**
	 * Chooses the dialog by subject, ignoring case. "new app" offers to open the stored URL,
	 * "update" opens the store page for this package, and any other subject shows the message with
	 * only a close button. The dialogs cannot be cancelled. Only the positive or close button
	 * marks the notification read; "later" leaves it unread, so checkPendingNotification still
	 * reports it.
	 */
	public void displayNotification() {
		SharedPreferences savedSession = context.getSharedPreferences("myPref",
				Context.MODE_PRIVATE);
		String not_subject = savedSession.getString(PUSH_NOT_SUBJECT, "");
		String not_message = savedSession.getString(PUSH_NOT_MSG, "");
		String not_url = savedSession.getString(PUSH_NOT_URL, "");
		Log.w("NOT", "not_subject => " + not_subject);
		Log.w("NOT", "not_message => " + not_message);
		Log.w("NOT", "not_url => " + not_url);

		if (not_subject != null) {
			if (not_subject.equalsIgnoreCase("new app") && not_url != null) {
				// Html.fromHtml turns entity-encoded characters such as &amp; back into plain text
				// before the URL is parsed.
				final String url = Html.fromHtml(not_url).toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.app_name));
				builder.setMessage(not_message)
						.setCancelable(false)
						.setPositiveButton(
								activity.getString(R.string.download_now),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The notification is marked read before the online check,
										// so an offline tap still clears the pending flag and only
										// shows a short toast.
										setNotificationRead(activity);
										if (isOnline(activity)) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri.parse(url));
											activity.startActivity(intent);
										} else {
											Toast.makeText(
													activity,
													activity.getString(R.string.msg_no_internet),
													Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setNegativeButton(activity.getString(R.string.later),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else if (not_subject.equalsIgnoreCase("update")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.app_name));
				builder.setMessage(not_message)
						.setCancelable(false)
						.setPositiveButton(
								activity.getString(R.string.update_now),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										setNotificationRead(activity);
										if (isOnline(activity)) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id="
															+ activity
																	.getPackageName()));
											activity.startActivity(intent);
										} else {
											Toast.makeText(
													activity,
													activity.getString(R.string.msg_no_internet),
													Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setNegativeButton(activity.getString(R.string.later),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.app_name));
				builder.setMessage(not_message)
						.setCancelable(false)
						.setNegativeButton(activity.getString(R.string.close),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										setNotificationRead(activity);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Clears only the unread flag; subject, message and URL stay stored until the next
	 * addNewNotification.
	 */
	public static void setNotificationRead(Context c) {
		SharedPreferences.Editor editor = c.getSharedPreferences("myPref", Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(PUSH_NOT_READ, false);
		editor.commit();
	}

	public final static String PUSH_KEY = "push_key";

	/**
	 * Stored in the same "myPref" file; getSessionPushKey returns null until this has run.
	 */
	public static void setSessionPushKey(Context c, String push_key) {
		SharedPreferences.Editor editor = c.getSharedPreferences("myPref", Context.MODE_PRIVATE)
				.edit();
		editor.putString(PUSH_KEY, push_key);
		editor.commit();
	}

	public String getSessionPushKey() {
		SharedPreferences savedSession = context.getSharedPreferences("myPref",
				Context.MODE_PRIVATE);
		return savedSession.getString(PUSH_KEY, null);
	}

	// Sends the push key to the web service
	public static String AddNotificationUserkey(String ncat_id, String nuser_key)
			throws IOException, XmlPullParserException {
		// Uses the same envelope and transport setup as AddUserContact, sending the two given
		// strings as ncat_id and nuser_key.
		String METHOD_NAME = "AddNotificationUserkey";
		String SOAP_ACTION = "http://schemas.xmlsoap.org/soap/" + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("ncat_id", ncat_id);
		request.addProperty("nuser_key", nuser_key);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		AndroidHttpTransport httpTransport = new AndroidHttpTransport(WS_URL);
		httpTransport.debug = true;
		httpTransport
				.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		System.setProperty("http.keepAlive", "false");
		httpTransport.call(SOAP_ACTION, envelope);

		String sp = envelope.getResponse().toString();
		Log.i("AddNotificationUserkey Response=", sp);
		return sp;
	}

	/**
	 * Sends the given key with the nt_admin_id string through AddNotificationUserkey.
	 * doInBackground starts a second thread and joins it, so the task ends only after the call
	 * returns or fails. Failures are only printed, and the service response is discarded.
	 */
	public static class addPushKey extends AsyncTask<Void, Integer, Void> {
		Context context;
		String key;

		public addPushKey(Context context, String key) {
			this.context = context;
			this.key = key;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread th = new Thread(new Runnable() {
					public void run() {
						try {
							AddNotificationUserkey(
									context.getString(R.string.nt_admin_id), key);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				th.start();
				th.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
