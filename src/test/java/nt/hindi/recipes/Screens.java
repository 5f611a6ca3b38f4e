/*
 * Static helpers for all the tests. Each action (a drawer row, a click, a menu item) drains the
 * main looper afterwards, so the work it posts has finished. The readers take text from views,
 * from the latest toast or from the latest alert dialog. webService also changes state for the
 * whole process: the proxy properties, the default SSL socket factory and the AsyncTask executor,
 * which all stay set after the test.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

import standin.WebServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do on, and read off, the screens that ActivityMain opens. */
final class Screens {

	private Screens() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a drawer row by position, in the order the drawer lists its rows, with 0 being Index.
	 */
	static void row(ActivityMain activity, int position) {
		((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null,
				position, position);
		idle();
	}

	static Fragment screen(ActivityMain activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the text from the app's own toast layout; returns null when no toast has been
		// shown.
		return toast == null ? null
				: ((TextView) toast.getView().findViewById(R.id.toast_tv_msg)).getText().toString();
	}

	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none, so a test can check that nothing is on screen.
		return dialog == null || !dialog.isShowing() ? null
				: shadowOf(dialog).getMessage().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void offline() {
		// With no active network, the app's online check fails.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Starts the web service stand-in, points the app's HTTPS at it and trusts its certificate,
	 * as the README says.
	 */
	static WebServiceStandIn webService() throws IOException, GeneralSecurityException {
		WebServiceStandIn service = new WebServiceStandIn();
		// Port 0 lets the system pick a free port, and start returns the one it chose.
		int port = service.start(0);
		// The app's HTTPS requests go through this local port as their proxy, whatever host they
		// name.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		// Made the default for HttpsURLConnection, so the app's connections accept the certificate
		// the service presents.
		HttpsURLConnection.setDefaultSSLSocketFactory(service.clientSocketFactory());
		// Each background task runs as soon as it is started, so a test reads its outcome in turn.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
		return service;
	}

	/**
	 * Adds a bare package entry, so that checks for whether a package of that name is installed
	 * succeed.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
