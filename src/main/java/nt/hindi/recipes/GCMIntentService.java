/*
 * Receives push messages and registration events from Google Cloud Messaging. onMessage reads
 * subject, message and url from the intent extras, records them through CommonClass, and posts a
 * notification that opens ActivityMain on its splash page. onRegistered saves the registration key
 * locally and then passes it to CommonClass.addPushKey, which is executed right away.
 */
package nt.hindi.recipes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import nt.hindi.recipes.miscellaneous.CommonClass;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String SUBJECT = "pushSUB";
	public static final String MESSAGE = "pushMSG";
	public static final String URL = "pushURL";

	public static final String MSG_UPDATE = "update";
	public static final String MSG_NEW_APP = "new app";
	public static final String MSG_NOTIFICATION = "message";

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCM", "ERROR : " + errorId.toString());
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		String msgSubject = intent.getStringExtra("subject");
		String message = intent.getStringExtra("message");
		String url = intent.getStringExtra("url");

		Log.w("GCM", "SUBJECT: " + msgSubject + " \nMESSAGE: " + message);
		NotificationManager noteManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = new Notification(R.drawable.ic_launcher,
				getString(R.string.app_name), System.currentTimeMillis());
		Intent noteIntent = new Intent(context, ActivityMain.class);
		noteIntent.putExtra(CommonClass.PAGE, CommonClass.PAGE_SPLASH);
		// Clear-top combined with single-top reuses an ActivityMain already in the task instead of
		// stacking a new copy.
		noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Log.i("GCM", "pushMsg = " + message);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras for each message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		CommonClass.addNewNotification(context, msgSubject, message, url);
		note.setLatestEventInfo(context, getString(R.string.app_name), message,
				pendingIntent);

		note.defaults |= Notification.DEFAULT_SOUND;
		note.defaults |= Notification.DEFAULT_VIBRATE;
		note.defaults |= Notification.DEFAULT_LIGHTS;
		note.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 0 makes each new message replace the previous notification instead of
		// adding another.
		noteManager.notify(0, note);
	}

	@Override
	protected String[] getSenderIds(Context context) {

		// Registration uses a single sender id read from string resources.
		return new String[] { getString(R.string.not_sender_id) };
	}

	@Override
	protected void onRegistered(Context context, String RegKey) {
		Log.w("GCM", " REGISTED => " + RegKey.toString());
		CommonClass.setSessionPushKey(context, RegKey);
		new CommonClass.addPushKey(context, RegKey).execute();
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}
}
