/*
 * One pass through onCreate does the whole job: the activity never shows a screen of its own and
 * ends in the same call that starts the share.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nt.hindi.recipes.miscellaneous.CommonClass;

/**
 * Hands the recipe text from the "ShareData" extra to the Facebook app, as CommonClass.whatsApp
 * does for WhatsApp, and finishes.
 */
public class ActivityDummyFBShare extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonClass CC = new CommonClass(this, this);
		if (CC.isInstalled("com.facebook.katana")) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// Naming the package sends the intent straight to that app instead of through a
			// chooser, and the isInstalled check above means startActivity always has an app to go
			// to.
			shareIntent.setPackage("com.facebook.katana");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					getIntent().getStringExtra("ShareData"));
			startActivity(shareIntent);
		} else {
			CC.toastMessage(getString(R.string.msg_app_not_install),
					R.drawable.ic_fail);
		}
		// Reached on both branches, so nothing of this activity is left behind whether the share
		// started or the toast showed.
		finish();
	}
}
