/*
 * main runs the single test through JUnitCore, prints the trace of any failure and exits with 0 or
 * 1. launch and start are shared: the other tests call them to get a running ActivityMain, either
 * from the launcher intent or from any other intent, such as a notification's. start first gives
 * the package a signature, then takes the activity through setup, and then drains the main looper,
 * so that work posted during startup is done before the caller reads the screen.
 */
package nt.hindi.recipes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher intent under Robolectric, the Android host here, and prints
 * what the first screen shows. Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		// Going through JUnitCore lets the Robolectric runner build the Android environment even
		// though the program starts from a plain main.
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code tells the caller whether the start succeeded: 0 if every test passed, 1 if
		// any failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts ActivityMain from the launcher's intent. */
	public static ActivityController<ActivityMain> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the package's launcher intent, so this start carries no extras, just as a tap on
		// the app's icon would.
		return start(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
	}

	/** Installs the app as a signed package, as a device holds it, and starts ActivityMain. */
	public static ActivityController<ActivityMain> start(Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		// Set before the activity is built, so that any code that reads the package's signatures
		// during startup finds one.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
				context.getPackageName()).signatures = new Signature[] {
				new Signature("0123456789abcdef") };
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(
				ActivityMain.class, intent).setup();
		// Without this step, work posted during startup might not have run, and the caller would
		// see a half-built screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void start() {
		ActivityMain activity = launch().get();
		View screen = activity.getWindow().getDecorView();

		ActionBar bar = activity.getSupportActionBar();
		System.out.println("Action bar: " + bar.getTitle() + " / " + bar.getSubtitle());
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		ListAdapter rows = drawer.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row view is built fresh from the adapter rather than taken from the ListView's
			// children, so every row prints even if the list has not laid them out.
			View row = rows.getView(i, null, drawer);
			TextView counter = (TextView) row.findViewById(R.id.counter);
			System.out.println("Drawer row " + i + ": " + text(row, R.id.title)
					+ (counter.getVisibility() == View.VISIBLE ? " [" + counter.getText() + "]" : ""));
		}
		System.out.println("Category: " + text(screen, R.id.tvCategoryTitle));
		System.out.println("Recipe: " + text(screen, R.id.tvTitle) + "  ("
				+ text(screen, R.id.tvPosition) + text(screen, R.id.tvTotalPosition) + ")");
		System.out.println(text(screen, R.id.tvIngredientText) + ": "
				+ text(screen, R.id.tvIngredient));
		System.out.println(text(screen, R.id.tvMethodText) + ": " + text(screen, R.id.tvMethod));
	}

	private static String text(View parent, int id) {
		// A missing id or a view that is not a TextView throws here, and that fails the test.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
